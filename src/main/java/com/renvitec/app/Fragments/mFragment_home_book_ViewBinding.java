/*
 * Connects the views of mFragment_home_book's layout to its field and handler methods, and can
 * disconnect them again. The constructor looks up each required view in source and assigns
 * listView. It also installs listeners that forward to listView_ItemClick, listView_ItemLongClick,
 * moreClick, buttonClick and searchBarClick. Each view it looks up is kept in its own field so
 * that unbind can detach that view's listener later. unbind can succeed only once per instance.
 */
package com.renvitec.app.Fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvitec.app.R;

public class mFragment_home_book_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterwards marks the bindings as cleared.
   */
  private mFragment_home_book target;

  /**
   * Each of these fields keeps one bound view, so unbind can remove its listeners without looking
   * the views up again.
   */
  private View view2131230882;

  private View view2131230855;

  private View view2131231256;

  private View view2131230852;

  private View view2131231103;

  private View view2131230736;

  @UiThread
  public mFragment_home_book_ViewBinding(final mFragment_home_book target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the text names the field and
    // methods tied to that id for the error message.
    view = Utils.findRequiredView(source, R.id.classViewID, "field 'listView', method 'listView_ItemClick', and method 'listView_ItemLongClick'");
    target.listView = Utils.castView(view, R.id.classViewID, "field 'listView'", ListView.class);
    view2131230882 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position p2 is forwarded; the adapter view, row view and row id are dropped.
        target.listView_ItemClick(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.listView_ItemLongClick(p2);
        // Returning true consumes the long press, so no item click is also fired for it.
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.moreIDclass, "method 'moreClick'");
    view2131231103 = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSelectAllID, "method 'buttonClick'");
    view2131230855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The three selection-bar buttons all pass the clicked view, and buttonClick tells them
        // apart by its id.
        target.buttonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectDeleteID, "method 'buttonClick'");
    view2131231256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonOverID, "method 'buttonClick'");
    view2131230852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.SouSuo, "method 'searchBarClick'");
    view2131230736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchBarClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    mFragment_home_book target = this.target;
    // A second call throws here instead of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's reference to the list view.
    target.listView = null;

    ((AdapterView<?>) view2131230882).setOnItemClickListener(null);
    ((AdapterView<?>) view2131230882).setOnItemLongClickListener(null);
    view2131230882 = null;
    view2131231103.setOnClickListener(null);
    view2131231103 = null;
    view2131230855.setOnClickListener(null);
    view2131230855 = null;
    view2131231256.setOnClickListener(null);
    view2131231256 = null;
    view2131230852.setOnClickListener(null);
    view2131230852 = null;
    view2131230736.setOnClickListener(null);
    view2131230736 = null;
  }
}
