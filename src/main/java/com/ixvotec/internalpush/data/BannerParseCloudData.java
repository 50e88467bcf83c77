/*
 * Picks which cloud-configured banner promotion to show and sends reports about that choice.
 * startAsynPreLoadImg clears the state from the last round and parses this section's cloud JSON.
 * It then queues icon downloads for unexpired items and reports whether any item is inside its
 * valid time window. canShow runs each item through an ordered chain of FilterHelper checks and
 * keeps the first item that passes; if none passes, it resets rotation counters and checks once
 * more. getInfoForShowNt wraps the chosen item in an InfoForShowBanner, stores its show time and
 * reports the show, while canShowRedDot keeps the current item for as long as its package stays
 * uninstalled.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.Configure;
import com.ixvotec.internalpush.Banner;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.internalpush.ipc.IpcSpHelper;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.utils.FilterHelper;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.internalpush.utils.imgutil.ImagePathUtil;
import com.ijinshan.cloudconfig.common.CommonConfig;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 橫幅数据解析类
 * 
 */
public class BannerParseCloudData extends ParseCloudDataBase{
    /**
     * 单例对象
     */
    private static BannerParseCloudData mInstance = null;
    /**
     * 当前需要展示的信息
     */
    private Info mCurInfo = null;
    /**
     * 当前信息是否已经展示过一次
     */
    protected boolean mCurInfoHaveShowedOnce = false;
    
    /**
     * 初始化单例
     * @param context
     * */
    private BannerParseCloudData(Context context){
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any single caller.
        mContext = context.getApplicationContext();
        // Initialising the preference helper here lets canShow and getInfoForShowNt read and write
        // the last-show times without further setup.
        SharePreferenceHelper.init(context);
        InternalPushManager.mContext = mContext;
        ImagePathUtil.getInstance().addImgPathObject(this);
    }
    
    /**
     * 获取单例实例
     */
    public static BannerParseCloudData getInstance(Context context) {
        // Only the context from the first call is used; the contexts passed on later calls are
        // ignored.
        if (mInstance == null) {
            mInstance = new BannerParseCloudData(context);
        }
        return mInstance;
    }
    
    /**
     * {@inheritDoc}
     * */    
    public String getSectionName(){
        return "section_banner";
    }

    /**
     * {@inheritDoc}
     * */    
    public CopyOnWriteArrayList<Info> getDataList() {
        // Fills each item's local icon path from the section name and the icon URL, so every item
        // returned carries a path.
        for (Info info : mInfoList) {
            info.setLocalPathIconImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getIconImg()));        
        }
        // A boolean stored under the section name picks the group: true reports group 1 and false
        // reports group 2, together with the cloud "local_version" or "none". Each call sends this
        // report, including the call made from canShow.
        boolean bAbTest = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
        //ABtest上报
        String cloudVersion = CommonConfig.getInstanse().getString("local_version", "none");
        CMLog.d("cloudVersion =" + cloudVersion);
        if(bAbTest){
            //分组为实验组
            ReportInfocHelper.getInst().reportMagicInfoc(cloudVersion, 1, "banner", "");
        }else{
            //分组为对照组
            ReportInfocHelper.getInst().reportMagicInfoc(cloudVersion, 2, "banner", "");
        }
        return super.getDataList();
    }

    /**
     * {@inheritDoc}
     * */    
    @Override
    public void startAsynPreLoadImg() {
        // Clears the current pick, the candidate lists and the not-downloaded list, so nothing
        // chosen from the previous config survives the new parse.
        mCurInfo = null;
        mCurInfoHaveShowedOnce = false;
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        String config = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), getSectionName());
        CMLog.d("internal_push","bannerParseCloudData.startAsynPreLoadImg banner card json:"+config);
        CMLog.d("获取seting页魔方数据--------------------"+(config!=null?config.length():0));
        boolean hasTimeValidData = false;
        // mInfoList is read right after this call, so the download list and the report below
        // reflect the config string fetched above.
        parseData(config);
        ArrayList<String> paths = new ArrayList<String>();
        for (Info info : mInfoList) {
            if(info!=null){
                // Icons are queued only for items that have not expired. checkTimeValid is
                // evaluated separately and only decides whether hasTimeValidData is set.
                if(FilterHelper.checkTimeNotExpired(info)){
                    paths.add(info.getIconImg());
                }else{
                    CMLog.d("internal_push","bannerParseCloudData.startAsynPreLoadImg ProID:"+info.getProId()+"  已经过期，不下载资源素材");
                }
                if(info!=null&&FilterHelper.checkTimeValid(info)){
                    hasTimeValidData = true;
                }
            }
        }
        
        // Sends a report only when there is at least one item: action 21 if any item is
        // time-valid, otherwise action 22 with the URL-encoded result of innpush_getUrl("") as
        // data.
        if(!mInfoList.isEmpty()){
            int actionid = 0;
            if(hasTimeValidData){
                actionid = 21;
            }else{
                actionid = 22;
            }
            String data="";
            if(!hasTimeValidData){
                data = Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            }
            ReportInfocHelper.getInst().reportNeituiApp(10, actionid, "", 0, data, 0, 0, 0);
        }
        // Runs even when paths is empty, so the loader is always handed this section's list.
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), paths, null);
    }
    
    /**
     * 重置轮播次数的统计，然后再检测一次能否展示
     * @return 是否可以展示
     * **/
    private boolean resetHaveRotationTimesAndCheckAgain(boolean needReport){
        // Retries selection after the rotation quota is used up. For example, an item with
        // haveRotationTimes 3 and rotationTimes 3 drops back to 0, the counts are saved, and the
        // same filter chain as canShow runs again while the failure codes are recorded.
        boolean canShow =false;
        for (Info info : mInfoList) {
            //次数统计到了，重置轮播次数
            if(info != null&&info.getHaveRotationTimes() >= info.getRotationTimes()){
                info.setHaveRotationTimes(0);
            }
        }
        //保存统计数据
        savePromotionStatus(mInfoList);
        //自开屏的上一次展示时间 
        long lastShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time"+getSectionName(),0);
        //榜单的上一次展示时间
        long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time"+getSectionName(),0);
        StringBuilder errorStrBuider = new StringBuilder();
        int size = mInfoList.size();
        for (int i = 0; i < size; i++) {
            Info info = mInfoList.get(i);
            if(info!=null){
                // 过滤规则的错误码设置为无错误
                FilterHelper.s_error_code_check = 0;
                /** 注意，过滤规则的顺序不可随意修改 **/
                if(FilterHelper.checkIsNotInstalled(mContext, info)
                        && FilterHelper.checkTimeValid(info)
                        && FilterHelper.checkInterval(info, lastShowTime, lastShowHitTopTime)
                        && FilterHelper.checkShowTimes(info)
                        && FilterHelper.checkIsNotClicked(info)
                        && FilterHelper.checkIconImgDownloaded(info)
                        && FilterHelper.checkDayLimit(info)
                        && FilterHelper.checkInstallTime(info, mContext)){
                    canShow = true;
                    mAdCansShowList.add(info);
                    CMLog.d("internal_push","bannerParseCloudData.canShow()  name:"+info.getProName()+
                            "  pro_id:"+info.getProId()+"  filter rusult:"+ FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
                            +"   是否爆款:"+info.isHitTopApp());
                    // Stops at the first passing item, so mAdCansShowList holds at most one entry.
                    break;
                }else{
                    //第一个错误代码不需要分隔符！
                    if(i != 0){
                        errorStrBuider.append("!");
                    }
                    //记录不展示的原因的错误码
                    errorStrBuider.append(String.valueOf(info.getProId())).append(":").append(String.valueOf(FilterHelper.s_error_code_check));
                    //添加到素材下载失败的数据列表
                    addMaterialNotDownloadInfo(info,FilterHelper.s_error_code_check);
                    CMLog.d("internal_push","bannerParseCloudData.canShow()  name:"+info.getProName()+
                            "  pro_id:"+info.getProId()+"  filter rusult:"+ FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
                            +"   是否爆款:"+info.isHitTopApp());
                }
            }
        }
        CMLog.d("internal_push","bannerParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:"+canShow+"   mInfoList.size():"+mInfoList.size());
        // Kept so that reportCannotShow can send the same codes later.
        mErrorCodeStr = errorStrBuider.toString();
        // The not-downloaded report, with argument 3, goes out only when reporting was asked for
        // and this retry also found nothing.
        if(needReport && !canShow){
            doReportOfMaterialNotDownload(3);
        }
        return canShow;
    }
    
    /**
     * 上报不能展示时记录的错误代码
     * */
    public void reportCannotShow(){
        // Sends mErrorCodeStr from the most recent retry, along with the banner's current scene.
        ReportInfocHelper.getInst().reportNeituiApp(10, 4, "", 0, mErrorCodeStr, Banner.getInst().getScence(), 0, 0);
    }

    /**
     * {@inheritDoc}
     * */    
    @Override
    public boolean canShow(boolean isNewPlayer,boolean needReport) {
        CMLog.d("internal_push","bannerParseCloudData.canShow()");
        // Resets the per-check state so that getInfoForShowNt and canShowRedDot read only the item
        // chosen by this call.
        mCurInfo = null;
        mCurInfoHaveShowedOnce = false;
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        // Called for its side effects (local icon paths and the A/B report); its return value is
        // not used.
        getDataList();
        boolean bCanShow = false;
        // With no data, action 16 is reported, or 17 for a new player, with "10" as the data.
        if(mInfoList.isEmpty()){
            CMLog.d("internal_push","bannerParseCloudData.canShow()  没有数据");
            if(needReport){
                int actionid = 16;
                if(isNewPlayer){
                    actionid = 17;
                }
                ReportInfocHelper.getInst().reportNeituiApp(10, actionid,
                        "", 0, String.valueOf(10), Banner.getInst().getScence(), 0, 0);
            }
        }else{
            //自开屏的上一次展示时间 
            long lastShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time"+getSectionName(),0);
            //榜单的上一次展示时间
            long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time"+getSectionName(),0);
            //判断榜单的上一次展示时间是不是今天
            boolean isTodayLastShow = CommonUtil.isToday(lastShowHitTopTime);
            int size = mInfoList.size();
            for (int i = 0; i < size; i++) {
                Info info = mInfoList.get(i);
                if(info!=null){
                    // When the last hit-top show was not today, the day count and rotation count
                    // of each hit-top item drop to 0 in memory before filtering, so a new day
                    // starts fresh quotas.
                    if(!isTodayLastShow && info.isHitTopApp()){
                        //不是相同自然天，重置爆款的当天展示次数和轮播次数
                        info.setHaveDayLimit(0);
                        info.setHaveRotationTimes(0);
                        CMLog.d("internal_push","bannerParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次   lastShowHitTopTime:"+lastShowHitTopTime);
                    }
                    // 过滤规则的错误码设置为无错误
                    FilterHelper.s_error_code_check = 0;
                    if(FilterHelper.checkIsNotInstalled(mContext, info)
                            && FilterHelper.checkTimeValid(info)
                            && FilterHelper.checkInterval(info, lastShowTime, lastShowHitTopTime)
                            && FilterHelper.checkShowTimes(info)
                            && FilterHelper.checkIsNotClicked(info)
                            && FilterHelper.checkIconImgDownloaded(info)
                            && FilterHelper.checkDayLimit(info)
                            && FilterHelper.checkInstallTime(info, mContext)){
                        bCanShow = true;
                        mAdCansShowList.add(info);
                        CMLog.d("internal_push","bannerParseCloudData.canShow()  name:"+info.getProName()+
                                "  pro_id:"+info.getProId()+"  filter rusult:"+FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +"   是否爆款:"+info.isHitTopApp());
                        break;
                    }else{
                        CMLog.d("internal_push","bannerParseCloudData.canShow()  name:"+info.getProName()+
                                "  pro_id:"+info.getProId()+"  filter rusult:"+FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)+"   是否爆款:"+info.isHitTopApp());
                    }
                }
            }
            CMLog.d("internal_push","bannerParseCloudData.canShow()  canShow:"+bCanShow+"  mInfoList.size()"+mInfoList.size());
            // If the first pass finds no item, resetHaveRotationTimesAndCheckAgain gives exhausted
            // rotations one more chance.
            if(!bCanShow){
                // 重置轮播次数的统计，然后再检测一次能否展示
                bCanShow = resetHaveRotationTimesAndCheckAgain(needReport);
            }
            return bCanShow;
        }
        return bCanShow;
    }

    /**
     * 获取需要展示的信息
     * @param needReport 是否需要上报展示
     * @return 需要展示的信息，不能展示时为null
     * **/
    public InfoForShowBanner getInfoForShowNt(boolean needReport) {
        CMLog.d("internal_push","bannerParseCloudData.getInfoForShowNt()  reportShow:"+needReport);
        InfoForShowBanner infoForShow = null;
        // canShow is always called here with needReport true, so its no-data and filter reports
        // are sent whatever value needReport has. A true result means mAdCansShowList holds
        // exactly one item, so get(0) is in range.
        if(canShow(false,true)){
            mCurInfo = mAdCansShowList.get(0);
            // The red-dot argument is true exactly when the item has not yet been clicked.
            infoForShow = new InfoForShowBanner(mCurInfo.getProId(), mCurInfo.getPkgName(), mCurInfo.getProName(), mCurInfo.getLocalPathIconImg(),
                    mCurInfo.getTitle(), mCurInfo.getSubtitle(), mCurInfo.getButtonTxt(), mCurInfo.getProType(), mCurInfo.getRewardCounts(), mCurInfo.getJumpType(),
                    mCurInfo.getJumpUrl(), !mCurInfo.isHaveClicked(), mCurInfo.getDefaultJumpUrl(), mCurInfo.getPriority(), mCurInfo.getInstallTime());
            CMLog.d("internal_push","bannerParseCloudData.getInfoForShowNt()    新的展示       id:"+mCurInfo.getProId());
        }
        if(infoForShow != null && needReport)
        {    
            CMLog.d("internal_push","bannerParseCloudData.getInfoForShowNt()  updateShowedStatus      mCurInfoHaveShowedOnce:"+mCurInfoHaveShowedOnce);
            // Reached only when needReport is true, so a plain query does not count as a show.
            updateShowedStatus(infoForShow.getProId(), 1);
            // Stores the show time under one of two keys depending on whether the item is hit-top;
            // checkInterval reads these values on the next canShow.
            if(mCurInfo.isHitTopApp()){
                SharePreferenceHelper.setLong("last_show_hit_top_time"+getSectionName(), System.currentTimeMillis());
            }else{
                SharePreferenceHelper.setLong("last_show_open_screen_time"+getSectionName(), System.currentTimeMillis());
            }
            // canShow clears this flag on each call, and this method calls canShow first.
            if(!mCurInfoHaveShowedOnce)
            {
                ReportInfocHelper.getInst().reportNeituiApp(10, 1, infoForShow.getPkgName(), 
                        infoForShow.getProId(),"", Banner.getInst().getScence(),0, infoForShow.getPriority());
                CMLog.d("internal_push","bannerParseCloudData.getInfoForShowNt()  上报展示PV");
                mCurInfoHaveShowedOnce = true;
            }
        }
        return infoForShow;
    }

    /**
     * Returns the chosen banner as a JSON string, or null when nothing can be shown.
     */
    public String getInfoForShow(boolean needReport) {
        InfoForShowBanner infoForShowBanner = getInfoForShowNt(needReport);
        return infoForShowBanner==null?null:infoForShowBanner.toJson();
    }

    /**
     * 是否可以显示小红点
     * @return 是否展示
     * */
    public boolean canShowRedDot() {
        boolean canShowRedDot = false;
        // While the previously chosen package is still not installed, that item is kept; the dot
        // appears only if it has been shown fewer than 1 time, that is, never.
        if(mCurInfo!=null && FilterHelper.checkIsNotInstalled(mContext, mCurInfo)){
            //上一个商品仍未安装
            if(mCurInfo.getHaveShowedCount() < 1)
            {    
                //次数限制为1次
                canShowRedDot = true;
            }
            CMLog.d("internal_push","bannerParseCloudData.canShowRedDot()    上一个展示      id:"+mCurInfo.getProId());
        }else if(canShow(false,false)){
            //重新选一个展示
            mCurInfo = mAdCansShowList.get(0);
            if(mCurInfo.getHaveShowedCount() < 1)
            {    
                //次数限制为一次
                canShowRedDot = true;
            }   
             CMLog.d("internal_push","bannerParseCloudData.canShowRedDot()    新的展示      id:"+mCurInfo.getProId());
        }
        CMLog.d("internal_push","bannerParseCloudData.canShowRedDot()   canShowRedDot:"+canShowRedDot);
        return canShowRedDot;
    }
}
