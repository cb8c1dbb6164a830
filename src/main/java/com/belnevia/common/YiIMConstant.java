/*
 * Holds the same three input patterns as AppConstant, plus an exit notification action whose text
 * differs from AppConstant's.
 */
package com.belnevia.common;

public class YiIMConstant {
    public static final String USER_NAME_REGEXP = "^[a-z0-9]{5,}$";
    public static final String USER_NUM_REGEXP = "^[0-9]*[1-9][0-9]*$";
    public static final String USER_PHONE_REGEXP = "^[1][3,4,5,8,7]+\\d{9}";

    private YiIMConstant(){

    }


    // notification action
    public final static String NOTIFICATION_EXIT="com.belnevia.health.ACTION_EXIT";


}
