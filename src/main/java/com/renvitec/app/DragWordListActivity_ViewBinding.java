package com.renvitec.app;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvitec.app.userControl.DragListView.DragListView;

/**
 * Wires the list view and the two click handlers. Each instance may be unbound only once.
 */
public class DragWordListActivity_ViewBinding implements Unbinder {
  private DragWordListActivity target;

  private View view7f08008b;

  private View view7f08005f;

  @UiThread
  public DragWordListActivity_ViewBinding(DragWordListActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DragWordListActivity_ViewBinding(final DragWordListActivity target, View source) {
    this.target = target;

    View view;
    target.dragListView = Utils.findRequiredViewAsType(source, R.id.DragListView, "field 'dragListView'", DragListView.class);
    view = Utils.findRequiredView(source, R.id.button_save, "method 'button_save_click'");
    view7f08008b = view;
    // The debouncing listener ignores repeated taps that arrive before the previous one is
    // handled, so a fast double tap does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button_save_click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method 'cancelClick'");
    view7f08005f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    DragWordListActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dragListView = null;

    // Listeners are cleared so the views no longer reference the activity.
    view7f08008b.setOnClickListener(null);
    view7f08008b = null;
    view7f08005f.setOnClickListener(null);
    view7f08005f = null;
  }
}
