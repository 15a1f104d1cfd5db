// Stand-in for the Dorlebex ad SDK, which can't be had here: only the members the adapter calls.
package com.dorlebex.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String error);
}
