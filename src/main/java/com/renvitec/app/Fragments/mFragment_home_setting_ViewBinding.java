/*
 * Wires a settings screen's views to its host fragment: the constructor looks up two text fields
 * and six clickable views in the inflated source view, stores the text views on the target and
 * sends each click to a target method, and unbind undoes all of it. The constructor needs an
 * already inflated layout, and unbind may be called only once, because a second call throws
 * IllegalStateException.
 */
package com.renvitec.app.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvitec.app.R;

public class mFragment_home_setting_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which nulls it; a null value marks the bindings as already cleared.
     */
    private mFragment_home_setting target;

    /**
     * Each of these six fields keeps a clickable view so unbind can detach its listener, since the
     * target holds no reference to these views.
     */
    private View switchXuanFuView;
    private View switchAccView;
    private View backgroundRunView;
    private View icloudButtonView;
    private View kefuButtonView;
    private View outLoginButtonView;

    public mFragment_home_setting_ViewBinding(final mFragment_home_setting target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view is not a TextView, so a layout without these ids fails during
        // binding rather than later.
        target.classCountBox = Utils.findRequiredViewAsType(source, R.id.classCount, "field 'classCountBox'", TextView.class);
        target.listCountBox = Utils.findRequiredViewAsType(source, R.id.listCount, "field 'listCountBox'", TextView.class);
        view = Utils.findRequiredView(source, R.id.switch_XuanFu, "method 'XuanFuClick'");
        switchXuanFuView = view;
        // Butter Knife's debouncing listener ignores further clicks that arrive before the current
        // one has been handled, so a fast double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.XuanFuClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_Acc, "method 'switchAcc'");
        switchAccView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.switchAcc(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.BackgroundRunID, "method 'switchAutoRun'");
        backgroundRunView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Unlike the first two handlers, switchAutoRun and the three below take no
                // argument, so the clicked view is dropped.
                target.switchAutoRun();
            }
        });
        view = Utils.findRequiredView(source, R.id.icloudButton, "method 'cloudClick'");
        icloudButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cloudClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.kefuButton, "method 'kefuClick'");
        kefuButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.kefuClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.outLoginButton, "method 'outLoginClick'");
        outLoginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.outLoginClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local first so the field can be cleared before the target's fields are
        // nulled.
        mFragment_home_setting target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.classCountBox = null;
        target.listCountBox = null;

        // Listeners are removed because each anonymous listener holds the target, and views that
        // outlive the binding would otherwise keep the fragment reachable.
        switchXuanFuView.setOnClickListener(null);
        switchXuanFuView = null;
        switchAccView.setOnClickListener(null);
        switchAccView = null;
        backgroundRunView.setOnClickListener(null);
        backgroundRunView = null;
        icloudButtonView.setOnClickListener(null);
        icloudButtonView = null;
        kefuButtonView.setOnClickListener(null);
        kefuButtonView = null;
        outLoginButtonView.setOnClickListener(null);
        outLoginButtonView = null;
    }
}
