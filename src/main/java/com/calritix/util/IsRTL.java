/*
 * Forces right-to-left layout on an activity's window when the isRTL string resource parses as
 * true. It does so only on API 17 (JELLY_BEAN_MR1) or later, where setLayoutDirection exists.
 */
package com.calritix.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.calritix.youarewinner.R;

public class IsRTL {

    public static void ifSupported(Activity activity){

        if(Boolean.parseBoolean(activity.getString(R.string.isRTL))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }

}
