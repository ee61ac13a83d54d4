/*
 * Wires click handling for three required child views of a popup menu's layout so that each click
 * is forwarded to the same onClick method on the target. The constructor looks up and attaches the
 * listeners, and unbind later detaches them; unbind may run only once.
 */
package com.renvitec.app.userControl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvitec.app.R;

public class PopMenu_word_list_more_ViewBinding implements Unbinder {
  private PopMenu_word_list_more target;

  private View itemListCreateView;
  private View listSelectIDView;
  private View itemClassCourseView;

  public PopMenu_word_list_more_ViewBinding(PopMenu_word_list_more target, View source) {
    this.target = target;

    View view;
    // Lookup is required: if the layout lacks this id, binding fails immediately, and the quoted
    // text names the missing binding in the error.
    view = Utils.findRequiredView(source, R.id.item_list_create, "method 'onClick'");
    itemListCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The listener captures the constructor parameter, not the field, so nulling the field
        // alone would not stop clicks.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.listSelectID, "method 'onClick'");
    listSelectIDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_class_course, "method 'onClick'");
    itemClassCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching each listener drops its captured reference to the target, and nulling the views
    // releases them.
    itemListCreateView.setOnClickListener(null);
    itemListCreateView = null;
    listSelectIDView.setOnClickListener(null);
    listSelectIDView = null;
    itemClassCourseView.setOnClickListener(null);
    itemClassCourseView = null;
  }
}
