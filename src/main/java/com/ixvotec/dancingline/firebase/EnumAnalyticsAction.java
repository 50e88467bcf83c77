/*
 * Maps the numeric ad action codes sent by the game to Firebase event names, and the keys are not
 * contiguous. getValu scans every constant and returns the name whose key equals the code; when
 * none matches, including for null, it returns the string "null". For example, 7 gives DL_AD_close
 * and 5 gives "null".
 */
package com.ixvotec.dancingline.firebase;

public enum EnumAnalyticsAction {
    Action_0(0,"null"),
    Action_1(1,"DL_AD_impression"),
    Action_2(2,"DL_AD_click"),
    Action_3(3,"DL_AD_playstart"),
    Action_4(4,"DL_AD_playfinish"),
    Action_7(7,"DL_AD_close"),
    Action_8(8,"DL_AD_mediationrequest"),
    Action_10(10,"DL_AD_showfailed"),
    Action_101(101,"DL_AD_gamerequest"),
    Action_102(102,"DL_AD_showchance"),
    Action_103(103,"DL_AD_requestsuccess"),
    Action_104(104,"DL_AD_requestfailed"),
    Action_105(105,"DL_AD_cache"),
    Action_106(106,"DL_AD_loading")
    ;

    //成员变量
    private final Integer key;

    private final String val;

    public Integer key() {
        return key;
    }

    public String val() {
        return val;
    }

    EnumAnalyticsAction(Integer key, String val) {
        this.key = key;
        this.val = val;
    }

    public static String getValu(Integer value){
        for (EnumAnalyticsAction action : EnumAnalyticsAction.values()) {
            if(action.key().equals(value)){
                return action.val();
            }
        }
        return "null";
    }
}
