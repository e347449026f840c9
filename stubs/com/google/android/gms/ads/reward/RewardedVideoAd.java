// Stand-in for Google Mobile Ads (not served by any registry here): only what this app calls.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "coins";
        }

        @Override
        public int getAmount() {
            return 5;
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(1);
                }
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Runs the whole listener sequence at once with nothing shown and always grants a fixed 5
     * coins; the library plays a video and rewards what the ad unit sets.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        RewardedVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoStarted();
        l.onRewardedVideoCompleted();
        l.onRewarded(REWARD);
        l.onRewardedVideoAdClosed();
    }
}
