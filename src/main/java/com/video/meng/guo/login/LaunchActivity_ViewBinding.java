/*
 * Connects LaunchActivity's annotated fields to views found by ID and forwards taps on the ad
 * image and the skip text to onViewClicked. The constructor fills the fields and keeps the two
 * clicked views so unbind can detach their listeners. unbind clears everything and may run only
 * once per binding.
 */
package com.video.meng.guo.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.meng.guo.R;

public class LaunchActivity_ViewBinding implements Unbinder {
    private LaunchActivity target;

    private View imvAdClickView;
    private View tvAdSecondClickView;

    @UiThread
    public LaunchActivity_ViewBinding(LaunchActivity target) {
        // Searches the whole window through the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LaunchActivity_ViewBinding(final LaunchActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the layout lacks the ID, using the quoted text to name
        // the field.
        target.imvLaunch = Utils.findRequiredViewAsType(source, R.id.imv_launch, "field 'imvLaunch'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.imv_ad, "field 'imvAd' and method 'onViewClicked'");
        target.imvAd = Utils.castView(view, R.id.imv_ad, "field 'imvAd'", ImageView.class);
        imvAdClickView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one, so a double tap does
        // not navigate twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ad_seconed, "field 'tvAdSecond' and method 'onViewClicked'");
        target.tvAdSecond = Utils.castView(view, R.id.tv_ad_seconed, "field 'tvAdSecond'", TextView.class);
        tvAdSecondClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LaunchActivity target = this.target;
        // A second call fails because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvLaunch = null;
        target.imvAd = null;
        target.tvAdSecond = null;
        target.mAdLayout = null;

        // Listeners are detached so the views no longer hold the activity through these callbacks.
        imvAdClickView.setOnClickListener(null);
        imvAdClickView = null;
        tvAdSecondClickView.setOnClickListener(null);
        tvAdSecondClickView = null;
    }
}
