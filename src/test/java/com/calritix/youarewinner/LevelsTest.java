/*
 * Covers the level and stage screens reached from Start and Current Round. The tests check which
 * levels are locked by required points, how stored points open a level, the message shown offline,
 * and how stages open one by one as questions are answered. Points are either written with
 * User.store before the first screen is read or earned by playing. Every assertion reads the text
 * built by User.screen().
 */
package com.calritix.youarewinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calritix.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    @Test
    public void startListsTheLevelsWithTheFirstOpen() throws Exception {
        User user = new User().tap("Start");
        assertEquals("Levels", user.title());
        String screen = user.screen();
        // The first level is open with 0 points and a Start button, while the other two show what
        // they need.
        assertTrue(screen, screen.contains("Easy Start\n0  1/5 questions  [Start]\n"));
        assertTrue(screen.contains("Getting Warmer  (locked)  Needs 10 points to open\n"));
        assertTrue(screen.contains("Expert Round  (locked)  Needs 30 points to open\n"));

        // Tapping a locked level's requirement shows the same text as a toast.
        user.tap("Needs 30 points to open");
        assertEquals("Needs 30 points to open", user.toast());
    }

    @Test
    public void pointsWonInStagesOpenALevelAndLifelineRowsDoNot() throws Exception {
        User user = new User();
        // The two stage rows of level 1 add up to 5 + 5 = 10, which opens Getting Warmer (needs
        // 10) but not Expert Round (needs 30). If the 40 of the level "0" row counted, the total
        // would be 50 and Expert Round would open; it stays locked.
        User.store("1", "101", 5);
        User.store("1", "102", 5);
        User.store("0", "LU", 40);
        String screen = user.tap("Start").screen();
        assertTrue(screen, screen.contains("Easy Start\n10  2/5 questions  [Start]\n"));
        assertTrue(screen.contains("Getting Warmer\n0  1/5 questions  [Start]\n"));
        assertTrue(screen.contains("Expert Round  (locked)"));
    }

    @Test
    public void offlineTheLevelsSaySo() throws Exception {
        User user = new User();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the level list is not shown, and the conne_msg1 string comes up
        // as a toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(user.tap("Start").screen().contains("Easy Start"));
        assertEquals(user.activity().getString(R.string.conne_msg1), user.toast());
    }

    @Test
    public void currentRoundWithoutALevelSaysSo() throws Exception {
        // A new User has played no level, so Current Round has nothing to return to.
        User user = new User().tap("Current Round");
        assertTrue(user.screen().contains("No level is open yet"));
    }

    @Test
    public void stagesOpenAsTheyAreClearedAndCurrentRoundReturnsToThem() throws Exception {
        User user = new User().tap("Start").tap("Start");
        assertEquals("Easy Start", user.title());
        // At first only stage Q 1 is open.
        assertTrue(user.screen().contains("Q 1\nQ 2  (locked)\nQ 3  (locked)\n"));

        // Tapping a locked stage keeps the user on CurrentRound and shows the stage_locked toast.
        user.tap("Q 2");
        assertTrue(user.activity() instanceof CurrentRound);
        assertEquals(user.activity().getString(R.string.stage_locked), user.toast());

        user.tap("Q 1");
        assertTrue(user.activity() instanceof PlayQuizActivity);
        // Position 0 is the first stage, and the level name travels as an extra. All five stages
        // of the level are in Constant.mStageList once play starts.
        assertEquals(0, user.activity().getIntent().getIntExtra("position", -1));
        assertEquals("Easy Start", user.activity().getIntent().getStringExtra("levelName"));
        assertEquals(5, Constant.mStageList.size());

        // Two right answers and then a wrong one end the round, and back returns to the stage
        // list, where Q 2 is now open.
        user.tap("Paris").tap("7").tap("Venus").back();
        assertTrue(user.screen().contains("Q 1\nQ 2\nQ 3  (locked)\n"));

        // Two more backs reach home, and Current Round goes straight back to the last played
        // level's stages.
        user.back().back().tap("Current Round");
        assertEquals("Easy Start", user.title());
        assertTrue(user.screen().contains("Q 1\nQ 2\nQ 3  (locked)\n"));
    }
}
