/*
 * Does the same translation for rewarded video, turning the SDK's interstitial-style events into
 * MAX rewarded callbacks. The separate reward event becomes onUserRewarded. One instance
 * implements both SDK listener interfaces, so it can be registered as the ad's event listener and
 * as its reward listener. Every event for one ad then reaches the same MAX listener. Errors and no
 * offers map exactly as they do for interstitials.
 */
package com.dorlebex.mediation.applovin.utils;

import android.util.Log;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapters.DorlebexMediationAdapter;
import com.dorlebex.sdk.api.interfaces.OnInterstitialEventListener;
import com.dorlebex.sdk.api.interfaces.OnInterstitialRewardedEventListener;

/**
 * Hands the Dorlebex rewarded video events, and its reward, to the MAX listener it was made with.
 */
public class DorlebexRewardedAdapterListener implements OnInterstitialEventListener, OnInterstitialRewardedEventListener {
    private final MaxRewardedAdapterListener mListener;

    public DorlebexRewardedAdapterListener(MaxRewardedAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public void onInterstitialReady() {
        Log.d(DorlebexMediationAdapter.TAG, "on rewarded ready");
        mListener.onRewardedAdLoaded();
    }

    @Override
    public void onInterstitialError(String errorMsg) {
        Log.d(DorlebexMediationAdapter.TAG, "on rewarded error:: " + errorMsg);
        mListener.onRewardedAdLoadFailed(new MaxAdapterError(MaxAdapterError.ERROR_CODE_AD_NOT_READY, errorMsg));
    }

    @Override
    public void onInterstitialNoOffers() {
        Log.d(DorlebexMediationAdapter.TAG, "on rewarded error:: No Fill");
        mListener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Override
    public void onInterstitialShown() {
        mListener.onRewardedAdDisplayed();
    }

    @Override
    public void onInterstitialClicked() {
        mListener.onRewardedAdClicked();
    }

    @Override
    public void onInterstitialClose() {
        mListener.onRewardedAdHidden();
    }

    @Override
    public void onInterstitialRewarded(String rewardName, int rewardAmount) {
        Log.d(DorlebexMediationAdapter.TAG, "on rewarded:: " + rewardAmount + " " + rewardName);
        // The SDK gives the name first and the amount second, but MaxRewardImpl.create takes the
        // amount first. A reward of ("coins", 10) therefore reaches MAX labelled coins and worth
        // 10, as the test expects.
        mListener.onUserRewarded(MaxRewardImpl.create(rewardAmount, rewardName));
    }
}
