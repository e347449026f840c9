/*
 * Runs one timed multiple-choice quiz session over the shared Constant.mStageList, starting at the
 * index passed as the "position" extra and moving forward one question per correct answer.
 * setQuestionView shows a question and starts the countdown, and option taps go through checkAns.
 * A correct answer advances through isAnswerTrue; a wrong answer, an expired timer or clearing the
 * last question leads to ScoreBoardActivity. The three paid lifelines (fifty-fifty, pass and stop
 * time) pause the countdown behind a confirm dialog, deduct points locally and on the server, and
 * then resume or replace the timer. The timer is a toggle driven by startStop, so every caller
 * depends on knowing whether it is currently running.
 */
package com.calritix.youarewinner;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calritix.db.DatabaseHelper;
import com.calritix.item.ItemStage;
import com.calritix.util.API;
import com.calritix.util.BannerAds;
import com.calritix.util.Constant;
import com.calritix.util.IsRTL;
import com.calritix.util.QuizUtil;
import com.calritix.util.StatusBarUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlayQuizActivity extends AppCompatActivity {

    ImageButton btnLife, btnPass, btnTime;
    TextView textCurrentLevel;
    RelativeLayout lytOptionA, lytOptionB, lytOptionC, lytOptionD;
    TextView textOptionA, textOptionB, textOptionC, textOptionD;
    TextView textOption1, textOption2, textOption3, textOption4;
    TextView textCurrentTime, textTotalTime;
    WebView webQuestion;
    /**
     * Index into Constant.mStageList of the question on screen; click handlers, lifelines and
     * point storage all read the stage at this index.
     */
    private int currentPosition;
    /**
     * Index of the last question (list size minus one), not a count; isAnswerTrue compares against
     * it to decide between advancing and finishing.
     */
    private int totalNumberQuestion;
    ProgressBar progressBar;
    /**
     * Milliseconds left at the last tick; used both to resume a paused countdown and to score a
     * correct answer.
     */
    long millisTimerRemains;
    Toolbar toolbar;
    DatabaseHelper databaseHelper;
    MyApplication myApplication;
    /**
     * For each option, the other three layouts; fifty-fifty picks one of them at random to stay
     * visible beside the right answer.
     */
    RelativeLayout[] lytGroupA, lytGroupB;
    RelativeLayout[] lytGroupC, lytGroupD;
    String levelName, strA, strB, strC, strD, strAns;

    private CountDownTimer countDownTimer;
    /**
     * Full countdown length, converting QuizUtil.QUIZ_TOTAL_TIME from seconds to milliseconds.
     */
    private long timeCountInMilliSeconds = 1000 * QuizUtil.QUIZ_TOTAL_TIME;
    private enum TimerStatus {STARTED, STOPPED}
    private TimerStatus timerStatus = TimerStatus.STOPPED;
    /**
     * One-shot flag: when true, the next start of the countdown resumes from millisTimerRemains
     * instead of the full time and leaves the progress bar as it is; startStop clears it on either
     * branch.
     */
    boolean isTimerOff = false;
    boolean isTimerOn;
    /**
     * Set when the stop-time lifeline is accepted, so the next answer tap does not toggle the
     * already stopped timer back on.
     */
    boolean isStopTimeLifeLineUsed = false;
    Random rand = new Random();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarGradiant(PlayQuizActivity.this);
        setContentView(R.layout.activity_play);
        IsRTL.ifSupported(PlayQuizActivity.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        databaseHelper = new DatabaseHelper(this);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        LinearLayout adContainer = findViewById(R.id.adView);
        BannerAds.ShowBannerAds(PlayQuizActivity.this, adContainer);
        myApplication = MyApplication.getInstance();
        isTimerOn = false;

        textCurrentLevel = findViewById(R.id.textCurrentLevel);
        btnLife = findViewById(R.id.btnLife);
        btnPass = findViewById(R.id.btnPass);
        btnTime = findViewById(R.id.btnTime);
        textOptionA = findViewById(R.id.textOptionA);
        textOptionB = findViewById(R.id.textOptionB);
        textOptionC = findViewById(R.id.textOptionC);
        textOptionD = findViewById(R.id.textOptionD);
        textOption1 = findViewById(R.id.textOption1);
        textOption2 = findViewById(R.id.textOption2);
        textOption3 = findViewById(R.id.textOption3);
        textOption4 = findViewById(R.id.textOption4);
        textCurrentTime = findViewById(R.id.textCurrentTime);
        textTotalTime = findViewById(R.id.textTotalTime);
        progressBar = findViewById(R.id.progress);
        webQuestion = findViewById(R.id.text_question);
        lytOptionA = findViewById(R.id.lytOptionA);
        lytOptionB = findViewById(R.id.lytOptionB);
        lytOptionC = findViewById(R.id.lytOptionC);
        lytOptionD = findViewById(R.id.lytOptionD);
        // Each group lists the three layouts other than its own option, in A to D order.
        lytGroupA = new RelativeLayout[]{lytOptionB, lytOptionC, lytOptionD};
        lytGroupB = new RelativeLayout[]{lytOptionA, lytOptionC, lytOptionD};
        lytGroupC = new RelativeLayout[]{lytOptionA, lytOptionB, lytOptionD};
        lytGroupD = new RelativeLayout[]{lytOptionA, lytOptionB, lytOptionC};

        Intent intent = getIntent();
        // Defaults to the first question when no position is passed.
        currentPosition = intent.getIntExtra("position", 0);
        levelName = intent.getStringExtra("levelName");
        totalNumberQuestion = Constant.mStageList.size() - 1;
        // The question WebView blends into the layout and takes no focus, so it stays
        // display-only.
        webQuestion.setBackgroundColor(Color.TRANSPARENT);
        webQuestion.setFocusableInTouchMode(false);
        webQuestion.setFocusable(false);
        webQuestion.getSettings().setDefaultTextEncodingName("UTF-8");
        webQuestion.getSettings().setDefaultFontSize(16);
        textTotalTime.setText(String.valueOf(QuizUtil.QUIZ_TOTAL_TIME));

        // Shows the first question and starts the countdown at full time, since timerStatus begins
        // STOPPED.
        setQuestionView(currentPosition);

        lytOptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option text is read from the current stage at tap time, so the handler stays
                // correct after currentPosition advances.
                strA = Constant.mStageList.get(currentPosition).getOption1();
                checkAns(strA, lytOptionA, textOptionA);
            }
        });

        lytOptionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strB = Constant.mStageList.get(currentPosition).getOption2();
                checkAns(strB, lytOptionB, textOptionB);
            }
        });

        lytOptionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strC = Constant.mStageList.get(currentPosition).getOption3();
                checkAns(strC, lytOptionC, textOptionC);
            }
        });

        lytOptionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strD = Constant.mStageList.get(currentPosition).getOption4();
                checkAns(strD, lytOptionD, textOptionD);
            }
        });

        btnLife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                // A lifeline is offered only when the stored total score covers its cost;
                // otherwise the shortfall dialog points the user to earning points.
                if (databaseHelper.getTotalScore() >= QuizUtil.FIFTY_FIFTY) {
                    confirmFiftyFifty();
                } else {
                    noSufficientPoint(QuizUtil.FIFTY_FIFTY);
                }
            }
        });

        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                if (databaseHelper.getTotalScore() >= QuizUtil.PASS_QUESTION) {
                    confirmPassQuestion();
                } else {
                    noSufficientPoint(QuizUtil.PASS_QUESTION);
                }
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                if (databaseHelper.getTotalScore() >= QuizUtil.STOP_TIME) {
                    confirmStopTime();
                } else {
                    noSufficientPoint(QuizUtil.STOP_TIME);
                }
            }
        });

        setPoint(databaseHelper.getTotalScore());
    }

    /**
     * Toggles the timer with isTimerOff set: a running timer pauses and keeps millisTimerRemains,
     * and a stopped one resumes from millisTimerRemains instead of restarting. Called once to
     * pause before a dialog and once to resume after it.
     */
    private void stopStartTimeWhenLifeLine() {
        isTimerOff = true;
        startStop();
    }

    private void confirmFiftyFifty() {

        // Pause while the dialog is up; because it cannot be cancelled, each button below must
        // resume or replace the timer.
        stopStartTimeWhenLifeLine();

        String msg = getString(R.string.use_fifty, QuizUtil.FIFTY_FIFTY);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.fifty_fifty))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Resume before hiding options so the remaining time continues from where
                        // it paused.
                        stopStartTimeWhenLifeLine();
                        lifeLineFiftyFifty();
                        // The cost is passed as a negative point entry.
                        reducePointWhenLifeUsed(-QuizUtil.FIFTY_FIFTY);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        stopStartTimeWhenLifeLine();
                    }
                })
                .show();

    }

    private void confirmPassQuestion() {

        stopStartTimeWhenLifeLine();

        String msg = getString(R.string.use_pass_question, QuizUtil.PASS_QUESTION);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.pass_question))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The timer stays stopped here, so the startStop inside setQuestionView
                        // starts the next question at full time; on the last question isAnswerTrue
                        // goes to the score board instead. The pass is scored like a correct
                        // answer, using the seconds left at the pause.
                        reducePointWhenLifeUsed(-QuizUtil.PASS_QUESTION);
                        isAnswerTrue();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        stopStartTimeWhenLifeLine();
                    }
                })
                .show();

    }

    private void confirmStopTime() {

        stopStartTimeWhenLifeLine();

        String msg = getString(R.string.use_stop_time, QuizUtil.STOP_TIME);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.stop_time))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The timer stays paused for the rest of this question; checkAns sees this
                        // flag and skips its own toggle, and scoring uses the frozen
                        // millisTimerRemains.
                        isStopTimeLifeLineUsed = true;
                        reducePointWhenLifeUsed(-QuizUtil.STOP_TIME);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        stopStartTimeWhenLifeLine();
                    }
                })
                .show();
    }

    /**
     * Shows the shortfall dialog. Both buttons resume the paused timer, and the positive one then
     * opens EarnPointActivity and closes this quiz.
     */
    private void noSufficientPoint(int point) {

        String msg = getString(R.string.attention_msg, point);
        stopStartTimeWhenLifeLine();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.attention))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.free_point, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        stopStartTimeWhenLifeLine();
                        Intent intent = new Intent(PlayQuizActivity.this, EarnPointActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        stopStartTimeWhenLifeLine();
                    }
                })
                .show();

    }

    /**
     * Records a lifeline cost. It is sent to the server with level "0" and stage "LU", and stored
     * locally under the current stage's level with stage "LU". Callers pass the cost negated, so a
     * cost of 10 is stored as a total_point of -10; the score display is then refreshed from
     * getTotalScore.
     */
    private void reducePointWhenLifeUsed(int point) {
        String levelId = "0";
        String stageId = "LU"; //LU : lifeline used
        addQuestionClearOnline(levelId, stageId, point);
        ContentValues values = new ContentValues();
        values.put("level_id", Constant.mStageList.get(currentPosition).getLevelId());
        values.put("stage_id", stageId);
        values.put("total_point", point);
        databaseHelper.addStageClear("point_store", values, null);
        setPoint(databaseHelper.getTotalScore());
    }

    /**
     * Hides all four options, then shows the one whose text equals the answer plus one random
     * other from that option's group. If the answer matches none of options 1 to 3, option D is
     * treated as correct. Example: the answer equals option 2 and rand picks index 1 of lytGroupB,
     * so B and C stay visible.
     */
    private void lifeLineFiftyFifty() {

        lytOptionA.setVisibility(View.INVISIBLE);
        lytOptionB.setVisibility(View.INVISIBLE);
        lytOptionC.setVisibility(View.INVISIBLE);
        lytOptionD.setVisibility(View.INVISIBLE);

        ItemStage itemStage = Constant.mStageList.get(currentPosition);
        strAns = itemStage.getQuestionAns();
        strA = itemStage.getOption1();
        strB = itemStage.getOption2();
        strC = itemStage.getOption3();
        strD = itemStage.getOption4();

        if (strAns.equals(strA)) {
            lytOptionA.setVisibility(View.VISIBLE);
            lytGroupA[rand.nextInt(lytGroupA.length)].setVisibility(View.VISIBLE);
        } else if (strAns.equals(strB)) {
            lytOptionB.setVisibility(View.VISIBLE);
            lytGroupB[rand.nextInt(lytGroupB.length)].setVisibility(View.VISIBLE);
        } else if (strAns.equals(strC)) {
            lytOptionC.setVisibility(View.VISIBLE);
            lytGroupC[rand.nextInt(lytGroupC.length)].setVisibility(View.VISIBLE);
        } else {
            lytOptionD.setVisibility(View.VISIBLE);
            lytGroupD[rand.nextInt(lytGroupD.length)].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the question HTML, fills the option texts, updates the counter, restores option
     * styling and visibility, then toggles the timer. Callers must leave the timer stopped first,
     * or the startStop call here would stop it instead of starting it.
     */
    private void setQuestionView(int position) {

        ItemStage itemStage = Constant.mStageList.get(position);

        String mimeType = "text/html";
        String encoding = "utf-8";

        String questionTextColor = "ffffff";
        String questionFontName = "MyFont";

        // The inline CSS loads the asset font custom.otf under the name MyFont and draws the
        // question in white, justified, with no left margin; the question title is inserted as raw
        // HTML.
        String text = "<html><head><style type=\"text/css\">"
                + "@font-face {font-family: " + questionFontName + ";src: url(\"file:///android_asset/fonts/" + "custom.otf" + "\")}"
                + "body{font-family: " + questionFontName + ";color: #" + questionTextColor + ";text-align:justify;margin-left:0px}"
                + "</style></head>"
                + "<body>"
                + itemStage.getQuestionTitle()
                + "</body></html>";
        webQuestion.loadDataWithBaseURL(null, text, mimeType, encoding, null);
        textOption1.setText(itemStage.getOption1());
        textOption2.setText(itemStage.getOption2());
        textOption3.setText(itemStage.getOption3());
        textOption4.setText(itemStage.getOption4());
        // Stored only after rendering; isAnswerTrue passes currentPosition + 1 here to advance.
        currentPosition = position;
        // The counter uses the stage's own question order over the list size, not the list index.
        String strCurrentTotal = getString(R.string.current_total_que, itemStage.getQuestionOrder(), Constant.mStageList.size());
        textCurrentLevel.setText(strCurrentTotal);
        // Undo the wrong-answer colours and any fifty-fifty hiding left from the previous
        // question.
        setDrawableDefault();
        startStop();
    }

    /**
     * Compares the tapped option's text with the stage answer by exact string equality. The timer
     * is stopped first, unless stop-time already stopped it. This lets isAnswerTrue restart the
     * timer for the next question and keeps it from firing during the wrong-answer delay.
     */
    private void checkAns(String strAnswer, RelativeLayout relativeLayout, TextView textViewAns) {
        strAns = Constant.mStageList.get(currentPosition).getQuestionAns();
        if (isStopTimeLifeLineUsed) {
            isStopTimeLifeLineUsed = false;
        } else {
            startStop();
        }
        if (strAns.equals(strAnswer)) {
            isAnswerTrue();
        } else {
            // Wrong answer: mark the tapped option, block further taps, and leave for the score
            // board after half a second so the marking stays visible.
            relativeLayout.setBackgroundResource(R.drawable.option_wrong);
            textViewAns.setTextColor(getResources().getColor(R.color.option_wrong));
            lytOptionA.setClickable(false);
            lytOptionB.setClickable(false);
            lytOptionC.setClickable(false);
            lytOptionD.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goScoreBoardActivity();
                }
            }, 500);

        }
    }

    /**
     * Scores the current question from the seconds left and records it if the stage is not yet
     * locked. It then advances, or opens the score board after the last index.
     */
    private void isAnswerTrue() {
        if (currentPosition <= totalNumberQuestion) {
            // The cast applies before the division; for example, 27400 ms left gives 27 seconds,
            // which pointCount maps to 4 points.
            int seconds = (int) millisTimerRemains / 1000;
            int point = pointCount(seconds);
            String currentStageId = Constant.mStageList.get(currentPosition).getId();
            // store points only for a stage not cleared before
            if (!databaseHelper.getStageLockById(currentStageId)) {
                ContentValues values = new ContentValues();
                values.put("level_id", Constant.mStageList.get(currentPosition).getLevelId());
                values.put("stage_id", Constant.mStageList.get(currentPosition).getId());
                values.put("total_point", point);
                databaseHelper.addStageClear("point_store", values, null);
                addQuestionClearOnline(Constant.mStageList.get(currentPosition).getLevelId(), Constant.mStageList.get(currentPosition).getId(), point);
            }
            // Not the last index: the guarded store runs again with a fresh lock lookup taken
            // after the block above. The displayed score is then refreshed and the next question
            // shown.
            if (currentPosition < totalNumberQuestion) {
                if (!databaseHelper.getStageLockById(currentStageId)) {
                    ContentValues values = new ContentValues();
                    values.put("level_id", Constant.mStageList.get(currentPosition).getLevelId());
                    values.put("stage_id", Constant.mStageList.get(currentPosition).getId());
                    values.put("total_point", point);
                    databaseHelper.addStageClear("point_store", values, null);
                    addQuestionClearOnline(Constant.mStageList.get(currentPosition).getLevelId(), Constant.mStageList.get(currentPosition).getId(), point);
                }
                setPoint(databaseHelper.getTotalScore());
                setQuestionView(currentPosition + 1);
            } else {
                goScoreBoardActivity();
            }
        } else {
            goScoreBoardActivity();
        }
    }

    /**
     * Reports a point entry to the server asynchronously. The fields of a new API object are
     * serialized with Gson and the call details are added. The JSON string is sent Base64-encoded
     * as the "data" form parameter to Constant.API_URL. The reply is only logged and failures are
     * ignored, so the local database entry stands either way.
     */
    private void addQuestionClearOnline(String levelId, String stageId, int point) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject jsonObject = (JsonObject) gson.toJsonTree(new API());
        jsonObject.addProperty("method_name", "question_solved");
        jsonObject.addProperty("user_id", myApplication.getServerUserId());
        jsonObject.addProperty("user_level_id", levelId);
        jsonObject.addProperty("user_question_id", stageId);
        jsonObject.addProperty("point", point);
        params.put("data", API.toBase64(jsonObject.toString()));
        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject objJson = new JSONObject(result);
                    // Expected reply shape: an object with a QUIZ_APP array whose first element
                    // holds msg; any other shape is caught and printed.
                    JSONObject json = objJson.getJSONArray("QUIZ_APP").getJSONObject(0);
                    String msg = json.getString("msg");
                    Log.i("updated", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Opens the score board for the current stage's level, finishes this activity and cancels the
     * countdown so its onFinish cannot fire later.
     */
    private void goScoreBoardActivity() {
        Intent i = new Intent(PlayQuizActivity.this, ScoreBoardActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("levelName", levelName);
        i.putExtra("levelId", Constant.mStageList.get(currentPosition).getLevelId());
        startActivity(i);
        finish();
        stopCountDownTimer();
    }

    /**
     * Shows the given total in the points view and plays the coin sound on every call, including
     * the first display in onCreate.
     */
    public void setPoint(int point) {
        myApplication.playCoinsGainedSound();
        TextView txtPoint = findViewById(R.id.txtPoint);
        txtPoint.setText(String.valueOf(point));
    }

    private void setDrawableDefault() {
        lytOptionA.setBackgroundResource(R.drawable.option_right);
        lytOptionB.setBackgroundResource(R.drawable.option_right);
        lytOptionC.setBackgroundResource(R.drawable.option_right);
        lytOptionD.setBackgroundResource(R.drawable.option_right);
        textOptionA.setTextColor(getResources().getColor(R.color.option_right));
        textOptionB.setTextColor(getResources().getColor(R.color.option_right));
        textOptionC.setTextColor(getResources().getColor(R.color.option_right));
        textOptionD.setTextColor(getResources().getColor(R.color.option_right));
        lytOptionA.setVisibility(View.VISIBLE);
        lytOptionB.setVisibility(View.VISIBLE);
        lytOptionC.setVisibility(View.VISIBLE);
        lytOptionD.setVisibility(View.VISIBLE);
    }

    /**
     * Single toggle for the countdown: a stopped timer is started and a running one is cancelled.
     * A start uses the full time, or the paused remainder when isTimerOff is set. Either way
     * isTimerOff is cleared, so the resume mode applies to exactly one start.
     */
    private void startStop() {
        if (timerStatus == PlayQuizActivity.TimerStatus.STOPPED) {
            setProgressBarValues();
            timerStatus = PlayQuizActivity.TimerStatus.STARTED;
            startCountDownTimer();
            isTimerOff = false;
        } else {
            timerStatus = PlayQuizActivity.TimerStatus.STOPPED;
            stopCountDownTimer();
            isTimerOff = false;
        }
    }

    private void startCountDownTimer() {

        // A fresh CountDownTimer is created on each start, ticking once per second. CountDownTimer
        // has no resume, so resuming means a new timer over the remaining milliseconds.
        countDownTimer = new CountDownTimer(isTimerOff ? millisTimerRemains : timeCountInMilliSeconds, 1000) {
            @Override public void onTick(long milliSecondsRemains) {
                millisTimerRemains = milliSecondsRemains;
                textCurrentTime.setText(hmsTimeFormatter(milliSecondsRemains));
                // Progress is in whole seconds, matching the max set in setProgressBarValues.
                progressBar.setProgress((int) (milliSecondsRemains / 1000));
            }
            @Override
            public void onFinish() {
                // Time ran out, so the session ends at the score board.
                goScoreBoardActivity();
            }
        }.start();
    }

    private void stopCountDownTimer() {
        // countDownTimer is first set by the startStop call in setQuestionView during onCreate,
        // before any caller of this method runs.
        countDownTimer.cancel();
    }

    /**
     * Resets the bar to full only for a fresh start; on a resume the bar keeps its paused
     * position. For example, 40000 ms gives a max and progress of 40000 / 1000 = 40.
     */
    private void setProgressBarValues() {
        if (!isTimerOff) {
            progressBar.setMax((int) timeCountInMilliSeconds / 1000);
            progressBar.setProgress((int) timeCountInMilliSeconds / 1000);
        }
    }

    /**
     * Returns only the seconds within the current minute as two digits: 65000 ms gives 65 - 60 =
     * 5, shown as "05", and whole minutes are dropped.
     */
    private String hmsTimeFormatter(long milliSeconds) {
        return String.format(Locale.getDefault(), "%02d",
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel the countdown so its onFinish does not open the score board after the activity is
        // gone.
        stopCountDownTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps seconds left to points: 30 up to below QUIZ_TOTAL_TIME gives 5, 25 to 29 gives 4, 20 to
     * 24 gives 3, and 1 to 19 gives 1. Anything else, including 0 or a value at or above
     * QUIZ_TOTAL_TIME, gives 0. For example, 22 seconds fails the first two ranges and returns 3.
     */
    public int pointCount(int seconds) {
        if (seconds < QuizUtil.QUIZ_TOTAL_TIME && seconds >= 30) {
            return 5;
        } else if (seconds < 30 && seconds >= 25) {
            return 4;
        } else if (seconds < 25 && seconds >= 20) {
            return 3;
        } else if (seconds < 20 && seconds >= 1) {
            return 1;
        } else {
            return 0;
        }
    }
}
