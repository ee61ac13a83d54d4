/*
 * Connects SearchWordView's ButterKnife-annotated handlers to its views. The back icon calls
 * cancelClick through a debouncing click listener, and list item clicks call listItemClick with
 * the item position. The binding keeps the target and both views so that unbind() can detach the
 * listeners.
 */
package com.renvitec.app.mFloating.mView;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvitec.app.R;

public class SearchWordView_ViewBinding implements Unbinder {
  private SearchWordView target;

  private View view2131230994;

  private View view2131231413;

  @UiThread
  public SearchWordView_ViewBinding(SearchWordView target) {
    this(target, target);
  }

  @UiThread
  public SearchWordView_ViewBinding(final SearchWordView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the view is missing, naming the handler method in its message.
    view = Utils.findRequiredView(source, R.id.icon_backID, "method 'cancelClick'");
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wordListViewID, "method 'listItemClick'");
    view2131231413 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.listItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind() fails because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230994.setOnClickListener(null);
    view2131230994 = null;
    ((AdapterView<?>) view2131231413).setOnItemClickListener(null);
    view2131231413 = null;
  }
}
