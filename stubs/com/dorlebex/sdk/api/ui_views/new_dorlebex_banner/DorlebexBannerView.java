// Stand-in for the Dorlebex ad SDK, which can't be had here: only the members the adapter calls.
// It answers at once on the calling thread and every load fills.
package com.dorlebex.sdk.api.ui_views.new_dorlebex_banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;

public class DorlebexBannerView extends View {
    private final Activity mActivity;
    private DorlebexBannerListener mListener;

    public DorlebexBannerView(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setLayoutWithoutShowing() {
        setVisibility(GONE);
        mActivity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDorlebexBannerListener(DorlebexBannerListener listener) {
        mListener = listener;
    }

    public boolean isShowing() {
        return getParent() != null && getVisibility() == VISIBLE;
    }

    public void load() {
        mListener.onBannerReady();
    }

    public void show() {
        setVisibility(VISIBLE);
        mListener.onBannerViewAdded();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destroy() {
        ((ViewGroup) getParent()).removeView(this);
        mListener = null;
    }
}
