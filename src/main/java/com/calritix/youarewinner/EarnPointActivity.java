/*
 * Screen where the user earns bonus points by rating the app, sharing it, opening a website,
 * watching a rewarded video or viewing an interstitial ad. Every award goes through addPoint,
 * which sends the points to the server in the background, writes a row to the local point_store
 * table, and redraws the total read back from the local database. For rate, share and website, a
 * flag saved through MyApplication records the action, and the next time the screen opens it shows
 * a tick in place of the point label. The two ad rows appear only when Constant's matching ad flag
 * is true.
 */
package com.calritix.youarewinner;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixidev.gdpr.GDPRChecker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calritix.db.DatabaseHelper;
import com.calritix.util.API;
import com.calritix.util.BannerAds;
import com.calritix.util.Constant;
import com.calritix.util.IsRTL;
import com.calritix.util.QuizUtil;
import com.calritix.util.StatusBarUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EarnPointActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtRate, txtShare, txtWebsite, txtVideoAd, txtPageAd;
    RelativeLayout lytrate, mshare, mwebsite, lytVideoAds, lytPageAds;
    View viewVideoAds, viewPageAds;
    ImageView imgTickRate, imgTickShare, imgTickWebsite;
    DatabaseHelper databaseHelper;
    MyApplication myApplication;
    ProgressDialog pDialog;
    /**
     * These are the keys under which MyApplication stores whether rate, share and website were
     * done; onCreate reads them to restore the ticks.
     */
    private static String RATE_PREF = "free_point_rate";
    private static String SHARE_PREF = "free_point_share";
    private static String WEBSITE_PREF = "free_point_website";

    /**
     * This request code is matched in onActivityResult to spot the return from the share sheet.
     */
    private static int SHARE_CODE = 100;

    /**
     * Wrapping the base context with Calligraphy lets the library apply its fonts to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Wires up the toolbar, banner, point labels and row visibility, then attaches a click handler
     * to each earn row. myApplication is assigned before the saved flags are read and before any
     * handler can run, because both use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarGradiant(this);
        setContentView(R.layout.activity_earn_point);

        IsRTL.ifSupported(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        pDialog = new ProgressDialog(this);
        setTitle(getString(R.string.earn_point));

        databaseHelper = new DatabaseHelper(this);

        LinearLayout adLayout = findViewById(R.id.adView);
        BannerAds.ShowBannerAds(EarnPointActivity.this, adLayout);

        myApplication = MyApplication.getInstance();

        lytrate = findViewById(R.id.lytrate);
        mshare = findViewById(R.id.mshare);
        mwebsite = findViewById(R.id.mwebsite);
        lytVideoAds = findViewById(R.id.lytVideoAds);
        lytPageAds = findViewById(R.id.lytPageAds);
        viewVideoAds = findViewById(R.id.viewVideoAds);
        viewPageAds = findViewById(R.id.viewPageAds);

        txtRate = findViewById(R.id.txtPointRate);
        txtShare = findViewById(R.id.txtPointShare);
        txtWebsite = findViewById(R.id.txtPointWebsite);
        txtVideoAd = findViewById(R.id.txtPointVideoAds);
        txtPageAd = findViewById(R.id.txtPointPageAds);

        // The numbers shown here are the same constants that the handlers later pass to addPoint,
        // so what the user sees matches what they receive.
        txtVideoAd.setText(String.valueOf(QuizUtil.VIDEO_ADS));
        txtPageAd.setText(String.valueOf(QuizUtil.PAGE_ADS));
        txtRate.setText(String.valueOf(QuizUtil.RATE_APP));
        txtShare.setText(String.valueOf(QuizUtil.SHARE_APP));
        txtWebsite.setText(String.valueOf(QuizUtil.WEBSITE));

        imgTickRate = findViewById(R.id.imageTickRate);
        imgTickShare = findViewById(R.id.imageTickShare);
        imgTickWebsite = findViewById(R.id.imageTickWebsite);

        // Each ad row is hidden together with its divider view so that no stray separator remains.
        if(!Constant.isRewardVideoAds){
            lytVideoAds.setVisibility(View.GONE);
            viewVideoAds.setVisibility(View.GONE);
        }
        if(!Constant.isInterstitial){
            lytPageAds.setVisibility(View.GONE);
            viewPageAds.setVisibility(View.GONE);
        }

        if (myApplication.getFreePoint(RATE_PREF)) {
            hideShowView(imgTickRate, txtRate);
        }

        if (myApplication.getFreePoint(SHARE_PREF)) {
            hideShowView(imgTickShare, txtShare);
        }

        if (myApplication.getFreePoint(WEBSITE_PREF)) {
            hideShowView(imgTickWebsite, txtWebsite);
        }

        lytrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                rateApp();
            }
        });

        mshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                shareApp();

            }
        });

        mwebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                openWebsite();
            }
        });

        lytVideoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                // The flag is checked again at click time, so a row with its flag off never starts
                // an ad load.
                if (Constant.isRewardVideoAds) {
                    showVideoAds();
                }
            }
        });

        lytPageAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                if (Constant.isInterstitial) {
                    showInterstitialAds();
                }
            }
        });
    }

    /**
     * The server call only starts an asynchronous request and returns at once; the local row and
     * the redraw do not wait for it, and they happen whether or not the post succeeds. Rows use
     * level_id 0 and stage_id "LU", the same pair sent to the server as level and question ids.
     */
    private void addPoint(int point) {
        addPointOnline(point);
        ContentValues values = new ContentValues();
        values.put("level_id", "0");
        values.put("stage_id", "LU");
        values.put("total_point", point);
        databaseHelper.addStageClear("point_store", values, null);
        setPoint(databaseHelper.getTotalScore());
    }

    /**
     * Builds the payload by serializing a fresh API object with Gson and adding the method name,
     * user id, the 0/LU ids and the point count. It then encodes the whole JSON string with
     * API.toBase64 and posts it as the single form field "data".
     */
    private void addPointOnline(int point) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.toJsonTree(new API()).getAsJsonObject();
        jsonObject.addProperty("method_name", "question_solved");
        jsonObject.addProperty("user_id", myApplication.getServerUserId());
        jsonObject.addProperty("user_level_id", "0");
        jsonObject.addProperty("user_question_id", "LU");
        jsonObject.addProperty("point", point);

        params.put("data", API.toBase64(jsonObject.toString()));

        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(res);
                    JSONArray jsonArray = mainJson.getJSONArray(Constant.ARRAY_NAME);
                    // If the array is empty or msg is absent, a JSONException is thrown and only
                    // its stack trace is printed; a failed request is ignored entirely.
                    JSONObject objJson = jsonArray.getJSONObject(0);
                    String msg = objJson.getString(Constant.MSG);
                    Log.i("updated", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * INVISIBLE, unlike GONE, keeps the label's space in the layout, so the row does not shift
     * when the tick replaces it.
     */
    private void hideShowView(ImageView imageView, TextView textView) {
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.INVISIBLE);
    }

    /**
     * Tries the market: scheme first and falls back to the web store page when no app handles it.
     * The flag, the points and the tick follow immediately after the launch, without waiting for
     * anything the user does in the store.
     */
    private void rateApp() {
        String url = "market://details?id=" + getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        myApplication.saveFreePoint(true, RATE_PREF);
        addPoint(QuizUtil.RATE_APP);
        hideShowView(imgTickRate, txtRate);
    }

    /**
     * Launching with startActivityForResult is what makes onActivityResult run when the user comes
     * back, and that is where the share points are awarded.
     */
    private void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + getPackageName());
        intent.setType("text/plain");
        startActivityForResult(intent, SHARE_CODE);
    }

    /**
     * As with rating, the reward is granted right after the browser is launched.
     */
    private void openWebsite() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.quiz-server.example/"));
        startActivity(i);
        myApplication.saveFreePoint(true, WEBSITE_PREF);
        addPoint(QuizUtil.WEBSITE);
        hideShowView(imgTickWebsite, txtWebsite);
    }

    /**
     * This is also called from onResume, so the coin sound plays whenever the screen resumes, not
     * only when points are added.
     */
    public void setPoint(int value) {
        myApplication.playCoinsGainedSound();
        TextView txtPoint = findViewById(R.id.txtPoint);
        txtPoint.setText(String.valueOf(value));
    }

    /**
     * Uses the process-wide rewarded video instance, starts loading it, then attaches the
     * listener. The progress dialog stays up until the listener reports either a load or a
     * failure. Points are awarded only in onRewarded, so closing the video before the reward is
     * granted earns nothing.
     */
    private void showVideoAds(){
        showProgressDialog();
        RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.loadAd(Constant.adMobRewardVideoId, new AdRequest.Builder().build());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("reward_video_ad", "load");
                dismissProgressDialog();
                // This shows the ad only if it is loaded at the moment the load callback fires.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("reward_video_ad", "open");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("reward_video_ad", "start");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("reward_video_ad", "close");
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Log.d("reward_video_ad", "reward");
                addPoint(QuizUtil.VIDEO_ADS);
                myApplication.playClickButtonSound();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("reward_video_ad", "AdLeftApplication");
                myApplication.playClickButtonSound();
            }

            // A failed load closes the dialog and shows a toast; no points are awarded.
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d("reward_video_ad", "Failed");
                Toast.makeText(EarnPointActivity.this, getString(R.string.reward_video_ad_failed), Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("reward_video_ad", "completed");
            }
        });

    }

    /**
     * Creates a new interstitial on every click and applies the same npa=1 consent extra as the
     * banner. PAGE_ADS points are added only when the ad is closed, so an ad that fails to load
     * only closes the dialog and earns nothing.
     */
    private void showInterstitialAds() {
        showProgressDialog();
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.adMobInterstitialId);
        GDPRChecker.Request request = GDPRChecker.getRequest();
        AdRequest.Builder builder = new AdRequest.Builder();
        if(request== GDPRChecker.Request.NON_PERSONALIZED){
            Bundle extras= new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("interstitial_ad", "loaded");
                dismissProgressDialog();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dismissProgressDialog();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                addPoint(QuizUtil.PAGE_ADS);
            }
        });

    }

    /**
     * resultCode is not checked, so any return from the share sheet awards the share points, even
     * one where nothing was sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_CODE) {
            myApplication.saveFreePoint(true, SHARE_PREF);
            addPoint(QuizUtil.SHARE_APP);
            hideShowView(imgTickShare, txtShare);
        }
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog cannot be cancelled, so only the ad listener callbacks can close it.
     */
    public void showProgressDialog() {
        pDialog.setMessage(getString(R.string.loading));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The isShowing guard makes a second dismiss, or one made before any show, do nothing.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Refreshes the total each time the screen returns to the foreground, for example after coming
     * back from the store, the browser or an ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setPoint(databaseHelper.getTotalScore());
    }
}
