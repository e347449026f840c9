/*
 * Shows the server leaderboard, with the current user's rank in a card above a list of other
 * users, and lets the user earn points by watching a rewarded video. onCreateView binds the views,
 * creates the DatabaseHelper and progress dialog, and requests the leaderboard only when a network
 * connection exists. Both server calls serialize an API object, add a method name and the server
 * user id, Base64-encode the JSON into the "data" form field and post it to Constant.API_URL. A
 * granted reward is sent to the server and also stored locally as a point row with level '0' and
 * stage 'LU', after which the point label shows the new local total.
 */
package com.calritix.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calritix.adapter.LeaderBoardAdapter;
import com.calritix.db.DatabaseHelper;
import com.calritix.item.ItemLeaderBoard;
import com.calritix.util.API;
import com.calritix.util.Constant;
import com.calritix.util.ItemOffsetDecoration;
import com.calritix.util.NetworkUtils;
import com.calritix.util.QuizUtil;
import com.calritix.youarewinner.MyApplication;
import com.calritix.youarewinner.R;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardFragment extends Fragment {
    public RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    LeaderBoardAdapter adapter;
    TextView userName, userNumber, userPoint, txtPoint;
    ImageView userImage, fabo;
    CardView cardView;

    /**
     * Filled from getLeaderBoard's reply and handed to the adapter in displayData. It is recreated
     * in each onCreateView, so a rebuilt view starts with an empty list.
     */
    ArrayList<ItemLeaderBoard> mListItem;
    MyApplication myApplication;

    /**
     * Used only by addPoint, to record reward points and read back the total.
     */
    DatabaseHelper databaseHelper;
    /**
     * Shown while a rewarded video loads and dismissed once it loads or fails.
     */
    ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);

        myApplication = MyApplication.getInstance();
        mListItem = new ArrayList<>();

        userNumber = rootView.findViewById(R.id.textNumber);
        userName = rootView.findViewById(R.id.textName);
        userPoint = rootView.findViewById(R.id.textPoint);
        userImage = rootView.findViewById(R.id.imageUser);
        cardView = rootView.findViewById(R.id.card_view);
        lyt_not_found = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(requireActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        databaseHelper = new DatabaseHelper(getActivity());
        pDialog = new ProgressDialog(requireActivity());

        txtPoint = rootView.findViewById(R.id.txtPoint);
        fabo = rootView.findViewById(R.id.fabo);

        // The video reward is offered only when Constant.isRewardVideoAds is set; otherwise the
        // tap just plays the click sound.
        fabo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myApplication.playClickButtonSound();
                if (Constant.isRewardVideoAds) {
                    showVideoAds();
                }
            }
        });

        // Without a connection a short message is shown and the leaderboard request is never sent.
        if (NetworkUtils.isConnected(getActivity())) {
            getLeaderBoard();
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    /**
     * Blocks the screen with the dialog, asks the shared rewarded-video instance to load the
     * configured ad unit, and shows the ad once it reports loaded. Only onRewarded grants points.
     * The other callbacks mostly log, and a load failure shows a message and removes the dialog.
     */
    private void showVideoAds() {
        showProgressDialog();

        final RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mRewardedVideoAd.loadAd(Constant.adMobRewardVideoId, new AdRequest.Builder().build());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

                Log.d("reward_video_ad", "load");
                dismissProgressDialog();
                // Checked again before show, so the ad is displayed only if the instance reports
                // it ready.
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
            public void onRewarded(RewardItem rewardItem) {
                Log.d("reward_video_ad", "reward");
                // The reward is the fixed QuizUtil.VIDEO_ADS amount, not the amount carried in
                // rewardItem.
                addPoint(QuizUtil.VIDEO_ADS);
                myApplication.playClickButtonSound();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("reward_video_ad", "AdLeftApplication");
                myApplication.playClickButtonSound();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d("reward_video_ad", "Failed");
                Toast.makeText(getContext(), getString(R.string.reward_video_ad_failed), Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("reward_video_ad", "completed");
            }
        });
    }

    /**
     * Sends the points to the server without waiting for the reply, then stores them locally
     * whatever the outcome. Level '0' and stage 'LU' mark the row as a video reward, which
     * getTotalScore counts but the "WithoutLifeLine" queries and getNumberOfStageOpen exclude.
     */
    private void addPoint(int points) {

        addPointOnline(points);

        ContentValues values = new ContentValues();
        values.put("level_id", "0");
        values.put("stage_id", "LU");
        values.put("total_point", points);
        databaseHelper.addStageClear(DatabaseHelper.TABLE_POINT_NAME, values, null);

        // Shows the sum of all local point rows, including the one just inserted. For example,
        // stage rows totalling 120 plus a reward row of 50 display 170.
        setPoint(databaseHelper.getTotalScore());
    }

    /**
     * Reports the reward as a solved question with level "0" and question id "LU", matching the
     * local row. The message in the reply's first QUIZ_APP entry is only logged, and failures are
     * ignored.
     */
    private void addPointOnline(int points) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Serializing a new API object gives the base fields the request carries; the
        // call-specific fields are added on top.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("method_name", "question_solved");
        json.addProperty("user_id", myApplication.getServerUserId());
        json.addProperty("user_level_id", "0");
        json.addProperty("user_question_id", "LU");
        json.addProperty("point", points);
        // The whole JSON text travels Base64-encoded in the single "data" form field.
        params.put("data", API.toBase64(json.toString()));
        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray("QUIZ_APP");
                    JSONObject objJson = jsonArray.getJSONObject(0);
                    Log.i("updated", objJson.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Plays the coin sound each time as well, so every update of the label comes with audible
     * feedback.
     */
    public void setPoint(int total) {
        myApplication.playCoinsGainedSound();
        txtPoint.setText(String.valueOf(total));
    }

    /**
     * Top-level fields of the reply describe the current user for the card, and the QUIZ_APP array
     * holds the ranked entries for the list.
     */
    private void getLeaderBoard() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("method_name", "user_leader_board");
        json.addProperty("user_id", myApplication.getServerUserId());
        params.put("data", API.toBase64(json.toString()));
        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart runs before the request goes out, hiding the list, card and empty view
                // behind the progress bar.
                showProgress(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply can arrive after the fragment has been detached. Returning early
                // avoids calling getString and touching views with no activity attached.
                if (!isAdded()) {
                    return;
                }
                showProgress(false);
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    userNumber.setText(mainJson.getString("no"));
                    userName.setText(getString(R.string.leader_board_you, mainJson.getString("name")));
                    userPoint.setText(getString(R.string.leader_board_point, mainJson.getString("user_points")));
                    // Picasso loads the profile image URL asynchronously into the card's image
                    // view.
                    Picasso.get().load(mainJson.getString("profile_img")).into(userImage);

                    JSONArray jsonArray = mainJson.getJSONArray("QUIZ_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemLeaderBoard objItem = new ItemLeaderBoard();
                        objItem.setUserNumber(objJson.getString("no"));
                        objItem.setUserName(objJson.getString("name"));
                        objItem.setUserImage(objJson.getString("profile_img"));
                        objItem.setUserPoint(objJson.getString("user_points"));
                        mListItem.add(objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error, so entries parsed before the error are still
                // shown, and an empty list brings up the not-found layout.
                displayData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showProgress(false);
                // After an HTTP failure the card and list are made visible but stay empty, and the
                // not-found layout is shown with them.
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new adapter from the whole list each time and shows the not-found layout only when
     * the list has no items.
     */
    private void displayData() {
        adapter = new LeaderBoardAdapter(getActivity(), mListItem);
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }

    /**
     * Showing hides everything else. Hiding restores the card and list but leaves lyt_not_found as
     * it is, for displayData or onFailure to set.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressDialog() {
        pDialog.setMessage(getString(R.string.loading));
        pDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot dismiss it while the ad loads. Only the load or
        // failure callback closes it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void dismissProgressDialog() {
        // The null and isShowing checks let either ad callback call this without failing when the
        // dialog is already closed.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

}
