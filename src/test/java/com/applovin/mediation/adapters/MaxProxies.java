/*
 * Builds java.lang.reflect proxies for the MAX interfaces that the adapter is handed, so tests can
 * call it without MAX creating those objects. Response parameters answer only getServerParameters,
 * with a bundle whose custom_parameters bundle holds publisher_id and token. A listener proxy
 * turns every call into a single string of the method name and its described arguments and passes
 * it to a consumer.
 */
package com.applovin.mediation.adapters;

import android.os.Bundle;
import android.view.View;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What MAX hands an adapter, as proxies: response parameters, and listeners that describe each
 * callback on one line.
 */
final class MaxProxies {
    private MaxProxies() {
    }

    static MaxAdapterResponseParameters responseParameters(String publisherId, String token) {
        Bundle customParameters = new Bundle();
        // putString stores null values too, so a null publisherId leaves the key present with a
        // null value. A missing custom_parameters bundle needs the Bundle overload below.
        customParameters.putString("publisher_id", publisherId);
        customParameters.putString("token", token);
        Bundle serverParameters = new Bundle();
        serverParameters.putBundle("custom_parameters", customParameters);
        return responseParameters(serverParameters);
    }

    static MaxAdapterResponseParameters responseParameters(Bundle serverParameters) {
        // Every other method returns null, which works only for object return types; a method with
        // a primitive result would throw a NullPointerException on this proxy.
        return proxy(MaxAdapterResponseParameters.class, (proxy, method, args) -> "getServerParameters".equals(method.getName()) ? serverParameters : null);
    }

    static <T> T listener(Class<T> type, Consumer<String> callbacks) {
        return proxy(type, (proxy, method, args) -> {
            List<String> described = new ArrayList<>();
            // args is null for a method that takes no arguments, such as onInterstitialAdLoaded,
            // hence the empty array.
            for (Object arg : args == null ? new Object[0] : args) {
                // Errors print as code and message, rewards as label and amount, and views only as
                // visible or hidden. Expectations such as (-5205 server down) or (coins 10) can
                // then be written as plain text.
                described.add(arg instanceof MaxError ? ((MaxError) arg).getCode() + " " + ((MaxError) arg).getMessage()
                        : arg instanceof MaxReward ? ((MaxReward) arg).getLabel() + " " + ((MaxReward) arg).getAmount()
                        : arg instanceof View ? (((View) arg).getVisibility() == View.VISIBLE ? "banner visible" : "banner hidden")
                        : String.valueOf(arg));
            }
            callbacks.accept(method.getName() + "(" + String.join(", ", described) + ")");
            return null;
        });
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // The proxy uses the interface's own class loader and implements only that interface, so
        // the cast cannot fail.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
