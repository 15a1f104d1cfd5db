/*
 * Turns each Dorlebex interstitial event into the matching MAX interstitial adapter callback, one
 * for one, on whatever thread the SDK calls it from. An instance is registered with the SDK as the
 * ad's event listener and keeps the MAX listener for that ad. Ready, error and no offers become
 * loaded or load failed, while shown, clicked and close become displayed, clicked and hidden.
 */
package com.dorlebex.mediation.applovin.utils;

import android.util.Log;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapters.DorlebexMediationAdapter;
import com.dorlebex.sdk.api.interfaces.OnInterstitialEventListener;

/**
 * Hands the Dorlebex interstitial events to the MAX listener it was made with.
 */
public class DorlebexInterstitialAdapterListener implements OnInterstitialEventListener {
    /**
     * Set once in the constructor, so each instance reports to exactly one MAX listener; a null
     * passed in only fails at the first event, with a NullPointerException.
     */
    private final MaxInterstitialAdapterListener mListener;

    public DorlebexInterstitialAdapterListener(MaxInterstitialAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public void onInterstitialReady() {
        Log.d(DorlebexMediationAdapter.TAG, "on interstitial ready");
        mListener.onInterstitialAdLoaded();
    }

    @Override
    public void onInterstitialError(String errorMsg) {
        Log.d(DorlebexMediationAdapter.TAG, "on interstitial error:: " + errorMsg);
        // Every SDK error, whatever its cause, reaches MAX as a load failure with the ad-not-ready
        // code and the SDK's own message.
        mListener.onInterstitialAdLoadFailed(new MaxAdapterError(MaxAdapterError.ERROR_CODE_AD_NOT_READY, errorMsg));
    }

    @Override
    public void onInterstitialNoOffers() {
        Log.d(DorlebexMediationAdapter.TAG, "on interstitial error:: No Fill");
        // No offers is kept apart from errors, so MAX gets its standard no-fill error instead of
        // the ad-not-ready code.
        mListener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Override
    public void onInterstitialShown() {
        mListener.onInterstitialAdDisplayed();
    }

    @Override
    public void onInterstitialClicked() {
        mListener.onInterstitialAdClicked();
    }

    @Override
    public void onInterstitialClose() {
        mListener.onInterstitialAdHidden();
    }
}
