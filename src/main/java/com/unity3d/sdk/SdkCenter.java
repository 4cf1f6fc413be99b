/*
 * Connects a Unity game to Android billing, ads and analytics through one shared instance.
 * Unity-facing methods such as IapBuyProduct, showVideoAd and showFullAd store the current product
 * or ad point in fields and log an analytics event. They then pass the work to the purchase
 * managers, or to unnamed.PKjnr on the UI thread. Results come back as callbacks that post
 * messages to the Unity object "CallbackCenter". init must run first: it stores the activity,
 * reads the saved VIP flag and builds both purchase managers, and until then checkInit makes most
 * ad calls do nothing.
 */
package com.unity3d.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.PKjnr;
import com.games.planet.invader.UnityPlayerActivity;
import com.prosfun.core.pay.PayResult;
import com.prosfun.core.pay.YxSVj;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import unnamed.BLeZm;
import unnamed.HcXID;
import unnamed.OpZAr;
import unnamed.PnCyy;
import unnamed.jZTKT;
import unnamed.mKcTv;
import unnamed.rtjkd;

/**
 * Created eagerly and returned by getInstance, so the activity, flags and pending purchase fields
 * below all live on this one object.
 */
public class SdkCenter {
    static SdkCenter instance = new SdkCenter();

    /**
     * Order matters because adReward sends ordinal()+1: ShowFinish reaches Unity as "1",
     * ShowFailed as "2" and ShowSkip as "3", so reordering the constants changes what Unity
     * receives.
     */
    enum VideoState {
        ShowFinish, ShowFailed, ShowSkip
    }

    private UnityPlayerActivity m_activity;
    private rtjkd m_preference;
    private boolean m_isInit = false;

    /**
     * init loads the VIP flag from preferences and setIsVip sets it. The two allow flags are
     * always its negation and control banners and full-screen ads.
     */
    private boolean m_isVip = false;
    private boolean m_allowShowBanner = true;
    private boolean m_allowShowFull = true;

    private boolean m_isShowingAD = true;
    private boolean m_homeEnterFullAdEnabled = true;

    /**
     * Incremented by onEnterForeground and never reset, so only its first value is treated
     * specially.
     */
    private int m_resumeCount;

    /**
     * Last ad point ids passed to the video and full-screen calls. The one-argument track methods
     * read these fields, so an event reports the code of whichever point was set most recently.
     */
    private static String m_videoPointId;
    private static String m_fullPointId;

    private BLeZm inappManager;
    private OpZAr subsManager;

    /**
     * Pending purchase: the item id Unity passed and the product id it maps to. IapBuyProduct sets
     * both, and each new purchase overwrites them; the pay success and fail callbacks compare
     * against them.
     */
    private String m_payItemId;
    private String m_payProductId;

    /**
     * In mode 1, IapBuyProduct reports success without billing. Mode 0, returned here, sends
     * purchases to the real managers and lets subscription state reach Unity.
     */
    public int getTestMode() {
        return 0;
    }

    static void logDebug(String text) {
        Log.i("SdkCenter", text);
    }

    public static SdkCenter getInstance() {
        return instance;
    }

    /**
     * Subscription manager that also tells Unity the subscription is off when an update arrives
     * with no purchases.
     */
    public class MySubsManager extends OpZAr {
        public MySubsManager(Context context, String[] skuIds, YxSVj payCallBack) {
            super(context, skuIds, payCallBack);
        }

        @Override
        public void onPurchasesUpdated(List<PKjnr> purchases) {
            // The base handling runs first. This override only ever sends state "0", for a null or
            // empty list; state "1" comes from onQuerySuccess.
            super.onPurchasesUpdated(purchases);
            logDebug("onPurchasesUpdated:" + purchases);
            if (purchases == null || purchases.size() == 0) {
                if (getTestMode() == 0) {
                    UnityPlayer.UnitySendMessage("CallbackCenter", "SetSubscribeState", "0");
                }
            }
        }
    }

    /**
     * Sets the activity that checkInit, the purchase calls and the ad calls depend on. Calling it
     * again builds new managers and rereads the VIP flag.
     */
    public void init(UnityPlayerActivity activity) {
        m_isInit = true;
        m_activity = activity;

        // The VIP flag is saved under "is_vip" and survives restarts. A missing key means not VIP,
        // so banners and full ads stay allowed.
        m_preference = mKcTv.rgDjg(activity);
        m_isVip = m_preference.getBoolean("is_vip", false);
        m_allowShowBanner = !m_isVip;
        m_allowShowFull = !m_isVip;

        // Manager for one-time products; its callbacks ignore every type except "inapp".
        inappManager = new BLeZm(activity, new YxSVj() {
            @Override
            public void onQuerySuccess(String type, List<PKjnr> purchases) {
            }

            @Override
            public void onPaySuccess(String type, PKjnr purchase) {
                if ("inapp".equals(type)) {
                    // A purchase whose VcNta() differs from m_payProductId belongs to some other
                    // request and is only logged. A matching purchase or a null one counts as this
                    // request, e.g. after IapBuyProduct("2") a success carrying the product mapped
                    // from "2" sends "1".
                    if (purchase != null && !purchase.VcNta().equals(m_payProductId)) {
                        logDebug("onPaySuccessOther:" + purchase);
                    } else {
                        if (m_payItemId != null) {
                            logDebug("onPaySuccess:" + m_payItemId + ", " + purchase);
                            // The event id equals the item number, so buying "3" is counted as
                            // event 3. The event is skipped when no IapBuyProduct call has set
                            // m_payItemId.
                            jZTKT.rgDjg("c_iap_ok", getIapEventId(m_payItemId));
                        }
                        UnityPlayer.UnitySendMessage("CallbackCenter", "OnIapBuyFinish", "1");
                    }
                }
            }

            @Override
            public void onPayFail(String type, String id, @Nullable PKjnr purchase, PayResult payResult) {
                if ("inapp".equals(type)) {
                    // Uses the same match as the success path, so only a failure of the pending
                    // product, or one with no purchase, sends "0" to Unity.
                    if (purchase != null && !purchase.VcNta().equals(m_payProductId)) {
                        logDebug("onPayFailOther:" + m_payProductId);
                    } else {
                        logDebug("onPayFail:" + m_payItemId + ", code:" + payResult.resultCode + ", " + payResult.toString());
                        UnityPlayer.UnitySendMessage("CallbackCenter", "OnIapBuyFinish", "0");
                    }
                }
            }
        });
        // The subscription product is the one mapped from item "7", and it is the only sku given
        // to this manager.
        String subsProductId = getIapProductId("7");
        subsManager = new MySubsManager(activity, new String[]{subsProductId}, new YxSVj() {
            @Override
            public void onQuerySuccess(String type, List<PKjnr> purchases) {
                // State becomes 1 if any returned purchase matches the subscription product. It
                // stays 0 for null, empty or only other purchases, e.g. a list holding one
                // purchase of the item "7" product sends "1".
                int state = 0;
                if (purchases != null) {
                    for (PKjnr purchase : purchases) {
                        if (subsProductId.equals(purchase.VcNta())) {
                            state = 1;
                        }
                    }
                }
                if (getTestMode() == 0) {
                    UnityPlayer.UnitySendMessage("CallbackCenter", "SetSubscribeState", state != 0 ? "1" : "0");
                }
                logDebug("onSubsQuerySuccess:" + purchases);
            }

            @Override
            public void onPaySuccess(String type, PKjnr purchase) {
                // Matches purchases the same way as the one-time path but records no analytics
                // event.
                if ("subs".equals(type)) {
                    if (purchase != null && !purchase.VcNta().equals(m_payProductId)) {
                        logDebug("onSubsPaySuccessOther:" + purchase);
                    } else {
                        logDebug("onSubsPaySuccess:" + purchase);
                        UnityPlayer.UnitySendMessage("CallbackCenter", "OnIapBuyFinish", "1");
                    }
                }
            }

            @Override
            public void onPayFail(String type, String id, @Nullable PKjnr purchase, PayResult payResult) {
                if ("subs".equals(type)) {
                    if (purchase != null && !purchase.VcNta().equals(m_payProductId)) {
                        logDebug("onSubsPayFailOther:" + purchase);
                    } else {
                        logDebug("onSubsPayFail");
                        UnityPlayer.UnitySendMessage("CallbackCenter", "OnIapBuyFinish", "0");
                    }
                }
            }
        });

        // The same call loadVideoAd makes, issued here once billing is set up.
        unnamed.PKjnr.rgDjg().YxSVj(m_activity);
    }

    /**
     * Guard for calls that need an activity. It fails until init and again after sdkExit clears
     * m_isInit; sdkExit leaves m_activity as it is.
     */
    boolean checkInit() {
        if (!m_isInit || m_activity == null) {
            logDebug("checkInit failed");
            return false;
        }
        return true;
    }

    public void sdkExit() {
        m_isInit = false;
    }

    /**
     * Checks the activity before posting and again inside the UI-thread task, then hands the
     * policy page to whatever app handles an ACTION_VIEW intent.
     */
    public void jumpToPrivacy() {
        if (m_activity == null) return;
        m_activity.runOnUiThread(() -> {
            if (m_activity == null) return;
            Uri uri = Uri.parse("https://privacy.example/policy");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            m_activity.startActivity(intent);
        });
    }

    /**
     * Drops the action when init has not yet set an activity, so wrapped work has no effect before
     * init.
     */
    public void runOnUiThread(Runnable action) {
        if (m_activity != null) {
            m_activity.runOnUiThread(action);
        }
    }

    /**
     * Maps Unity item ids to store product ids, with "7" being the subscription. Any other id
     * falls back to item "1"'s product, so an unknown id starts a purchase of that product rather
     * than failing.
     */
    public String getIapProductId(String id) {
        switch (id) {
            case "1":
            {
                return "com.games.planet.invader1";
            }
            case "2":
            {
                return "com.games.planet.invader2";
            }
            case "3":
            {
                return "com.games.planet.invader3";
            }
            case "4":
            {
                return "com.games.planet.invader4";
            }
            case "5":
            {
                return "com.games.planet.invader5";
            }
            case "6":
            {
                return "com.games.planet.invader7";
            }
            case "7": // subscription
            {
                return "com.games.planet.invader6";
            }
        }
        return "com.games.planet.invader1";
    }

    /**
     * Analytics id for an item: its number for "1" to "7" and 0 for anything else. Unlike
     * getIapProductId, an unknown id is not treated as item 1.
     */
    public int getIapEventId(String id) {
        switch (id) {
            case "1":
            {
                return 1;
            }
            case "2":
            {
                return 2;
            }
            case "3":
            {
                return 3;
            }
            case "4":
            {
                return 4;
            }
            case "5":
            {
                return 5;
            }
            case "6":
            {
                return 6;
            }
            case "7":
            {
                return 7;
            }
        }
        return 0;
    }

    /**
     * Results arrive in the subscription manager's onQuerySuccess, which sends the state to Unity.
     * Before init the manager is null and nothing happens.
     */
    public void querySubscribe() {
        if (subsManager != null) {
            subsManager.queryPurchases();
        }
    }

    /**
     * Records the pending item before starting billing so the callbacks can match its result. Item
     * "7" goes through the subscription manager and every other id through the one-time manager.
     */
    public void IapBuyProduct(String id) {
        m_payItemId = id;
        m_payProductId = getIapProductId(id);

        logDebug("IapBuyProduct:" + m_payItemId);
        
        // Logged when the purchase starts, whether or not it later succeeds.
        jZTKT.rgDjg("c_iap_button", getIapEventId(id));

        if ("7".equals(id)) {
            if (getTestMode() == 1) {
                UnityPlayer.UnitySendMessage("CallbackCenter", "OnIapBuyFinish", "1");
            } else {
                subsManager.subs(m_activity, m_payProductId);
            }
        } else {
            if (getTestMode() == 1) {
                UnityPlayer.UnitySendMessage("CallbackCenter", "OnIapBuyFinish", "1");
            } else {
                inappManager.rgDjg(m_activity, m_payProductId);
            }
        }
    }

    /**
     * Analytics code for an ad point, sent under "eb_key1"; unknown names give 0. Switching on a
     * String dereferences it, so pointId must not be null.
     */
    static int getCode(String pointId) {
        switch (pointId) {
            case "DoubleGold":
                return 1;
            case "OpenDiamond":
                return 2;
            case "DoubleOfflineRevenue":
                return 3;
            case "Event":
                return 4;
            case "FastAttack":
                return 5;
            case "QuickFilling":
                return 6;
            case "SuperPower":
                return 7;
            case "LuckySkillAd1":
                return 8;
            case "LuckySkillAd2":
                return 9;
            case "LuckySkillAd3":
                return 10;
            case "LuckyTurn":
                return 11;
        }

        return 0;
    }

    /**
     * Reads the point stored by showVideoAd or loadVideoAd, so later ad callbacks report the
     * latest request. For example, after showVideoAd("FastAttack"), onVideoAdShowed logs c_ad_show
     * with code 5.
     */
    public void trackVideoEvent(String eventName) {
        logDebug("trackVideoEvent:" + eventName + ", parma1:" + getCode(m_videoPointId));
        PnCyy.rgDjg()
                .ncKXF(eventName)
                .rgDjg("eb_key1", getCode(m_videoPointId))
                .rgDjg();
    }

    /**
     * Same event shape with an explicit point, for cases such as openDialog where no ad request
     * has set the field.
     */
    public void trackVideoEvent(String eventName, String pointId) {
        logDebug("trackVideoEvent:" + eventName + ", parma1:" + getCode(pointId));
        PnCyy.rgDjg()
                .ncKXF(eventName)
                .rgDjg("eb_key1", getCode(pointId))
                .rgDjg();
    }

    /**
     * Reads m_fullPointId, which showFullAd or loadFullAd set.
     */
    public void trackFullEvent(String eventName) {
        logDebug("trackFullEvent:" + eventName + ", parma1:" + getCode(m_fullPointId));
        PnCyy.rgDjg()
                .ncKXF(eventName)
                .rgDjg("eb_key1", getCode(m_fullPointId))
                .rgDjg();
    }

    public void trackBannerEvent(String eventName, String pointId) {
        logDebug("trackBannerEvent:" + eventName + ", parma1:" + getCode(pointId));
        PnCyy.rgDjg()
                .ncKXF(eventName)
                .rgDjg("eb_key1", getCode(pointId))
                .rgDjg();
    }

    public void trackEvent(String eventName) {
        logDebug("trackEvent:" + eventName);
        PnCyy.rgDjg()
                .ncKXF(eventName)
                .rgDjg();
    }

    /**
     * Before init the result is dropped and Unity gets no close message.
     */
    public void adReward(VideoState state) {
        if (!checkInit()) return;
        UnityPlayer.UnitySendMessage("CallbackCenter", "OnVideoAdClose", "" + (state.ordinal() + 1));
    }

    /**
     * Stores the point and logs c_ad_button on the calling thread, then shows the ad on the UI
     * thread. If TsbnF returns false, Unity is told at once with "2" (ShowFailed); otherwise this
     * method sends nothing.
     */
    public void showVideoAd(String videoPointId) {
        if (!checkInit()) return;
        m_videoPointId = videoPointId;
        trackVideoEvent("c_ad_button");
        runOnUiThread(() -> {
            // The lambda captures the parameter, not the field, so a later call that changes
            // m_videoPointId does not affect this show.
            unnamed.PKjnr.rgDjg().rgDjg(videoPointId);
            unnamed.PKjnr.rgDjg().VcNta(videoPointId);
            logDebug("showRewardAd:start");
            if (unnamed.PKjnr.rgDjg()
                    .TsbnF(m_activity)) {
                logDebug("showRewardAd:" + videoPointId + ", ok");
            } else {
                logDebug("showRewardAd:" + videoPointId + ", failed");
                adReward(VideoState.ShowFailed);
            }
        });
    }

    public boolean isRewardAdReady() {
        if (!checkInit()) return false;
        return unnamed.PKjnr.rgDjg().ncKXF();
    }

    public boolean isFullAdReady() {
        if (!checkInit()) return false;
        return unnamed.PKjnr.rgDjg().RzNUS();
    }

    /**
     * For VIP users it returns before storing the point or logging c_ad_button.
     */
    public void showFullAd(String pointId) {
        if (!checkInit()) return;
        if (!m_allowShowFull) {
            logDebug("vip not allow loadFullAd:" + pointId);
            return;
        }

        m_fullPointId = pointId;
        trackFullEvent("c_ad_button");
        runOnUiThread(() -> unnamed.PKjnr.rgDjg().VcNta(m_activity));
    }

    public void loadVideoAd(String videoPointId) {
        if (!checkInit()) return;
        logDebug("loadVideoAd:" + videoPointId);
        m_videoPointId = videoPointId;
        runOnUiThread(() -> unnamed.PKjnr.rgDjg().YxSVj(m_activity));
    }

    public void loadFullAd(String pointId) {
        if (!checkInit()) return;
        if (!m_allowShowFull) {
            logDebug("vip not allow loadFullAd:" + pointId);
        }
        logDebug("loadFullAd:" + pointId);
        // Stored so events from this full-screen ad report its point.
        m_fullPointId = pointId;
        runOnUiThread(() -> unnamed.PKjnr.rgDjg().rgDjg(m_activity));
    }

    public void onVideoAdClose() {
    }

    /**
     * Logs an s_ad event for each ad point the dialog can offer. "Shop" also logs ic_iap_show plus
     * the lucky turn and the three lucky skill points, and unknown names log nothing. videoPointId
     * must not be null.
     */
    public void openDialog(String videoPointId) {
        if (videoPointId.equals("Shop")) {
            PnCyy.rgDjg().ncKXF("ic_iap_show").rgDjg();
            trackVideoEvent("s_ad", "LuckyTurn");
            trackVideoEvent("s_ad", "LuckySkillAd1");
            trackVideoEvent("s_ad", "LuckySkillAd2");
            trackVideoEvent("s_ad", "LuckySkillAd3");
        } else if (videoPointId.equals("DoubleGold")) {
            trackVideoEvent("s_ad", videoPointId);
        } else if (videoPointId.equals("OpenDiamond")) {
            trackVideoEvent("s_ad", videoPointId);
        } else if (videoPointId.equals("DoubleOfflineRevenue")) {
            trackVideoEvent("s_ad", videoPointId);
        } else if (videoPointId.equals("Event")) {
            trackVideoEvent("s_ad", videoPointId);
        } else if (videoPointId.equals("FastAttack")) {
            trackVideoEvent("s_ad", videoPointId);
        } else if (videoPointId.equals("QuickFilling")) {
            trackVideoEvent("s_ad", videoPointId);
        } else if (videoPointId.equals("SuperPower")) {
            trackVideoEvent("s_ad", videoPointId);
        }
    }

    public void onVideoAdShowed() {
        m_isShowingAD = true;
        trackVideoEvent("c_ad_show");
    }

    public void onVideoAdClicked() {
        trackVideoEvent("c_ad_jump");
    }

    /**
     * A skipped video still goes through adReward as ShowSkip ("3"), so after init Unity gets a
     * close message in both cases. Only a granted reward logs c_ad_reward.
     */
    public void onVideoAdReward(boolean reward) {
        if (reward) {
            trackVideoEvent("c_ad_reward");
        }
        getInstance().adReward(reward ? VideoState.ShowFinish : VideoState.ShowSkip);
    }

    public void onFullAdShowed() {
        m_isShowingAD = true;
        trackFullEvent("c_ad_show");
    }

    public void onFullAdClicked() {
        trackFullEvent("c_ad_jump");
    }

    public void onFullAdClose() {
    }

    public void onVideoAdLoadFail() {
        logDebug("onVideoAdLoadFail");
    }

    public void onVideoAdLoadFinish() {
        logDebug("onVideoAdLoadFinish");
    }

    public void onFullAdLoadFail() {
    }

    public void onFullAdLoadFinish() {
    }

    public void onBannerShowed() {
    }

    public void onBannerClicked() {
        m_isShowingAD = true;
    }

    /**
     * Builds a market link from the app's own package name and passes it to HcXID.rgDjg on the UI
     * thread.
     */
    public void gotoAppStore() {
        if (!checkInit()) return;

        runOnUiThread(() -> {
            HcXID.rgDjg(m_activity, "market://details?id=" + m_activity.getPackageName(), true);
        });
    }

    /**
     * For VIP users it stops here, before logging or posting to the UI thread.
     */
    public void showBanner(String pointId) {
        if (!checkInit()) return;
        if (!m_allowShowBanner) {
            logDebug("vip not allow showBanner:" + pointId);
            return;
        }

        logDebug("showBanner:" + pointId);
        runOnUiThread(() -> {
        });
    }

    public void setBannerVisible(boolean visible) {
        if (!checkInit()) return;
        if (!m_allowShowBanner) {
            logDebug("vip not allow setBannerVisible");
            return;
        }

        logDebug("setBannerVisible:" + visible);
    }

    /**
     * Turns off banners and full ads together and saves the flag with a synchronous commit so it
     * survives restarts. No method here clears it.
     */
    public void setIsVip() {
        m_isVip = true;
        m_allowShowBanner = false;
        m_allowShowFull = false;
        m_preference.putBoolean("is_vip", true).commit();
    }

    public boolean isVip() {
        return m_isVip;
    }

    public void onEnterForeground() {
        m_resumeCount++;
        // the first resume is the app start, only later ones re-check subscriptions
        if (m_resumeCount == 1) {
            return;
        }
        // Later resumes query again, and onQuerySuccess sends the fresh subscription state to
        // Unity.
        if (subsManager != null) {
            subsManager.queryPurchases();
        }
    }

    public void setHomeEnterFullAdEnabled(boolean homeEnterFullAdEnabled) {
        m_homeEnterFullAdEnabled = homeEnterFullAdEnabled;
    }
}
