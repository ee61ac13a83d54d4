/*
 * Wires the three menu items of PopMenu_word_class_more to its onClick. Each item is found by id
 * in the inflated menu view and given a debouncing click listener that forwards the tapped view.
 * Each is also kept so unbind can remove the listener. Unlike the dialog bindings, it writes no
 * fields into the menu, and unbind may run only once.
 */
package com.renvitec.app.userControl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvitec.app.R;

public class PopMenu_word_class_more_ViewBinding implements Unbinder {
  private PopMenu_word_class_more target;

  private View createView;
  private View checkView;
  private View courseView;

  public PopMenu_word_class_more_ViewBinding(final PopMenu_word_class_more target, View source) {
    this.target = target;

    View view;
    // Throws if the item is missing from the layout; the message names onClick as the method that
    // needed it.
    view = Utils.findRequiredView(source, R.id.item_class_create, "method 'onClick'");
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_class_check, "method 'onClick'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_class_course, "method 'onClick'");
    courseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here, before the views that were already nulled are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    createView.setOnClickListener(null);
    createView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    courseView.setOnClickListener(null);
    courseView = null;
  }
}
