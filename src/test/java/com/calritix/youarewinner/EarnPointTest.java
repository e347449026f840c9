/*
 * Robolectric tests that drive the app by taps to the earn-points screen. They check how much each
 * way of earning adds, the intents that leave the app and the ticks that persist. They also cover
 * the fallbacks when no store app or no video is available.
 */
package com.calritix.youarewinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.calritix.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EarnPointTest {

    private static User earnPoints() throws Exception {
        // Reaches the earn-points screen from launch by tapping labels in order; the balance there
        // starts at 0, as the failed-video test shows.
        return new User().tap("Start").tap("Start").tap("Q 1").tap("50/50").tap("Free point");
    }

    @Test
    public void eachWayEarnsItsPoints() throws Exception {
        User user = earnPoints().tap("Rate the app").tap("Share the app").tap("Visit the website");
        // Balance after rating, sharing and visiting the site, each of which opened something
        // outside the app.
        assertEquals("6", user.text(R.id.txtPoint));
        assertEquals(3, user.outside.size());
        assertEquals(View.VISIBLE, user.view(R.id.imageTickShare).getVisibility());

        user.tap("Rate the app");
        // Rating again still adds points (6 to 8) and opens the store once more.
        assertEquals("8", user.text(R.id.txtPoint));
        assertEquals(4, user.outside.size());

        user.tap("Watch a video");
        // The video adds 5 (8 to 13), the page ad 3 (13 to 16).
        assertEquals("13", user.text(R.id.txtPoint));
        user.tap("See a page ad");
        assertEquals("16", user.text(R.id.txtPoint));

        // A new instance shows all three ticks, so they are kept beyond one activity.
        EarnPointActivity again = Robolectric.buildActivity(EarnPointActivity.class).setup().get();
        for (int id : new int[]{R.id.imageTickRate, R.id.imageTickShare, R.id.imageTickWebsite}) {
            assertEquals(View.VISIBLE, again.findViewById(id).getVisibility());
        }
    }

    @Test
    public void withoutAStoreRatingOpensTheStorePageInABrowser() throws Exception {
        User user = earnPoints();
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calritix.youarewinner"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(page, browser);
        // Robolectric now throws for intents that no activity resolves, so only the registered web
        // page can open; the rating still pays 2.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        user.tap("Rate the app");
        assertEquals("2", user.text(R.id.txtPoint));
        assertEquals(page.getData(), user.outside.get(0).getData());
    }

    @Test
    public void aVideoThatFailsToLoadEarnsNothing() throws Exception {
        User user = earnPoints();
        Constant.adMobRewardVideoId = "";
        user.tap("Watch a video");
        // The failure shows as a toast, and the balance stays at 0.
        assertEquals(user.activity().getString(R.string.reward_video_ad_failed), user.toast());
        assertEquals("0", user.text(R.id.txtPoint));
    }
}
