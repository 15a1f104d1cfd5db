// Stand-in for the Dorlebex ad SDK, which can't be had here: only the members the adapter calls.
package com.dorlebex.sdk.api.interfaces;

public interface OnInterstitialEventListener {
    void onInterstitialReady();

    void onInterstitialError(String errorMsg);

    void onInterstitialNoOffers();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClose();
}
