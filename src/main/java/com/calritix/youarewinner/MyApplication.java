/*
 * A process-wide singleton, set up before any activity starts. It sets the default font, copies
 * the ad settings into Constant and loads the two sound effects. It also wraps the "quiz_app"
 * preferences that hold the free-point flags and the server user id. Other classes reach it
 * through getInstance.
 */
package com.calritix.youarewinner;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.SoundPool;

import com.calritix.util.Constant;

import java.util.UUID;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private SharedPreferences preferences;
    private SoundPool soundPool;
    private int clickSound, coinsSound;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
        preferences = getSharedPreferences("quiz_app", MODE_PRIVATE);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/custom.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // the ad settings of res/values/ads.xml
        Constant.adMobBannerId = getString(R.string.admob_banner_id);
        Constant.adMobInterstitialId = getString(R.string.admob_interstitial_id);
        Constant.adMobRewardVideoId = getString(R.string.admob_reward_video_id);
        Constant.isBanner = getResources().getBoolean(R.bool.banner_ad);
        Constant.isInterstitial = getResources().getBoolean(R.bool.interstitial_ad);
        Constant.isRewardVideoAds = getResources().getBoolean(R.bool.reward_video_ad);

        // Two streams let a click and the coins sound overlap. Loading is asynchronous, so a play
        // call made before a sound has loaded is silent.
        soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        clickSound = soundPool.load(this, R.raw.click, 1);
        coinsSound = soundPool.load(this, R.raw.coins, 1);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void playClickButtonSound() {
        // Full volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(clickSound, 1, 1, 0, 0, 1);
    }

    public void playCoinsGainedSound() {
        soundPool.play(coinsSound, 1, 1, 0, 0, 1);
    }

    public boolean getFreePoint(String key) {
        // A key that was never saved reads false.
        return preferences.getBoolean(key, false);
    }

    public void saveFreePoint(boolean value, String key) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** The player's id on the quiz server, made on first use. */
    public String getServerUserId() {
        String userId = preferences.getString(Constant.USER_ID, null);
        if (userId == null) {
            // Made once and stored, so later calls read the same id across launches unless the
            // preferences are cleared.
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(Constant.USER_ID, userId).apply();
        }
        return userId;
    }
}
