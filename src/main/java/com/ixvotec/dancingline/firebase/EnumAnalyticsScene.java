/*
 * Maps ad scene codes to analytics scene labels. The keys are 0, 1, 5 and 6, so getValu(5) gives
 * DL_AD_RV, while an unlisted code such as 2 gives the string "null".
 */
package com.ixvotec.dancingline.firebase;

public enum EnumAnalyticsScene
{
    Action_0(0,"null"),
    Action_1(1,"DL_AD_interstitial"),
    Action_2(5,"DL_AD_RV"),
    Action_3(6,"DL_AD_Banner")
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

    EnumAnalyticsScene(Integer key, String val) {
        this.key = key;
        this.val = val;
    }

    public static String getValu(Integer value){
        for (EnumAnalyticsScene scene : EnumAnalyticsScene.values()) {
            if(scene.key().equals(value)){
                return scene.val();
            }
        }
        return "null";
    }

}
