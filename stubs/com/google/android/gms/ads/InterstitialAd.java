// Stand-in for Google Mobile Ads (not served by any registry here): only what this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(1);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reports opened and closed at once with nothing shown, whereas the library's ad stays on
     * screen until the person closes it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
