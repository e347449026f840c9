/*
 * Makes the status bar transparent over the gradient window background for each activity that
 * calls it.
 */
package com.calritix.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import com.calritix.youarewinner.R;

public class StatusBarUtil {

    /** Draws the window's gradient behind a transparent status bar. */
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        // Without this flag the window ignores setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setBackgroundDrawableResource(R.drawable.gradient_background);
    }
}
