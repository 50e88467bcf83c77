/*
 * Holds one banner's display fields and converts them to and from a JSON object with fixed keys,
 * so a banner chosen by BannerParseCloudData can be passed around as a string. The first
 * constructor takes the values directly and stores the red-dot flag as "1" or "0". The JSON
 * constructor sets only the keys that are present and non-null, and toJson writes every field back
 * under the same keys.
 */
package com.ixvotec.internalpush.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 橫幅展示信息类
 * 
 */
public class InfoForShowBanner extends InfoForShow{
    /**
     * 本地图標資源路徑
     */
    private String mIconImagePath;
    /**
     * 標題
     */
    private String mTitle;
    /**
     * 副標題
     */
    private String mSubtitle;
    /**
     * 按鈕文案
     */
    private String mButtonTxt;
    /**
     * 引導類型
     */
    private int mProType ;
    /**
     * 獎勵數量
     */
    private int mRewardCounts;
    /**
     * 是否顯示角標："1"：顯示；"0"：不顯示
     */
    private String mShowRedDot ;
    /**
     * 安装后指定时间
     */
    private int mInstallTime;

    public InfoForShowBanner(long proId,String pkgName,String proName,String iconImagePath,String title,String subtitle,String buttonTxt,int proType, int rewardCounts,int jumpType,
                      String jumpUrl,boolean canShowRedDot,String defaultJumpUrl,long priority,int installTime){
        mProId = proId;
        mPkgName = pkgName;
        mProName = proName;
        mIconImagePath = iconImagePath;
        mTitle = title;
        mSubtitle = subtitle;
        mButtonTxt = buttonTxt;
        mProType = proType;
        mRewardCounts = rewardCounts;
        mJumpType = jumpType;
        mJumpUrl = jumpUrl;
        // true becomes "1" and false becomes "0", which isShowRedDot maps back.
        mShowRedDot = String.valueOf(canShowRedDot?1:0);
        mDefaultJumpUrl = defaultJumpUrl;
        mPriority = priority;
        mInstallTime = installTime;
    }
    
    /**
     * 从JSON创建信息类
     */
    public InfoForShowBanner(String json){
        // A null or empty string leaves every field at its default, 0 or null.
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonData = new JSONObject(json);
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the field unchanged.
                if (!jsonData.isNull("pro_id")) {
                    mProId = jsonData.getLong("pro_id");
                }
                if (!jsonData.isNull("pkg_name")) {
                    mPkgName = jsonData.getString("pkg_name");
                }
                if (!jsonData.isNull("pro_name")) {
                    mProName = jsonData.getString("pro_name");
                }
                if (!jsonData.isNull("icon_image_path")) {
                    mIconImagePath = jsonData.getString("icon_image_path");
                }
                if (!jsonData.isNull("title")) {
                    mTitle = jsonData.getString("title");
                }
                if (!jsonData.isNull("subtitle")) {
                    mSubtitle = jsonData.getString("subtitle");
                }
                if (!jsonData.isNull("button_txt")) {
                    mButtonTxt = jsonData.getString("button_txt");
                }
                if (!jsonData.isNull("pro_type")) {
                    mProType = jsonData.getInt("pro_type");
                }
                if (!jsonData.isNull("reward_counts")) {
                    mRewardCounts = jsonData.getInt("reward_counts");
                }
                if (!jsonData.isNull("jump_type")) {
                    mJumpType = jsonData.getInt("jump_type");
                }
                if (!jsonData.isNull("jump_url")) {
                    mJumpUrl = jsonData.getString("jump_url");
                }
                if (!jsonData.isNull("show_red_dot_setting_card")) {
                    mShowRedDot = jsonData.getString("show_red_dot_setting_card");
                }
                if (!jsonData.isNull("default_jump_url")) {
                    mDefaultJumpUrl = jsonData.getString("default_jump_url");
                }
                if (!jsonData.isNull("install_time")) {
                    mInstallTime = jsonData.getInt("install_time");
                }
                // optLong gives 0 when "priority" is missing or is not a number, instead of
                // throwing like the getters above.
                mPriority = jsonData.optLong("priority");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJson(){
        JSONObject jsonData = new JSONObject();
        try {
            // org.json drops a key whose value is null, so null strings are left out of the output
            // and stay null when the JSON is read back.
            jsonData.put("pro_id", mProId);
            jsonData.put("pkg_name", mPkgName);
            jsonData.put("pro_name", mProName);
            jsonData.put("icon_image_path", mIconImagePath);
            jsonData.put("title", mTitle);
            jsonData.put("subtitle", mSubtitle);
            jsonData.put("button_txt", mButtonTxt);
            jsonData.put("pro_type", mProType);
            jsonData.put("reward_counts", mRewardCounts);
            jsonData.put("jump_type", mJumpType);
            jsonData.put("jump_url", mJumpUrl);
            jsonData.put("show_red_dot_setting_card", mShowRedDot);
            jsonData.put("default_jump_url", mDefaultJumpUrl);
            jsonData.put("priority", mPriority);
            jsonData.put("install_time", mInstallTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData.toString();
    }
    
    /**
     * 獲取本地圖標資源路徑
     * @return 文件路徑
     */
    public String getIconImagePath(){
        return mIconImagePath;
    }
    /**
     * 設置本地圖標資源路徑
     * @param iconImagePath 文件路徑
     */
    public void setIconImagePath(String iconImagePath){
        mIconImagePath = iconImagePath;
    }
    /**
     * 獲取標題
     */
    public String getTitle() {
        return mTitle;
    }
    /**
     * 設置標題
     * @param title 标题
     */
    public void setTitle(String title) {
        mTitle = title;
    }
    /**
     * 獲取副標題
     */
    public String getSubtitle() {
        return mSubtitle;
    }
    /**
     * 設置副標題
     */
    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }
    /**
     * 獲取按鈕文案
     */
    public String getButtonTxt() {
        return mButtonTxt;
    }
    /**
     * 設置按鈕文案
     */
    public void setButtonTxt(String buttonTxt) {
        mButtonTxt = buttonTxt;
    }
    /**
     * 獲取引導類型
     */
    public int getProType() {
        return mProType;
    }
    /**
     * 設置引導類型
     */
    public void setProType(int proType) {
        mProType = proType;
    }
    /**
     * 獲取獎勵數量
     */
    public int getRewardCounts() {
        return mRewardCounts;
    }
    /**
     * 設置獎勵數量
     */
    public void setRewardCounts(int rewardCounts) {
        mRewardCounts = rewardCounts;
    }
    /**
     * 是否可以展示紅點
     */
    public boolean isShowRedDot() {
        // Only the exact string "1" counts; null, "0" or "true" give false.
        return "1".equals(mShowRedDot);
    }
    /**
     * 設置是否可以展示紅點
     */
    public void setShowRedDot(String canShowRedDot) {
        // Stores the raw string, so any value other than "1" turns the dot off.
        mShowRedDot = canShowRedDot;
    }
    /**
     * 获取安装后指定时间参数
     * */
    public int getmInstallTime() {
        return mInstallTime;
    }
    /**
     * 设置安装后指定时间参数
     * */
    public void setmInstallTime(int mInstallTime) {
        this.mInstallTime = mInstallTime;
    }
}
