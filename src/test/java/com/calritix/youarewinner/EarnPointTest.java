package com.calritix.youarewinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calritix.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarnPointTest {

    private static User earnPoints() throws Exception {
        return new User().tap("Start").tap("Start").tap("Q 1").tap("50/50").tap("Free point");
    }

    @Test
    public void eachWayEarnsItsPoints() throws Exception {
        User user = earnPoints().tap("Rate the app").tap("Share the app").tap("Visit the website");
        assertEquals("6", user.text(R.id.txtPoint));
        assertEquals(3, user.outside.size());
        assertEquals(View.VISIBLE, user.view(R.id.imageTickShare).getVisibility());

        user.tap("Rate the app");
        assertEquals("8", user.text(R.id.txtPoint));
        assertEquals(4, user.outside.size());

        user.tap("Watch a video");
        assertEquals("13", user.text(R.id.txtPoint));
        user.tap("See a page ad");
        assertEquals("16", user.text(R.id.txtPoint));

        EarnPointActivity again = Robolectric.buildActivity(EarnPointActivity.class).setup().get();
        for (int id : new int[]{R.id.imageTickRate, R.id.imageTickShare, R.id.imageTickWebsite}) {
            assertEquals(View.VISIBLE, again.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aVideoThatFailsToLoadEarnsNothing() throws Exception {
        User user = earnPoints();
        Constant.adMobRewardVideoId = "";
        user.tap("Watch a video");
        assertEquals(user.activity().getString(R.string.reward_video_ad_failed), user.toast());
        assertEquals("0", user.text(R.id.txtPoint));
    }
}
