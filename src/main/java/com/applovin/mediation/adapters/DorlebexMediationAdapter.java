/*
 * Runs MAX interstitial, rewarded and banner ads through the Dorlebex SDK. Each load method first
 * checks DorlebexSDK.isInitialised(). If the SDK is not running, the method queues a one-shot
 * SDKEventListener, starts the SDK with credentials from the response, and on success calls itself
 * again so it takes the initialized branch. Interstitial and rewarded ads use the same
 * DorlebexInterstitial class with different AD_TYPE values; each adapter keeps its own object and
 * reuses it across loads and shows. Banners come from DorlebexBannerManager, which caches one
 * view, and onDestroy hands that view back to the manager to decide whether it is destroyed.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.dorlebex.mediation.applovin.DorlebexSDKInfo;
import com.dorlebex.mediation.applovin.utils.DorlebexBannerManager;
import com.dorlebex.mediation.applovin.utils.DorlebexInterstitialAdapterListener;
import com.dorlebex.mediation.applovin.utils.DorlebexRewardedAdapterListener;
import com.dorlebex.sdk.api.DorlebexInterstitial;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves MAX interstitial, rewarded and banner requests through the Dorlebex SDK. The SDK is started
 * lazily by the first load call, using the credentials in that ad response.
 */
public class DorlebexMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter {
    /**
     * Public so that DorlebexBannerManager logs under the same tag.
     */
    public static final String TAG = DorlebexMediationAdapter.class.getSimpleName();
    /**
     * Created by the first interstitial load once the SDK is running, then reused by later loads
     * and shows until onDestroy clears it.
     */
    private DorlebexInterstitial mDorlebexInterstitial;
    /**
     * Same class as the interstitial but built with REWARDED_VIDEO; it has its own lifecycle.
     */
    private DorlebexInterstitial mDorlebexRewarded;
    /**
     * Taken from DorlebexBannerManager, so other adapter instances on the same activity may hold
     * this same view.
     */
    private DorlebexBannerView mDorlebexBanner;
    // The SDK holds one init listener: it answers every load waiting for init.
    private static final List<SDKEventListener> sInitListeners = new ArrayList<>();
    /**
     * Passed to DorlebexSDK on every init attempt. It drains sInitListeners front to back, so
     * every load that queued while init was pending gets one callback and the list ends empty. For
     * example, with an interstitial and a banner load both waiting, one success retries both
     * loads.
     */
    private static final SDKEventListener sInitListener = new SDKEventListener() {
        @Override
        public void onInitSuccess() {
            // Each listener is removed before it runs, so it is answered only once even when its
            // callback re-enters a load method.
            while (!sInitListeners.isEmpty()) {
                sInitListeners.remove(0).onInitSuccess();
            }
        }

        @Override
        public void onInitError(String error) {
            // Every waiting load gets the same message, and each one reports
            // ERROR_CODE_NOT_INITIALIZED to its own MAX listener.
            while (!sInitListeners.isEmpty()) {
                sInitListeners.remove(0).onInitError(error);
            }
        }
    };

    public DorlebexMediationAdapter(AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
        Log.d(TAG, "constructor");
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters maxAdapterInitializationParameters, Activity activity, OnCompletionListener onCompletionListener) {
        Log.d(TAG, "initialize");
        // Reports success at once without starting Dorlebex; each load method initializes the SDK
        // itself if it is not yet running.
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
    }

    private void onSDKInitialized(final Activity activity, final OnCompletionListener onCompletionListener) {
        activity.runOnUiThread(() -> onCompletionListener.onCompletion(InitializationStatus.DOES_NOT_APPLY, ""));
    }

    @Override
    public String getSdkVersion() {
        // Both version strings come from DorlebexSDKInfo: the SDK's reported version and this
        // library's build version name.
        return DorlebexSDKInfo.getDorlebexSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        return DorlebexSDKInfo.getMediationAdapterVersion();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Only the references are cleared here; the interstitial and rewarded objects get no
        // destroy call.
        mDorlebexInterstitial = null;
        mDorlebexRewarded = null;
        // The manager destroys this adapter's banner unless a newer load reused it while it was
        // showing.
        if (mDorlebexBanner != null) {
            DorlebexBannerManager.handleAdapterDestroy(mDorlebexBanner);
        }
        // Cleared after the handoff so that a second onDestroy does not pass the same view to the
        // manager again.
        mDorlebexBanner = null;
    }

    /**
     * Reads the custom_parameters bundle from the server parameters, and both publisher_id and
     * token must be non-empty. If either is missing, the listener fails at once and is never
     * queued.
     */
    private void initDorlebexSDK(final MaxAdapterResponseParameters maxAdapterResponseParameters, final Activity activity, final SDKEventListener listener) {
        Bundle serverParameters = maxAdapterResponseParameters.getServerParameters().getBundle("custom_parameters");
        if (serverParameters != null && !TextUtils.isEmpty(serverParameters.getString("publisher_id")) && !TextUtils.isEmpty(serverParameters.getString("token"))) {
            String publisherID = serverParameters.getString("publisher_id");
            String token = serverParameters.getString("token");

            // The listener is queued before initialize is called, so it is already in the list
            // however soon the SDK answers.
            sInitListeners.add(listener);
            DorlebexSDK.setSDKListener(sInitListener);
            // Initialize is called on every attempt that reaches here, including when an earlier
            // attempt has not yet answered.
            DorlebexSDK.initialize(activity, publisherID, token);
        } else {
            listener.onInitError("Missing Dorlebex publisherId and token");
        }
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters maxAdapterResponseParameters, final MaxAdFormat maxAdFormat, final Activity activity, final MaxAdViewAdapterListener maxAdViewAdapterListener) {
        // All banner work runs on the UI thread because it touches a view. A retry after init
        // comes back through this method, so it is posted to the UI thread as well.
        activity.runOnUiThread(() -> {
            if (DorlebexSDK.isInitialised()) {
                Log.d(TAG, "loadBanner SDK initialized");
                // Every adapter instance shares one banner view per activity through
                // DorlebexBannerManager.
                mDorlebexBanner = DorlebexBannerManager.getBanner(activity);
                // The listener is replaced on every load, so with a shared view only the most
                // recent adapter's MAX listener receives banner events.
                mDorlebexBanner.setDorlebexBannerListener(new DorlebexBannerListener() {
                    @Override
                    public void onBannerViewAdded() {
                        Log.d(TAG, "on banner shown");
                        if (activity != null) {
                            activity.runOnUiThread(() -> maxAdViewAdapterListener.onAdViewAdDisplayed());
                        }
                    }

                    @Override
                    public void onBannerReady() {
                        Log.d(TAG, "on banner ready");
                        // MAX hears that the ad loaded before the view is shown; display is
                        // reported separately when onBannerViewAdded fires.
                        maxAdViewAdapterListener.onAdViewAdLoaded(mDorlebexBanner);

                        mDorlebexBanner.show();
                    }

                    @Override
                    public void onBannerError(String errorMsg) {
                        Log.d(TAG, "on banner error:: " + errorMsg);
                        // SDK error messages go to MAX under AD_NOT_READY, while no offers is
                        // reported as NO_FILL below.
                        maxAdViewAdapterListener.onAdViewAdLoadFailed(new MaxAdapterError(MaxAdapterError.ERROR_CODE_AD_NOT_READY, errorMsg));
                    }

                    @Override
                    public void onBannerClose() {
                        maxAdViewAdapterListener.onAdViewAdHidden();
                    }

                    @Override
                    public void onBannerNoOffers() {
                        Log.d(TAG, "on banner error:: No Fill");
                        maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
                    }
                });

                // A banner still on screen from an earlier adapter is reused without reloading.
                // The manager flag is cleared so that the earlier adapter's onDestroy keeps it.
                // For example, adapter A shows the banner and adapter B loads, setting the flag to
                // false. A is then destroyed and the banner is kept, with the flag reset to true.
                // Later destroying B hides and destroys the banner.
                if (mDorlebexBanner.isShowing()) {
                    Log.d(TAG, "banner already showing");
                    DorlebexBannerManager.setShouldHideBanner(false);
                    maxAdViewAdapterListener.onAdViewAdLoaded(mDorlebexBanner);
                } else {
                    mDorlebexBanner.load();
                }
            } else {
                Log.d(TAG, "loadBanner initializing SDK");
                // On success the whole method runs again, now finding the SDK initialized.
                initDorlebexSDK(maxAdapterResponseParameters, activity, new SDKEventListener() {
                    @Override
                    public void onInitSuccess() {
                        loadAdViewAd(maxAdapterResponseParameters, maxAdFormat, activity, maxAdViewAdapterListener);
                    }

                    @Override
                    public void onInitError(String error) {
                        maxAdViewAdapterListener.onAdViewAdLoadFailed(new MaxAdapterError(MaxAdapterError.ERROR_CODE_NOT_INITIALIZED, error));
                    }
                });
            }
        });
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters, final Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        // Unlike the banner path, this runs on the caller's thread.
        if (DorlebexSDK.isInitialised()) {
            Log.d(TAG, "loadInterstitialAd SDK initialized");
            if (mDorlebexInterstitial == null) {
                mDorlebexInterstitial = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.INTERSTITIAL);
            }

            // An ad left loaded by an earlier request is reported at once, without a new listener
            // or a new load.
            if (mDorlebexInterstitial.isLoaded()) {
                maxInterstitialAdapterListener.onInterstitialAdLoaded();
            } else {
                // The wrapper forwards the SDK's interstitial events to this call's MAX listener.
                mDorlebexInterstitial.setOnInterstitialEventListener(new DorlebexInterstitialAdapterListener(maxInterstitialAdapterListener));
                mDorlebexInterstitial.loadAd();
            }
        } else {
            Log.d(TAG, "loadInterstitialAd initializing SDK");
            initDorlebexSDK(maxAdapterResponseParameters, activity, new SDKEventListener() {
                @Override
                public void onInitSuccess() {
                    loadInterstitialAd(maxAdapterResponseParameters, activity, maxInterstitialAdapterListener);
                }

                @Override
                public void onInitError(String error) {
                    maxInterstitialAdapterListener.onInterstitialAdLoadFailed(new MaxAdapterError(MaxAdapterError.ERROR_CODE_NOT_INITIALIZED, error));
                }
            });
        }
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        if (DorlebexSDK.isInitialised()) {
            if (mDorlebexInterstitial.isLoaded()) {
                // The listener is rebound at show time so that events during display reach the
                // listener passed to show, which may differ from the one given at load.
                mDorlebexInterstitial.setOnInterstitialEventListener(new DorlebexInterstitialAdapterListener(maxInterstitialAdapterListener));
                mDorlebexInterstitial.show();
            } else {
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
            }
        } else {
            // Without a running SDK, a show request is reported through the load-failed callback
            // with NOT_INITIALIZED.
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        }
    }

    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters maxAdapterResponseParameters, final Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener) {
        if (DorlebexSDK.isInitialised()) {
            Log.d(TAG, "loadRewardedAd SDK initialized");
            if (mDorlebexRewarded == null) {
                mDorlebexRewarded = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.REWARDED_VIDEO);
            }

            // Same reuse rule as the interstitial: an ad already loaded is reported without
            // loading again.
            if (mDorlebexRewarded.isLoaded()) {
                maxRewardedAdapterListener.onRewardedAdLoaded();
            } else {
                mDorlebexRewarded.setOnInterstitialEventListener(new DorlebexRewardedAdapterListener(maxRewardedAdapterListener));
                mDorlebexRewarded.loadAd();
            }
        } else {
            Log.d(TAG, "loadRewardedAd initializing SDK");
            initDorlebexSDK(maxAdapterResponseParameters, activity, new SDKEventListener() {
                @Override
                public void onInitSuccess() {
                    loadRewardedAd(maxAdapterResponseParameters, activity, maxRewardedAdapterListener);
                }

                @Override
                public void onInitError(String error) {
                    maxRewardedAdapterListener.onRewardedAdLoadFailed(new MaxAdapterError(MaxAdapterError.ERROR_CODE_NOT_INITIALIZED, error));
                }
            });
        }
    }

    @Override
    public void showRewardedAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener) {
        if (DorlebexSDK.isInitialised()) {
            if (mDorlebexRewarded.isLoaded()) {
                // One wrapper is registered for both the general events and the reward events, so
                // the reward and the display events reach the same MAX listener.
                DorlebexRewardedAdapterListener listener = new DorlebexRewardedAdapterListener(maxRewardedAdapterListener);
                mDorlebexRewarded.setOnInterstitialEventListener(listener);
                mDorlebexRewarded.setOnInterstitialRewardedEventListener(listener);
                mDorlebexRewarded.show();
            } else {
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
            }
        } else {
            // As with interstitials, a show request without a running SDK is reported as a load
            // failure with NOT_INITIALIZED.
            maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        }
    }
}
