package com.dorlebex.mediation.applovin;

import com.dorlebex.sdk.api.DorlebexSDK;

/**
 * Version strings reported to MAX: the Dorlebex SDK's own version and this adapter's build version
 * name.
 */
public class DorlebexSDKInfo {

    public static String getDorlebexSDKVersion() {
        return DorlebexSDK.getSDKVersion();
    }

    public static String getMediationAdapterVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
