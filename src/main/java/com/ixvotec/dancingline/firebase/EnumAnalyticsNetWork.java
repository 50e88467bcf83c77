/*
 * Maps network type codes, held as strings, to the labels sent with analytics events. getValu
 * returns the label whose key equals the input, so "3" gives wifi; any other or null input gives
 * the string "null".
 */
package com.ixvotec.dancingline.firebase;

public enum EnumAnalyticsNetWork {
    Action_0("0","null"),
    Action_1("1","2g"),
    Action_2("2","3g"),
    Action_3("3","wifi"),
    Action_4("4","no_network"),
    Action_5("5","4g"),
    Action_6("6","mobile_unknow");

    //成员变量
    private final String key;

    private final String val;

    public String key() {
        return key;
    }

    public String val() {
        return val;
    }

    EnumAnalyticsNetWork(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public static String getValu(String value){
        for (EnumAnalyticsNetWork netWork : EnumAnalyticsNetWork.values()) {
            if(netWork.key().equals(value)){
                return netWork.val();
            }
        }
        return "null";
    }
}
