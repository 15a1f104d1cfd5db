package com.dorlebex.mediation.applovin.utils;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.adapters.DorlebexMediationAdapter;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

/**
 * Holds one banner view for the whole process, shared by every adapter instance.
 */
public class DorlebexBannerManager {
    private DorlebexBannerView bannerView;
    private boolean shouldHideBanner = true;
    private static DorlebexBannerManager instance = new DorlebexBannerManager();

    private DorlebexBannerManager() {
    }

    public static DorlebexBannerView getBanner(Activity activity) {
        // A fresh banner is fetched when none is cached or the cached one belongs to another
        // activity; it is laid out but kept hidden until shown.
        if (instance.bannerView == null || !activity.equals(instance.bannerView.getActivity())) {
            Log.d(DorlebexMediationAdapter.TAG, "getting new banner");
            instance.bannerView = DorlebexSDK.getDorlebexBanner(activity);
            instance.bannerView.setLayoutWithoutShowing();
        }
        return instance.bannerView;
    }

    public static void setShouldHideBanner(boolean shouldHide) {
        instance.shouldHideBanner = shouldHide;
    }

    /**
     * Hides and destroys the adapter's banner unless a later load reused it while it was showing.
     * The flag then resets, so only one destroy is skipped.
     */
    public static void handleAdapterDestroy(DorlebexBannerView banner) {
        if (instance.shouldHideBanner) {
            Log.d(DorlebexMediationAdapter.TAG, "banner hide");
            banner.hide();
            banner.destroy();
            if (banner == instance.bannerView) {
                instance.bannerView = null;
            }
        }

        // reset so the next destroy hides the banner again
        instance.shouldHideBanner = true;
    }
}
