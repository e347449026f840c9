/*
 * Plays the first stage of the first level through User. The tests cover scoring by time left, the
 * round ending on a wrong answer or when 45 seconds run out, a cleared stage not scoring again,
 * taps ignored after a wrong answer, and the three lifelines with their point costs. They also
 * cover the way to free points when points are short.
 */
package com.calritix.youarewinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private static User play() throws Exception {
        // Home's Start, then the level's Start, then the first stage, which opens
        // PlayQuizActivity.
        return new User().tap("Start").tap("Start").tap("Q 1");
    }

    @Test
    public void rightAnswersScoreByTimeLeftOnceAndReachTheServer() throws Exception {
        // Paris is answered right away, worth 5 points.
        User user = play().tap("Paris");
        assertEquals("5", user.text(R.id.txtPoint));
        assertEquals("Question 2 of 5", user.text(R.id.textCurrentLevel));
        // waitSeconds(20) plus settle's one second moves the clock 21 seconds, so the answer 7
        // adds only 3, for 8 in all.
        user.waitSeconds(20).tap("7");
        assertEquals("8", user.text(R.id.txtPoint));

        Activity play = user.activity();
        user.tap("Venus");
        // The activity is read from the variable kept before the tap, because the score board is
        // on top by then; wrong option B is colored option_wrong.
        assertEquals(play.getResources().getColor(R.color.option_wrong), ((TextView) play.findViewById(R.id.textOptionB)).getCurrentTextColor());
        assertTrue(user.activity() instanceof ScoreBoardActivity);
        assertTrue(user.screen().contains("Easy Start  Points in this level: 8  Total points: 8"));

        // a stage cleared before scores no more
        user.back().tap("Q 1").tap("Paris").tap("5");
        assertTrue(user.screen().contains("Total points: 8"));

        user.back().back().back().tap("Leader Board");
        // The 8 points reached the server, and the leader board shows them.
        assertTrue(user.screen().contains("(You)  8 points"));
    }

    @Test
    public void afterAWrongAnswerTheRightOneTakesNoTouch() throws Exception {
        User user = play().tap("Paris");
        // For question 2, option A is wrong and option C is right.
        View wrong = user.view(R.id.lytOptionA), right = user.view(R.id.lytOptionC);
        wrong.performClick();
        long now = SystemClock.uptimeMillis();
        // Raw touch events are sent rather than performClick, so the touch path of the right
        // option is tested after the wrong answer; the total stays at the 5 from the first answer.
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the posted work, then one more second lets a delayed move to the score board
        // happen.
        shadowOf(Looper.getMainLooper()).idle();
        user.waitSeconds(1);
        assertTrue(user.activity() instanceof ScoreBoardActivity);
        assertTrue(user.screen().contains("Total points: 5"));
    }

    @Test
    public void timeRunningOutEndsTheRound() throws Exception {
        // No answer is given while 45 seconds pass, so the question timer runs out.
        User user = play().waitSeconds(45);
        assertTrue(user.activity() instanceof ScoreBoardActivity);
    }

    @Test
    public void lifelinesCostTheirPoints() throws Exception {
        // 100 stored points pay for all three lifelines: 100 - 15 = 85 for 50/50, 85 - 25 = 60 for
        // Pass, 60 - 20 = 40 for Stop Time.
        User.store("0", "LU", 100);
        User user = play().tap("50/50");
        assertTrue(user.screen().contains("Use 50/50 for 15 points?"));
        user.tap("OK");
        assertEquals("85", user.text(R.id.txtPoint));
        int shown = 0;
        for (int id : new int[]{R.id.lytOptionA, R.id.lytOptionB, R.id.lytOptionC, R.id.lytOptionD}) {
            shown += user.view(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Exactly two options stay visible, and B is one of them.
        assertEquals(2, shown);
        assertEquals(View.VISIBLE, user.view(R.id.lytOptionB).getVisibility());

        user.tap("Pass").tap("OK");
        assertEquals("Question 2 of 5", user.text(R.id.textCurrentLevel));
        assertEquals("60", user.text(R.id.txtPoint));

        user.tap("Stop Time").tap("OK");
        assertEquals("40", user.text(R.id.txtPoint));
        String time = user.text(R.id.textCurrentTime);
        user.waitSeconds(10);
        // After Stop Time, ten more seconds leave the shown time unchanged.
        assertEquals(time, user.text(R.id.textCurrentTime));
    }

    @Test
    public void withoutEnoughPointsALifelineLeadsToFreePoints() throws Exception {
        // With no stored points, Pass shows the need for points, and the Free point button opens
        // EarnPointActivity.
        User user = play().tap("Pass");
        assertTrue(user.screen().contains("You need 30 points to use this lifeline."));
        user.tap("Free point");
        assertTrue(user.activity() instanceof EarnPointActivity);
    }
}
