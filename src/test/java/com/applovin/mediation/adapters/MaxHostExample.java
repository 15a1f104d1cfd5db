/*
 * Drives the adapter once through every job MAX would give it, with credentials read from the
 * publisher_id and token system properties. Each callback is printed rather than asserted. Every
 * job gets its own printing listener labelled by step, so the output shows which listener each
 * callback reached. Order matters: each show follows its own load, and the banner refresh is
 * loaded before either adapter is destroyed.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/**
 * Plays MAX's part, since MAX picks adapters from its servers' answers: creates the adapter with the
 * real AppLovin SDK and runs every job, printing each callback. Run it by name:
 * mvn -q test -Dtest=MaxHostExample -Dpublisher_id=P -Dtoken=T
 */
@RunWith(RobolectricTestRunner.class)
public class MaxHostExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        // Absent properties become empty strings, which the unit tests expect to fail loads as
        // missing credentials, so a run without them prints load failures instead of throwing.
        MaxAdapterResponseParameters parameters = MaxProxies.responseParameters(System.getProperty("publisher_id", ""), System.getProperty("token", ""));

        DorlebexMediationAdapter adapter = new DorlebexMediationAdapter(sdk);
        // The parameters argument is null, as in the unit test, where initialize is expected to
        // report success at once.
        adapter.initialize(null, activity, MaxProxies.listener(MaxAdapter.OnCompletionListener.class, printer("initialize")));
        System.out.println("versions: sdk " + adapter.getSdkVersion() + ", adapter " + adapter.getAdapterVersion());

        adapter.loadInterstitialAd(parameters, activity, MaxProxies.listener(MaxInterstitialAdapterListener.class, printer("interstitial load")));
        adapter.showInterstitialAd(parameters, activity, MaxProxies.listener(MaxInterstitialAdapterListener.class, printer("interstitial show")));
        adapter.loadRewardedAd(parameters, activity, MaxProxies.listener(MaxRewardedAdapterListener.class, printer("rewarded load")));
        adapter.showRewardedAd(parameters, activity, MaxProxies.listener(MaxRewardedAdapterListener.class, printer("rewarded show")));
        adapter.loadAdViewAd(parameters, MaxAdFormat.BANNER, activity, MaxProxies.listener(MaxAdViewAdapterListener.class, printer("banner load")));

        // MAX refreshes a banner through a new adapter, then destroys the older one.
        DorlebexMediationAdapter refresh = new DorlebexMediationAdapter(sdk);
        refresh.loadAdViewAd(parameters, MaxAdFormat.BANNER, activity, MaxProxies.listener(MaxAdViewAdapterListener.class, printer("banner refresh")));
        // The older adapter is destroyed first, so the refreshed banner should still be showing
        // until the second destroy.
        adapter.onDestroy();
        refresh.onDestroy();
        System.out.println("destroyed both adapters");
    }

    private static Consumer<String> printer(String step) {
        // Each callback arrives already described by MaxProxies, so every printed line reads step:
        // method(arguments).
        return callback -> System.out.println(step + ": " + callback);
    }
}
