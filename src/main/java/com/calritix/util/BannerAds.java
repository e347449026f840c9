/*
 * Builds a standard-size AdMob banner at runtime and adds it to the LinearLayout the caller passes
 * in. When the banner flag in Constant is off, it hides that layout instead. The ad request
 * follows the consent state read from GDPRChecker.
 */
package com.calritix.util;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixidev.gdpr.GDPRChecker;

public class BannerAds {

    public static void ShowBannerAds(Context context, LinearLayout linearLayout) {
        if(Constant.isBanner){
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.adMobBannerId);
            AdRequest.Builder builder = new AdRequest.Builder();
            GDPRChecker.Request request = GDPRChecker.getRequest();
            // Under non-personalized consent, the request carries the npa=1 extra for the AdMob
            // adapter; any other consent state sends a plain request.
            if(request== GDPRChecker.Request.NON_PERSONALIZED){
                Bundle extras= new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);

            linearLayout.addView(adView);
            linearLayout.setGravity(Gravity.CENTER);
        }else {
            linearLayout.setVisibility(View.GONE);
        }
    }

}
