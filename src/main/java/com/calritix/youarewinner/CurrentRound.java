/*
 * Shows one level's stages in a three-column grid and opens the quiz at a tapped stage. The level
 * from the intent is saved to the "current_round" preferences, so opening this screen without
 * extras falls back to the last level. With neither, only a message shows and nothing loads.
 * Stages are fetched into the static Constant.mStageList, which the adapter shares, and only the
 * tapped index goes to PlayQuizActivity. onResume redraws so stages cleared during play show as
 * open.
 */
package com.calritix.youarewinner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calritix.adapter.StageAdapter;
import com.calritix.db.DatabaseHelper;
import com.calritix.item.ItemStage;
import com.calritix.util.Constant;
import com.calritix.util.IsRTL;
import com.calritix.util.ItemOffsetDecoration;
import com.calritix.util.NetworkUtils;
import com.calritix.util.RvOnClickListener;
import com.calritix.util.StatusBarUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The stages of one level: the level it is given, else the level last opened here.
 */
public class CurrentRound extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView textMessage;
    StageAdapter adapter;
    DatabaseHelper databaseHelper;
    /**
     * Set in onCreate from the intent or, failing that, from the saved preferences; levelId is
     * appended to STAGE_URL.
     */
    String levelId, levelName;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy applies the font set in MyApplication to inflated text
        // views; this has to happen before any view is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarGradiant(this);
        setContentView(R.layout.activity_current_round);
        IsRTL.ifSupported(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        databaseHelper = new DatabaseHelper(this);
        progressBar = findViewById(R.id.progressBar);
        textMessage = findViewById(R.id.textMessage);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));

        SharedPreferences preferences = getSharedPreferences("current_round", MODE_PRIVATE);
        levelId = getIntent().getStringExtra("levelId");
        levelName = getIntent().getStringExtra("levelName");
        // An id from the intent overwrites the saved pair, so the fallback is always the last
        // level opened with extras.
        if (levelId != null) {
            preferences.edit().putString("levelId", levelId).putString("levelName", levelName).apply();
        } else {
            levelId = preferences.getString("levelId", null);
            levelName = preferences.getString("levelName", null);
        }
        // Returning before the adapter is built leaves adapter null, and onResume checks for that.
        if (levelId == null) {
            setTitle(getString(R.string.current_round));
            textMessage.setVisibility(View.VISIBLE);
            return;
        }
        setTitle(levelName);

        // The list is static and outlives this activity, so it is emptied first. Otherwise the
        // previous level's stages would stay ahead of the new ones and shift every position.
        Constant.mStageList.clear();
        adapter = new StageAdapter(this, Constant.mStageList);
        adapter.setOnItemClickListener(new RvOnClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MyApplication.getInstance().playClickButtonSound();
                // open as StageAdapter draws it: the first stage and every stage cleared
                if (position == 0 || databaseHelper.getStageLockById(Constant.mStageList.get(position).getId())) {
                    Intent intent = new Intent(CurrentRound.this, PlayQuizActivity.class);
                    // Only the index and level name travel in the intent; the stages stay in the
                    // static Constant.mStageList in feed order.
                    intent.putExtra("position", position);
                    intent.putExtra("levelName", levelName);
                    startActivity(intent);
                } else {
                    Toast.makeText(CurrentRound.this, getString(R.string.stage_locked), Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Offline, the grid stays empty and nothing retries until onCreate runs again.
        if (NetworkUtils.isConnected(this)) {
            getStages();
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    private void getStages() {
        // The id is appended as is, e.g. levelId "3" fetches STAGE_URL + "3".
        new AsyncHttpClient().get(Constant.STAGE_URL + levelId, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Same layout as the level feed: an object whose ARRAY_NAME key holds the
                    // stages in the order the grid shows them. A missing field ends parsing but
                    // keeps the stages read before it, and the grid still redraws.
                    JSONArray jsonArray = new JSONObject(new String(responseBody)).getJSONArray(Constant.ARRAY_NAME);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemStage objItem = new ItemStage();
                        objItem.setId(objJson.getString(Constant.QUES_ID));
                        objItem.setLevelId(objJson.getString(Constant.QUES_LEVELID));
                        objItem.setQuestionOrder(objJson.getString(Constant.QUES_QUESNO));
                        objItem.setQuestionTitle(objJson.getString(Constant.QUES_QUESTION));
                        objItem.setQuestionAns(objJson.getString(Constant.QUES_ANS));
                        objItem.setOption1(objJson.getString(Constant.QUES_OPTA));
                        objItem.setOption2(objJson.getString(Constant.QUES_OPTB));
                        objItem.setOption3(objJson.getString(Constant.QUES_OPTC));
                        objItem.setOption4(objJson.getString(Constant.QUES_OPTD));
                        Constant.mStageList.add(objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the grid keeps what the list holds, which after the clear in onCreate
                // is nothing.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CurrentRound.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stages cleared in play show open
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts as back instead of starting a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
