package com.calritix.youarewinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: opens the app's launcher activity under Robolectric against the
 * quiz server stand-in, prints the first screen, then taps each label given in -Dtaps (separated
 * by commas; "back" presses back, "wait N" lets N seconds pass) and prints the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        User user = new User();
        System.out.print(user.screen());
        for (String step : System.getProperty("taps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.equals("back")) {
                user.back();
            } else if (step.startsWith("wait ")) {
                user.waitSeconds(Integer.parseInt(step.substring(5).trim()));
            } else {
                user.tap(step);
            }
            System.out.print(user.screen());
        }
    }
}
