// Stand-in for the Dorlebex ad SDK, which can't be had here: only the members the adapter calls.
// It answers at once on the calling thread, every load fills, and one load allows one show.
package com.dorlebex.sdk.api;

import android.app.Activity;

import com.dorlebex.sdk.api.interfaces.OnInterstitialEventListener;
import com.dorlebex.sdk.api.interfaces.OnInterstitialRewardedEventListener;

public class DorlebexInterstitial {
    public enum AD_TYPE {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private final AD_TYPE mAdType;
    private OnInterstitialEventListener mListener;
    private OnInterstitialRewardedEventListener mRewardedListener;
    private boolean mLoaded;

    public DorlebexInterstitial(Activity activity, AD_TYPE adType) {
        mAdType = adType;
    }

    public void setOnInterstitialEventListener(OnInterstitialEventListener listener) {
        mListener = listener;
    }

    public void setOnInterstitialRewardedEventListener(OnInterstitialRewardedEventListener listener) {
        mRewardedListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd() {
        mLoaded = true;
        mListener.onInterstitialReady();
    }

    public void show() {
        mLoaded = false;
        mListener.onInterstitialShown();
        if (mAdType == AD_TYPE.REWARDED_VIDEO && mRewardedListener != null) {
            mRewardedListener.onInterstitialRewarded("coins", 10);
        }
        mListener.onInterstitialClose();
    }
}
