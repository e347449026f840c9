/*
 * Fetches the level list once each time the view is created, if online, and appends it to
 * mListItem, the list the adapter draws from. Next it writes an open row into the local level
 * table for each level whose required points the stage score reaches, then redraws. onResume runs
 * the same marking, so points won since the last pass can open more levels. A tap on a row's start
 * button opens CurrentRound with that level's id and name. A tap on any other view of the row
 * shows the points that level requires.
 */
package com.calritix.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calritix.adapter.LevelAdapter;
import com.calritix.db.DatabaseHelper;
import com.calritix.item.ItemLevel;
import com.calritix.util.Constant;
import com.calritix.util.ItemOffsetDecoration;
import com.calritix.util.NetworkUtils;
import com.calritix.util.RvOnClickListener;
import com.calritix.youarewinner.CurrentRound;
import com.calritix.youarewinner.MyApplication;
import com.calritix.youarewinner.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's levels. A level opens, in the local level table, once the points earned in
 * stages reach its required points.
 */
public class LevelFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    LevelAdapter adapter;
    /**
     * The adapter holds this same list, so rows appended in onSuccess show only after
     * notifyDataSetChanged; openLevels walks this list too.
     */
    ArrayList<ItemLevel> mListItem = new ArrayList<>();
    DatabaseHelper databaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_level, container, false);

        databaseHelper = new DatabaseHelper(getActivity());
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(requireActivity(), R.dimen.item_offset));

        adapter = new LevelAdapter(getActivity(), mListItem);
        adapter.setOnItemClickListener(new RvOnClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // NO_POSITION (-1) comes when the row has left the adapter mid-layout, and
                // mListItem.get(-1) would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MyApplication.getInstance().playClickButtonSound();
                ItemLevel itemLevel = mListItem.get(position);
                // Only the view id decides here: any click that is not on buttonStart shows
                // need_point with this level's required points filled in.
                if (v.getId() == R.id.buttonStart) {
                    Intent intent = new Intent(requireActivity(), CurrentRound.class);
                    intent.putExtra("levelId", itemLevel.getId());
                    intent.putExtra("levelName", itemLevel.getLevelName());
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.need_point, itemLevel.getRequiredPoints()), Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Offline, no request is made and nothing retries, so the list stays empty until the view
        // is created again; onResume still runs openLevels over the empty list.
        if (NetworkUtils.isConnected(getActivity())) {
            getLevels();
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    private void getLevels() {
        new AsyncHttpClient().get(Constant.LEVEL_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                try {
                    // The body must be an object whose ARRAY_NAME key holds the level array. A
                    // missing key or field throws JSONException, which keeps the levels parsed
                    // before it and still reaches openLevels.
                    JSONArray jsonArray = new JSONObject(new String(responseBody)).getJSONArray(Constant.ARRAY_NAME);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemLevel objItem = new ItemLevel();
                        objItem.setId(objJson.getString(Constant.LEVEL_ID));
                        objItem.setLevelName(objJson.getString(Constant.LEVEL_NAME));
                        objItem.setRequiredPoints(objJson.getInt(Constant.LEVEL_POINT));
                        objItem.setTotalQuestion(objJson.getInt(Constant.LEVEL_TOTAL_QUE));
                        mListItem.add(objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openLevels();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openLevels() {
        // The total leaves out lifeline rows. With stage rows of 5, 4 and 3 and a lifeline row of
        // -15 it is 12, so levels requiring 0 and 10 open and one requiring 20 does not.
        int points = databaseHelper.getTotalScoreWithoutLifeLine();
        for (ItemLevel itemLevel : mListItem) {
            // getLevelLockById is true for a level already marked open, so this loop writes at
            // most one row per level; nothing here closes a level again if the score later drops.
            if (points >= itemLevel.getRequiredPoints() && !databaseHelper.getLevelLockById(itemLevel.getId())) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.KEY_LEVEL_ID, itemLevel.getId());
                values.put(DatabaseHelper.KEY_LEVEL_IS_OPEN, "1");
                databaseHelper.addStageClear(DatabaseHelper.TABLE_LEVEL_NAME, values, null);
            }
        }
        // Redraws every row, even when no level was opened.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // points won in the stages meanwhile may open a further level
        openLevels();
    }
}
