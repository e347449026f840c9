/*
 * Holds app-wide configuration as static fields: a server base URL and the endpoint URLs built
 * from it, AdMob unit ids and on/off flags, and the JSON key names used to read server responses.
 * The ad ids, ad counters, ad flags, stage list and success counter are non-final, so they are
 * shared mutable state reached through static access.
 */
package com.calritix.util;

import com.calritix.item.ItemStage;

import java.io.Serializable;
import java.util.ArrayList;

public class Constant implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read from the quiz.server.url system property, falling back to the default. The final URLs
     * below are concatenated from it once, during class initialization, so setting the property
     * after this class loads changes none of them.
     */
    private static String SERVER_URL = System.getProperty("quiz.server.url", "http://quiz-server.example/php_web/");

    public static final String IMAGE_PATH = SERVER_URL + "images/";
    /**
     * These stay null or zero until assigned from outside this class, since Java gives static
     * fields those defaults.
     */
    public static String adMobPublisherId;
    public static String adMobBannerId;
    public static String adMobInterstitialId;
    public static String adMobRewardVideoId;
    public static int AD_COUNT;
    public static int AD_COUNT_SHOW;

    /**
     * Each ad flag starts false. While it stays false, BannerAds hides its layout and
     * EarnPointActivity hides and ignores the matching ad row.
     */
    public static boolean isBanner = false;
    public static boolean isInterstitial = false;
    public static boolean isRewardVideoAds = false;


    /**
     * This is the key of the top-level JSON array in server replies; EarnPointActivity reads the
     * first element of this array and takes its msg value.
     */
    public static final String ARRAY_NAME = "QUIZ_APP";
    public static final String MSG = "msg";
    public static final String STATUS = "status";
    public static final String SUCCESS = "success";

    /**
     * This is the single POST endpoint that EarnPointActivity uses; the action is named inside the
     * encoded data payload rather than in the query string.
     */
    public static final String API_URL = SERVER_URL + "api.php";
    public static final String LOGIN_URL = SERVER_URL + "api.php?users_login";
    public static final String REGISTER_URL = SERVER_URL + "api.php?user_register";
    public static final String FORGOT_PASSWORD_URL = SERVER_URL + "api.php?forgot_pass";
    public static final String LEVEL_URL = SERVER_URL + "api.php?level_list";
    /**
     * The level id is appended to this prefix at use, for example a level id of 3 gives
     * api.php?level_id=3.
     */
    public static final String STAGE_URL = SERVER_URL + "api.php?level_id=";
    public static final String PROFILE_URL = SERVER_URL + "api.php?user_profile";
    public static final String LEVEL_SAVE_URL = SERVER_URL + "api.php?level_solved";
    public static final String QUESTION_SAVE_URL = SERVER_URL + "api.php?question_solved";
    public static final String USER_DATA_URL = SERVER_URL + "api.php?user_data";
    public static final String RESET_USER_DATA_URL = SERVER_URL + "api.php?reset_user_data";
    public static final String LEADER_BOARD_URL = SERVER_URL + "api.php?user_leader_board";
    public static final String LUCKY_WHEEL_URL = SERVER_URL + "api.php?spinner_blocks";

    public static final String APP_DESC = "app_description";
    public static final String APP_IMAGE = "app_logo";
    public static final String APP_NAME = "app_name";
    public static final String APP_VERSION = "app_version";
    public static final String APP_AUTHOR = "app_author";
    public static final String APP_CONTACT = "app_contact";
    public static final String APP_EMAIL = "app_email";
    public static final String APP_WEBSITE = "app_website";
    public static final String APP_PRIVACY_POLICY = "app_privacy_policy";

    public static final String LEVEL_ARRAY = "Level";
    /**
     * LEVEL_ID and QUES_ID are both "id", and QUESTION_LEVEL_ID and QUES_LEVELID are both
     * "level_id", so each pair reads the same JSON field in its own kind of object.
     */
    public static final String LEVEL_ID = "id";
    public static final String LEVEL_NAME = "level_name";
    public static final String LEVEL_POINT = "required_points";
    public static final String LEVEL_TOTAL_QUE = "total_questions";

    public static final String QUESTION_ARRAY = "Question";
    public static final String QUESTION_POINT = "points";
    public static final String QUESTION_LEVEL_ID = "level_id";
    public static final String QUESTION_ID = "question_id";

    public static final String QUES_QUESNO = "question_order";
    public static final String QUES_QUESTION = "question_title";
    public static final String QUES_ID = "id";
    public static final String QUES_ANS = "question_ans";
    public static final String QUES_OPTA = "option1";
    public static final String QUES_OPTB = "option2";
    public static final String QUES_OPTC = "option3";
    public static final String QUES_OPTD = "option4";
    public static final String QUES_LEVELID = "level_id";

    /**
     * This is a single list shared process-wide; every caller sees and mutates the same instance.
     */
    public static ArrayList<ItemStage> mStageList = new ArrayList<>();

    public static int GET_SUCCESS_MSG = 0;

    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "name";
    public static final String USER_PHONE = "phone";
    public static final String USER_EMAIL = "email";
    public static final String USER_IMAGE = "user_pro_image";

    /**
     * This is the same key as USER_NAME; the two differ only in which response they are read from.
     */
    public static final String LEADER_BOARD_NAME = "name";
    public static final String LEADER_BOARD_POINT = "user_points";
    public static final String LEADER_BOARD_NUMBER = "no";
    public static final String LEADER_BOARD_IMAGE = "profile_img";

    public static final String LUCKY_WHEEL_POINT = "block_points";
    public static final String LUCKY_WHEEL_BG = "block_bg";
}
