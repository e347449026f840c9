/*
 * Checks the home screen: its title and four buttons, the Rules page opened and left with back,
 * Exit closing the app, and the toolbar's Leader Board shown over the current screen and popped
 * again by back.
 */
package com.calritix.youarewinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * These are the four home buttons as User.screen() prints the children of one layout: on one
     * line, each in brackets.
     */
    private static final String HOME = "[Start]  [Rules]  [Current Round]  [Exit]";

    @Test
    public void opensOnTheHomeScreen() throws Exception {
        User user = new User();
        assertEquals("Quiz", user.title());
        assertTrue(user.screen().contains(HOME));
    }

    @Test
    public void rulesShowUnderTheirTitleAndBackReturnsHome() throws Exception {
        User user = new User().tap("Rules");
        assertEquals("Rules", user.title());
        String screen = user.screen();
        // Only key phrases are checked, not the whole rules text.
        assertTrue(screen.contains("45 seconds") && screen.contains("15 points") && screen.contains("free points"));
        assertFalse(screen.contains(HOME));

        user.back();
        assertEquals("Quiz", user.title());
        assertTrue(user.screen().contains(HOME));
    }

    @Test
    public void exitClosesTheApp() throws Exception {
        // activity() is null once the stack is empty, which is how Exit finishing the app shows.
        assertNull(new User().tap("Exit").activity());
    }

    @Test
    public void menuShowsTheLeaderBoardOverTheShownScreen() throws Exception {
        User user = new User().tap("Rules").tap("Leader Board");
        assertEquals("Leader Board", user.title());
        assertTrue(user.screen().contains("1  Emma  60 points"));
        assertFalse(user.screen().contains("45 seconds"));

        // Back removes the leader board and leaves Rules, title included.
        user.back();
        assertEquals("Rules", user.title());
        assertTrue(user.screen().contains("45 seconds"));
    }
}
