// Stand-in for the Dorlebex ad SDK, which can't be had here: only the members the adapter calls.
// It answers at once on the calling thread.
package com.dorlebex.sdk.api;

import android.app.Activity;

import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

public final class DorlebexSDK {
    private static final String SDK_VERSION = "1.0.0";
    private static SDKEventListener sdkListener;
    private static boolean initialised;

    private DorlebexSDK() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static void setSDKListener(SDKEventListener listener) {
        sdkListener = listener;
    }

    public static void initialize(Activity activity, String publisherId, String token) {
        initialised = true;
        if (sdkListener != null) {
            sdkListener.onInitSuccess();
        }
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static DorlebexBannerView getDorlebexBanner(Activity activity) {
        return new DorlebexBannerView(activity);
    }
}
