/*
 * Drives SdkCenter through the game's real activity under Robolectric and checks it three ways:
 * the log lines the stubs write under the Unity, Analytics, Billing and SdkCenter tags, the
 * activities started on the application, and SdkCenter's own queries. Each test gets a fresh
 * SdkCenter and a launched activity, so init has already run. Purchases are completed by reaching
 * the private purchase managers through reflection, because the stub flows always end unpaid.
 * Since unity() clears every tag, tests read Analytics and Billing before calling it.
 */
package com.unity3d.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.PKjnr;
import com.games.planet.invader.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unnamed.BLeZm;

@RunWith(RobolectricTestRunner.class)
public class SdkCenterTest {
    private ActivityController<UnityPlayerActivity> game;
    private SdkCenter sdk;

    @Before
    public void launch() {
        // A fresh instance per test keeps VIP, ad and exit state from carrying over between tests.
        // It must be set before setup, whose onCreate calls init on getInstance().
        SdkCenter.instance = new SdkCenter();
        sdk = SdkCenter.getInstance();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /**
     * Keeps the SdkCenter instance and runs onCreate again, and with it init, as reopening the
     * game would.
     */
    private void relaunch() {
        game.pause().stop().destroy();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /**
     * Reads without clearing, so the same messages show up again on later reads until unity() or
     * ShadowLog.clear removes them.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Unity received since the last clear, which this clears. */
    private static List<String> unity() {
        List<String> messages = logged("Unity");
        // ShadowLog.clear drops every tag, not only Unity, so any Analytics or Billing check must
        // come before this call.
        ShadowLog.clear();
        return messages;
    }

    /** Hands purchases to the manager as billing would at the end of a paid flow. */
    private void pay(String manager, String... productIds) throws Exception {
        // The private fields are named inappManager and subsManager, and OpZAr extends BLeZm, so
        // one cast serves both. In the stub each id is added to owned and passed to onPaySuccess,
        // which SdkCenter receives as a paid purchase.
        Field field = SdkCenter.class.getDeclaredField(manager);
        field.setAccessible(true);
        List<PKjnr> purchases = new ArrayList<>();
        for (String productId : productIds) {
            purchases.add(new PKjnr(productId));
        }
        ((BLeZm) field.get(sdk)).onPurchasesUpdated(purchases);
    }

    private static Intent started() {
        // Each call takes the next started intent off the queue, or gives null once none is left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startLoadsRewardedAdAndLaterResumesQuerySubscriptions() {
        // setup already ran init, and its rewarded load finished at once in the ad stub. That
        // first resume sent nothing to Unity, while a later resume reports subscription state 0.
        assertTrue(logged("SdkCenter").contains("onVideoAdLoadFinish"));
        assertTrue(sdk.isRewardAdReady());
        assertFalse(sdk.isVip());
        assertEquals(List.of(), unity());
        game.pause().resume();
        assertEquals(List.of("CallbackCenter.SetSubscribeState(0)"), unity());
    }

    @Test
    public void inAppPurchaseReportsUnpaidPaidAndIgnoresOtherProducts() throws Exception {
        ShadowLog.clear();
        // Product "3" maps to the id ending in 3 with value 3. The stub flow fails synchronously,
        // so OnIapBuyFinish(0) has already been sent before any payment.
        sdk.IapBuyProduct("3");
        assertEquals(List.of("c_iap_button {value=3}"), logged("Analytics"));
        assertEquals(List.of("purchase flow inapp: com.games.planet.invader3"), logged("Billing"));
        assertEquals(List.of("CallbackCenter.OnIapBuyFinish(0)"), unity());

        pay("inappManager", "com.games.planet.invader3");
        assertEquals(List.of("c_iap_ok {value=3}"), logged("Analytics"));
        assertEquals(List.of("CallbackCenter.OnIapBuyFinish(1)"), unity());

        sdk.IapBuyProduct("6");
        unity();
        // The unity() just before this cleared every tag, so the empty lists show that an in-app
        // payment of the id ending in 6 sends nothing.
        pay("inappManager", "com.games.planet.invader6");
        assertEquals(List.of(), logged("Analytics"));
        assertEquals(List.of(), unity());

        // An unknown product such as "9" falls back to the id ending in 1 and reports value 0.
        sdk.IapBuyProduct("9");
        assertEquals(List.of("c_iap_button {value=0}"), logged("Analytics"));
        assertEquals(List.of("purchase flow inapp: com.games.planet.invader1"), logged("Billing"));
    }

    @Test
    public void subscriptionGoesThroughTheSubscriptionFlow() throws Exception {
        ShadowLog.clear();
        // Product "7" is a subscription of the id ending in 6, and its unpaid end also reports
        // subscription state 0.
        sdk.IapBuyProduct("7");
        assertEquals(List.of("purchase flow subs: com.games.planet.invader6"), logged("Billing"));
        assertEquals(List.of("CallbackCenter.OnIapBuyFinish(0)", "CallbackCenter.SetSubscribeState(0)"), unity());
        pay("subsManager", "com.games.planet.invader6");
        assertEquals(List.of("CallbackCenter.OnIapBuyFinish(1)"), unity());
    }

    @Test
    public void subscribeStateFollowsTheOwnedSubscription() throws Exception {
        // Only an owned subscription ending in 6 gives state 1; owning the id ending in 1 under
        // subs still gives 0.
        sdk.querySubscribe();
        assertEquals(List.of("CallbackCenter.SetSubscribeState(0)"), unity());
        pay("subsManager", "com.games.planet.invader1");
        sdk.querySubscribe();
        assertEquals(List.of("CallbackCenter.SetSubscribeState(0)"), unity());
        pay("subsManager", "com.games.planet.invader6");
        sdk.querySubscribe();
        assertEquals(List.of("CallbackCenter.SetSubscribeState(1)"), unity());
    }

    @Test
    public void rewardedVideoRewardsOnceAndReportsFailureAndSkip() {
        // DoubleGold is point 1 in eb_key1. The stub plays the ad to the end, so the button, show
        // and reward events all log and the ad is used up.
        sdk.loadVideoAd("DoubleGold");
        assertTrue(sdk.isRewardAdReady());
        ShadowLog.clear();
        sdk.showVideoAd("DoubleGold");
        assertEquals(List.of("c_ad_button {eb_key1=1}", "c_ad_show {eb_key1=1}", "c_ad_reward {eb_key1=1}"),
                logged("Analytics"));
        assertEquals(List.of("CallbackCenter.OnVideoAdClose(1)"), unity());
        assertFalse(sdk.isRewardAdReady());

        // With no ad loaded, the show reports close code 2. A reward callback with false reports 3
        // and logs no analytics.
        sdk.showVideoAd("DoubleGold");
        assertEquals(List.of("CallbackCenter.OnVideoAdClose(2)"), unity());

        sdk.onVideoAdReward(false);
        assertEquals(List.of(), logged("Analytics"));
        assertEquals(List.of("CallbackCenter.OnVideoAdClose(3)"), unity());
    }

    @Test
    public void interstitialShowsOnceUnderItsPoint() {
        // Event is point 4. The interstitial stub is used up on show, so readiness drops to false.
        sdk.loadFullAd("Event");
        assertTrue(sdk.isFullAdReady());
        ShadowLog.clear();
        sdk.showFullAd("Event");
        assertEquals(List.of("c_ad_button {eb_key1=4}", "c_ad_show {eb_key1=4}"), logged("Analytics"));
        assertFalse(sdk.isFullAdReady());
    }

    @Test
    public void vipRefusesAdsButLoadsAndSurvivesRelaunch() {
        // The relaunch runs init again, so the VIP flag must hold across it. VIP still lets ads
        // load but blocks the show, the banners and their analytics, which leaves the loaded
        // interstitial unused.
        sdk.setIsVip();
        relaunch();
        assertTrue(sdk.isVip());
        sdk.loadFullAd("Event");
        assertTrue(sdk.isFullAdReady());
        ShadowLog.clear();
        sdk.showFullAd("Event");
        sdk.showBanner("Home");
        sdk.setBannerVisible(true);
        assertEquals(List.of(), logged("Analytics"));
        assertTrue(sdk.isFullAdReady());
        assertEquals(List.of("vip not allow loadFullAd:Event", "vip not allow showBanner:Home",
                "vip not allow setBannerVisible"), logged("SdkCenter"));
    }

    @Test
    public void analyticsSendPointCodes() {
        // There is no clear here because setup's init logs no Analytics event, so the list holds
        // exactly these calls. c_ad_jump gets 9 with no placement argument, after the
        // LuckySkillAd2 load. An unknown banner point gives 0, and the three dialogs together log
        // six events.
        sdk.loadFullAd("LuckySkillAd2");
        sdk.trackEvent("level_start");
        sdk.trackVideoEvent("s_ad", "SuperPower");
        sdk.trackFullEvent("c_ad_jump");
        sdk.trackBannerEvent("c_banner", "Nowhere");
        sdk.openDialog("Shop");
        sdk.openDialog("QuickFilling");
        sdk.openDialog("Nowhere");
        assertEquals(List.of("level_start {}", "s_ad {eb_key1=7}", "c_ad_jump {eb_key1=9}", "c_banner {eb_key1=0}",
                "ic_iap_show {}", "s_ad {eb_key1=11}", "s_ad {eb_key1=8}", "s_ad {eb_key1=9}", "s_ad {eb_key1=10}",
                "s_ad {eb_key1=6}"), logged("Analytics"));
    }

    @Test
    public void privacyAndStorePagesOpen() {
        sdk.jumpToPrivacy();
        // started() returns intents in launch order, so the privacy page comes first and then the
        // store page for the game's package id.
        Intent privacy = started();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/policy", privacy.getDataString());
        sdk.gotoAppStore();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.games.planet.invader", store.getDataString());
    }

    @Test
    public void exitRefusesAdsUntilTheNextInit() {
        // After sdkExit, readiness reads false and a show sends nothing to Unity. The init run by
        // the relaunch lifts both.
        sdk.sdkExit();
        assertFalse(sdk.isRewardAdReady());
        sdk.showVideoAd("DoubleGold");
        assertEquals(List.of(), unity());
        relaunch();
        assertTrue(sdk.isRewardAdReady());
    }
}
