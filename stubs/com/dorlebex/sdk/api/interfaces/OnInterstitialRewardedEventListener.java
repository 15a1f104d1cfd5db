// Stand-in for the Dorlebex ad SDK, which can't be had here: only the members the adapter calls.
package com.dorlebex.sdk.api.interfaces;

public interface OnInterstitialRewardedEventListener {
    void onInterstitialRewarded(String rewardName, int rewardAmount);
}
