// Stand-in for the Dorlebex ad SDK, which can't be had here: only the members the adapter calls.
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

public interface DorlebexBannerListener {
    void onBannerViewAdded();

    void onBannerReady();

    void onBannerError(String errorMsg);

    void onBannerClose();

    void onBannerNoOffers();
}
