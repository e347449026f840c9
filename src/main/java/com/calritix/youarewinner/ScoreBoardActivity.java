/*
 * Shows one level's score, named by the "levelId" and "levelName" extras, next to the player's
 * total. Both are read from the local database once in onCreate. Nothing is fetched, and the
 * values do not refresh while the screen stays open.
 */
package com.calritix.youarewinner;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calritix.db.DatabaseHelper;
import com.calritix.util.IsRTL;
import com.calritix.util.StatusBarUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ScoreBoardActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarGradiant(this);
        setContentView(R.layout.activity_score_board);
        IsRTL.ifSupported(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(getString(R.string.score_board));

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        String levelId = getIntent().getStringExtra("levelId");
        TextView textLevelName = findViewById(R.id.textLevelName);
        TextView textLevelPoint = findViewById(R.id.textLevelPoint);
        TextView textTotalPoint = findViewById(R.id.textTotalPoint);
        textLevelName.setText(getIntent().getStringExtra("levelName"));
        // This score counts lifeline rows too, so it can be negative: stage rows of 5 and 4 with a
        // lifeline row of -15 show -6, not the 9 that LevelFragment's unlocking uses.
        textLevelPoint.setText(getString(R.string.level_point, databaseHelper.getScoreByLevel(levelId)));
        // Also includes lifeline rows across all levels, e.g. 2 where the total without them is
        // 12.
        textTotalPoint.setText(getString(R.string.total_point, databaseHelper.getTotalScore()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
