/*
 * Connects HomeActivity's three tab views to its tabClick method and disconnects them again. The
 * one-argument constructor uses the window's decor view as the root for the lookups. Each tab gets
 * a debouncing listener that passes the clicked view on to tabClick. The views are kept in fields
 * so unbind can remove the listeners later.
 */
package com.renvitec.app;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View view7f08024d;

  private View view7f08024f;

  private View view7f080251;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, so the layout must contain all three
    // tabs.
    view = Utils.findRequiredView(source, R.id.tab_book, "method 'tabClick'");
    view7f08024d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_image, "method 'tabClick'");
    view7f08024f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_setting, "method 'tabClick'");
    view7f080251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks the bindings as cleared, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f08024d.setOnClickListener(null);
    view7f08024d = null;
    view7f08024f.setOnClickListener(null);
    view7f08024f = null;
    view7f080251.setOnClickListener(null);
    view7f080251 = null;
  }
}
