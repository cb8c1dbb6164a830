/*
 * Central holder of app-wide constants: input-check patterns, storage paths, messaging and HTTP
 * endpoints, storage bucket names and message receipt codes. It also keeps a few mutable static
 * fields that screens read and write as shared global state.
 */
package com.belnevia.app;

import com.belnevia.util.YiFileUtils;

public class AppConstant {

    private AppConstant(){

    }

    /**
     * Only lowercase letters or digits, at least five of them; e.g. abc12 matches, while Abc12 and
     * abc1 do not.
     */
    public static final String USER_NAME_REGEXP = "^[a-z0-9]{5,}$";
    /**
     * Digits only, with at least one nonzero digit: 007 matches, while 000 and the empty string do
     * not.
     */
    public static final String USER_NUM_REGEXP = "^[0-9]*[1-9][0-9]*$";
    /**
     * Example 13812345678 matches: the leading 1, then 3 for the bracket class, then the nine
     * digits 812345678.
     */
    public static final String USER_PHONE_REGEXP = "^[1][3,4,5,8,7]+\\d{9}";

    public static final String DB_NAME = "health.db3";

    public static final String DB_PASSWORD = "";

    /**
     * Resolved once when the class loads, so later changes to the store path are not picked up;
     * the database, thumb and cache paths all hang off it.
     */
    public static final String WORK_PATH = YiFileUtils.getStorePath() + "belnevia/";
    public static final String DB_PATH = WORK_PATH;

    public static final String THUMB_PATH = WORK_PATH + "thumb/";
    public static final String CACHE_PATH = WORK_PATH + "cache/";

    public static final int IM_PORT = 5522;
    public static final String IM_HOST_DOMAIN = "203.0.113.20";
    public static final String IM_GROUP_ROOM = "group-chat";
    public static final String IM_RESOURCE = "Android";

    public static final String PRE_IM_USERNAME = "huser";

    public static final String PASSWORD_KEY = "REPLACE_ME_KEY16";

    // notification action
    public final static String NOTIFICATION_EXIT = "com.chyitech.yiim.ACTION_EXIT";

    public static final String HTTP_HOST_NAME = "http://api.example";

    public static final String WEB_HOST_NAME = "http://test.example";

    public static final String CHAT_SERVER_URL = "http://203.0.113.10:10301";

    public static final String CONFIGURATION_PATH = WEB_HOST_NAME + "/health/user/getCommonParams";

    public static final String DOWNLOAD_PATH = "https://download.example/android/app.apk";

    public static final String ENDPOINT = "oss-cn-beijing.aliyuncs.com";

    public static final String BUCKET_IMAGE = "app-image";
    public static final String BUCKET_AUDIO = "app-audio";
    public static final String BUCKET_AVATAR = "app-avatar";

    public static final int MESSAGE_RECEIPT_ERROR = 0;//发送失败
    public static final int MESSAGE_RECEIPT_SENDING = 1;//未发送或者发送中
    public static final int MESSAGE_RECEIPT_FINISH = 2;//接收方已接收

    /**
     * Not final: these statics are shared mutable state, and the unread count is kept as a string
     * rather than a number.
     */
    public static String MESSAGENUM = "0";//未读消息数

    public static String cityId;//市id
    public static String provinceId;//省id

    public static int startTimeHour;
    public static int startTimeMinute;
    public static int endTimeHour;
    public static int endTimeMinute;

    private static String TITLEID;//职称ID
    public static String DEPID;//科室ID

    public static boolean isOpenapp;//是否是打开app
    public static String recordid;

}
