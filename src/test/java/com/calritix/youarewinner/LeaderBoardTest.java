/*
 * Checks the leader board that the app fetches from QuizServer. The player's own row shows with
 * the ranked users, and points from the "+5 video" button move the player up. Backing out before
 * the list arrives leaves the home screen, and a stopped server brings up the not-found layout.
 */
package com.calritix.youarewinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {

    @Test
    public void showsThePlayerAmongTheRankedAndMovesThemUp() throws Exception {
        User user = new User().tap("Leader Board");
        String screen = user.screen();
        assertTrue(screen, screen.contains("(You)  0 points\n1  Emma  60 points\n2  Liam  45 points\n"));
        // The rank is kept so that the later check only needs it to get smaller, not to equal a
        // fixed number.
        int rank = Integer.parseInt(user.text(R.id.textNumber));

        // Two taps take the shown points from 0 to 10.
        user.tap("+5 video").tap("+5 video");
        assertEquals("10", user.text(R.id.txtPoint));

        user.back().tap("Leader Board");
        assertTrue(user.screen().contains("(You)  10 points"));
        assertTrue(Integer.parseInt(user.text(R.id.textNumber)) < rank);
    }

    @Test
    public void leavingBeforeTheListArrives() throws Exception {
        User user = new User();
        // The menu item is selected directly, without settle(), so the fragment is committed but
        // no looper idling or request wait happens before back().
        user.activity().onOptionsItemSelected(new RoboMenuItem(R.id.menu_leader_board));
        ((FragmentActivity) user.activity()).getSupportFragmentManager().executePendingTransactions();
        user.back();
        assertEquals("Quiz", user.title());
    }

    @Test
    public void withTheServerDownNothingIsFound() throws Exception {
        User user = new User();
        User.server.stop();
        try {
            user.tap("Leader Board");
            assertEquals(View.VISIBLE, user.view(R.id.lyt_not_found).getVisibility());
        } finally {
            // User.server is static and the other tests reuse it, so a new server is started on
            // the same port and data file, even if the assertion failed.
            User.server = QuizServer.start(User.server.port(), "stubs/quizserver/quiz-data.json");
        }
    }
}
