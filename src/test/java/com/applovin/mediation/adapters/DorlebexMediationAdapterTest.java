/*
 * Runs the MAX mediation adapter under Robolectric against DorlebexSDK, DorlebexInterstitial and
 * DorlebexBannerView, which call their listeners before returning, so each assertion sees the
 * whole sequence. Every listener given to the adapter is a MaxProxies proxy that appends a
 * one-line description of each callback to mCalls. That description is prefixed with a name the
 * test chooses, such as load or show. One list therefore records the order of callbacks across
 * several listeners. setUp resets the SDK's static started flag and builds a fresh activity and
 * adapter before every test.
 */
package com.applovin.mediation.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.dorlebex.mediation.applovin.BuildConfig;
import com.dorlebex.mediation.applovin.utils.DorlebexBannerManager;
import com.dorlebex.mediation.applovin.utils.DorlebexInterstitialAdapterListener;
import com.dorlebex.mediation.applovin.utils.DorlebexRewardedAdapterListener;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DorlebexMediationAdapterTest {
    /**
     * Non-empty publisher id and token, which the adapter accepts; the credential tests build
     * their own missing or empty parameters instead.
     */
    private static final MaxAdapterResponseParameters CREDENTIALS = MaxProxies.responseParameters("publisher", "token");

    /**
     * Every proxy listener in a test appends here, so one list holds the interleaving of callbacks
     * across load and show listeners. Tests clear it when only the later calls matter.
     */
    private final List<String> mCalls = new ArrayList<>();
    private Activity mActivity;
    private DorlebexMediationAdapter mAdapter;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The SDK stand-in's started state is static: every test begins with it stopped.
        Field initialised = DorlebexSDK.class.getDeclaredField("initialised");
        // Reflection is needed because the flag is private and has no setter. Without this reset,
        // a test that loads would leave isInitialised true, and the tests that assert it stays
        // false would depend on run order.
        initialised.setAccessible(true);
        initialised.setBoolean(null, false);
        // setup() drives the activity through its lifecycle to resumed and visible before any ad
        // work starts.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new adapter for every test, so any state the adapter object itself holds starts empty.
        mAdapter = new DorlebexMediationAdapter(AppLovinSdk.getInstance(mActivity));
    }

    @Test
    public void reportsVersions() {
        // Both versions are expected to pass straight through: the SDK's comes from DorlebexSDK
        // and the adapter's from the build's VERSION_NAME.
        assertEquals(DorlebexSDK.getSDKVersion(), mAdapter.getSdkVersion());
        assertEquals(BuildConfig.VERSION_NAME, mAdapter.getAdapterVersion());
    }

    @Test
    public void initializeSucceedsAtOnceWithoutStartingSdk() {
        // The completion listener must fire before initialize returns, with INITIALIZED_SUCCESS
        // and a null message, while the SDK stays stopped. The next tests show that the first load
        // starts the SDK instead.
        mAdapter.initialize(null, mActivity, MaxProxies.listener(MaxAdapter.OnCompletionListener.class, mCalls::add));
        assertEquals(asList("onCompletion(INITIALIZED_SUCCESS, null)"), mCalls);
        assertFalse(DorlebexSDK.isInitialised());
    }

    @Test
    public void interstitialStartsSdkLoadsAndShowsToShowListener() {
        // The first load has to start the SDK itself, because initialize left it stopped.
        mAdapter.loadInterstitialAd(CREDENTIALS, mActivity, interstitial("load"));
        assertTrue(DorlebexSDK.isInitialised());
        // The show gets a different listener from the load, and the expected list checks that
        // displayed and hidden reach only the show listener.
        mAdapter.showInterstitialAd(CREDENTIALS, mActivity, interstitial("show"));
        assertEquals(asList("load onInterstitialAdLoaded()", "show onInterstitialAdDisplayed()", "show onInterstitialAdHidden()"), mCalls);
    }

    @Test
    public void rewardedStartsSdkLoadsAndRewardsThroughShowListener() {
        mAdapter.loadRewardedAd(CREDENTIALS, mActivity, rewarded("load"));
        assertTrue(DorlebexSDK.isInitialised());
        mAdapter.showRewardedAd(CREDENTIALS, mActivity, rewarded("show"));
        // The reward falls between displayed and hidden because DorlebexInterstitial.show calls
        // shown, then the reward listener, then close. The coins 10 here is the reward that show
        // sends.
        assertEquals(asList("load onRewardedAdLoaded()", "show onRewardedAdDisplayed()", "show onUserRewarded(coins 10)", "show onRewardedAdHidden()"), mCalls);
    }

    @Test
    public void bannerStartsSdkLoadsThenShowsAndGoesOnDestroy() {
        // The expected order has the view handed to MAX while it is still GONE, then a displayed
        // callback once it is made visible.
        mAdapter.loadAdViewAd(CREDENTIALS, MaxAdFormat.BANNER, mActivity, banner("banner"));
        DorlebexBannerView banner = DorlebexBannerManager.getBanner(mActivity);
        assertEquals(asList("banner onAdViewAdLoaded(banner hidden)", "banner onAdViewAdDisplayed()"), mCalls);
        assertTrue(banner.isShowing());
        // An adapter without a banner leaves the shared one alone.
        new DorlebexMediationAdapter(AppLovinSdk.getInstance(mActivity)).onDestroy();
        assertTrue(banner.isShowing());

        // A newer activity's banner outlives the older adapter's destroy.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        new DorlebexMediationAdapter(AppLovinSdk.getInstance(next)).loadAdViewAd(CREDENTIALS, MaxAdFormat.BANNER, next, banner("next"));
        mAdapter.onDestroy();
        // Destroy must detach the first activity's banner from its parent; after that, isShowing
        // would be false whatever the view's visibility.
        assertNull(banner.getParent());
        assertTrue(DorlebexBannerManager.getBanner(next).isShowing());
    }

    @Test
    public void missingOrEmptyCredentialsFailLoadsWithoutStartingSdk() {
        // Credentials are absent in three ways, one per ad format: no custom_parameters bundle at
        // all, an empty token, and a null publisher id.
        mAdapter.loadInterstitialAd(MaxProxies.responseParameters(new Bundle()), mActivity, interstitial("i"));
        mAdapter.loadRewardedAd(MaxProxies.responseParameters("publisher", ""), mActivity, rewarded("r"));
        mAdapter.loadAdViewAd(MaxProxies.responseParameters(null, "token"), MaxAdFormat.BANNER, mActivity, banner("b"));
        // All three must fail with the same code and message, and none of them may start the SDK.
        String failure = "(-5204 Missing Dorlebex publisherId and token)";
        assertEquals(asList("i onInterstitialAdLoadFailed" + failure, "r onRewardedAdLoadFailed" + failure, "b onAdViewAdLoadFailed" + failure), mCalls);
        assertFalse(DorlebexSDK.isInitialised());
    }

    @Test
    public void showFailsBeforeSdkStartsAndWithoutLoadedAd() {
        // A show before any load, while the SDK is stopped, is expected to report load failed
        // rather than display failed.
        mAdapter.showInterstitialAd(CREDENTIALS, mActivity, interstitial("i"));
        mAdapter.showRewardedAd(CREDENTIALS, mActivity, rewarded("r"));
        assertEquals(asList("i onInterstitialAdLoadFailed(-5204 Not Initialized)", "r onRewardedAdLoadFailed(-5204 Not Initialized)"), mCalls);

        // A shown ad is used up, so a second show has nothing loaded.
        mAdapter.loadInterstitialAd(CREDENTIALS, mActivity, interstitial("i"));
        mAdapter.loadRewardedAd(CREDENTIALS, mActivity, rewarded("r"));
        mAdapter.showInterstitialAd(CREDENTIALS, mActivity, interstitial("i"));
        mAdapter.showRewardedAd(CREDENTIALS, mActivity, rewarded("r"));
        // Clearing here drops the first round's load and show callbacks, so the assertion covers
        // only the repeat shows.
        mCalls.clear();
        // DorlebexInterstitial.show sets mLoaded back to false, so these repeat shows find nothing
        // loaded and are expected to report display failed.
        mAdapter.showInterstitialAd(CREDENTIALS, mActivity, interstitial("i"));
        mAdapter.showRewardedAd(CREDENTIALS, mActivity, rewarded("r"));
        assertEquals(asList("i onInterstitialAdDisplayFailed(-5205 Ad Not Ready)", "r onRewardedAdDisplayFailed(-5205 Ad Not Ready)"), mCalls);
    }

    @Test
    public void alreadyLoadedAdIsReportedAtOnce() {
        mAdapter.loadInterstitialAd(CREDENTIALS, mActivity, interstitial("first"));
        mAdapter.loadRewardedAd(CREDENTIALS, mActivity, rewarded("first"));
        mCalls.clear();
        // A second load while the first ad is still unshown must report loaded on the new listener
        // at once; the earlier listener gets nothing more.
        mAdapter.loadInterstitialAd(CREDENTIALS, mActivity, interstitial("again"));
        mAdapter.loadRewardedAd(CREDENTIALS, mActivity, rewarded("again"));
        assertEquals(asList("again onInterstitialAdLoaded()", "again onRewardedAdLoaded()"), mCalls);
    }

    @Test
    public void bannerReusedWhileShowingSurvivesOneDestroy() {
        mAdapter.loadAdViewAd(CREDENTIALS, MaxAdFormat.BANNER, mActivity, banner("first"));
        DorlebexBannerView banner = DorlebexBannerManager.getBanner(mActivity);
        // A second adapter for the same activity, the way MAX refreshes a banner, is expected to
        // reuse the banner that is already showing.
        DorlebexMediationAdapter refresh = new DorlebexMediationAdapter(AppLovinSdk.getInstance(mActivity));
        mCalls.clear();
        refresh.loadAdViewAd(CREDENTIALS, MaxAdFormat.BANNER, mActivity, banner("refresh"));
        // Reported loaded without a reload, so no second display.
        assertEquals(asList("refresh onAdViewAdLoaded(banner visible)"), mCalls);

        // The first destroy must leave the banner up because the refresh adapter still uses it;
        // only the second destroy detaches it.
        mAdapter.onDestroy();
        assertTrue(banner.isShowing());
        refresh.onDestroy();
        assertNull(banner.getParent());
    }

    @Test
    public void bannerErrorsAndCloseReachMax() throws ReflectiveOperationException {
        mAdapter.loadAdViewAd(CREDENTIALS, MaxAdFormat.BANNER, mActivity, banner("b"));
        // The banner's listener is private, so reflection fetches the one the adapter registered.
        // That lets the test fire error, no-offers and close events, which DorlebexBannerView
        // never sends itself.
        Field field = DorlebexBannerView.class.getDeclaredField("mListener");
        field.setAccessible(true);
        DorlebexBannerListener listener = (DorlebexBannerListener) field.get(DorlebexBannerManager.getBanner(mActivity));
        mCalls.clear();
        listener.onBannerError("server down");
        listener.onBannerNoOffers();
        listener.onBannerClose();
        // Banners map like the full-screen listeners: an error gives -5205 with its message, no
        // offers gives 204 No Fill, and close gives hidden.
        assertEquals(asList("b onAdViewAdLoadFailed(-5205 server down)", "b onAdViewAdLoadFailed(204 No Fill)", "b onAdViewAdHidden()"), mCalls);
    }

    @Test
    public void ownListenersTurnSdkEventsIntoMaxCallbacks() {
        // These listeners are built directly rather than through the adapter, because the SDK
        // classes used here never send error or no-offers events.
        DorlebexInterstitialAdapterListener interstitial = new DorlebexInterstitialAdapterListener(interstitial("i"));
        DorlebexRewardedAdapterListener rewarded = new DorlebexRewardedAdapterListener(rewarded("r"));
        interstitial.onInterstitialError("server down");
        interstitial.onInterstitialNoOffers();
        rewarded.onInterstitialError("server down");
        rewarded.onInterstitialNoOffers();
        assertEquals(asList("i onInterstitialAdLoadFailed(-5205 server down)", "i onInterstitialAdLoadFailed(204 No Fill)",
                "r onRewardedAdLoadFailed(-5205 server down)", "r onRewardedAdLoadFailed(204 No Fill)"), mCalls);
    }

    /**
     * Each helper proxies one MAX listener type and prefixes its callbacks with name, so a test
     * can tell its load and show listeners apart in mCalls.
     */
    private MaxInterstitialAdapterListener interstitial(String name) {
        return MaxProxies.listener(MaxInterstitialAdapterListener.class, call -> mCalls.add(name + " " + call));
    }

    private MaxRewardedAdapterListener rewarded(String name) {
        return MaxProxies.listener(MaxRewardedAdapterListener.class, call -> mCalls.add(name + " " + call));
    }

    private MaxAdViewAdapterListener banner(String name) {
        return MaxProxies.listener(MaxAdViewAdapterListener.class, call -> mCalls.add(name + " " + call));
    }
}
