/*
 * Fixed game numbers: quiz values (time, stop, pass, fifty-fifty) and the free points each earn
 * action grants. EarnPointActivity both shows and awards these amounts.
 */
package com.calritix.util;

import java.io.Serializable;

public class QuizUtil implements Serializable {

    public static final int QUIZ_TOTAL_TIME = 45;
    public static final int STOP_TIME = 20;
    public static final int PASS_QUESTION = 30;
    public static final int FIFTY_FIFTY = 15;

    // here you can modify free point
    public static final int SHARE_APP = 2;
    public static final int RATE_APP = 2;
    public static final int WEBSITE = 2;
    public static final int VIDEO_ADS = 5;
    public static final int PAGE_ADS = 3;

}
