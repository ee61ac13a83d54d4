/*
 * Connects a ViewWord to the views of its inflated layout: the constructor looks up each view by
 * id, stores the drawer, search view and both lists in the target's fields, and routes item clicks
 * and button clicks to the target's handler methods. It keeps its own references to the clicked
 * views so unbind can detach their listeners. It must be built after the layout is inflated, and
 * unbind may run only once, after which the target's view fields are null.
 */
package com.renvitec.app.mFloating.mView;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvitec.app.R;

public class ViewWord_ViewBinding implements Unbinder {
  private ViewWord target;

  private View classListView;

  private View listListView;

  private View menuButtonView;

  private View searchIconView;

  private View closeButtonView;

  /**
   * Each findRequired call throws if the id is not in source, so the layout must hold every id
   * used here; the description string names the field or method in that error.
   */
  public ViewWord_ViewBinding(final ViewWord target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.dlViewID, "field 'drawerLayout'", DrawerLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.wordClassID_F, "field 'listView_class' and method 'classListItemClick'");
    target.listView_class = Utils.castView(view, R.id.wordClassID_F, "field 'listView_class'", ListView.class);
    classListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position reaches the handler; the parent, row view and id are dropped.
        target.classListItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.wordListViewID, "field 'listView_list' and method 'wordListItemClick'");
    target.listView_list = Utils.castView(view, R.id.wordListViewID, "field 'listView_list'", ListView.class);
    listListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.wordListItemClick(p2);
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchViewID, "field 'searchView'", SearchWordView.class);
    view = Utils.findRequiredView(source, R.id.menuButtonID, "method 'MenuClick'");
    menuButtonView = view;
    // The debouncing listener lets rapid repeat taps run the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIcon, "method 'searchClick'");
    searchIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButtonID, "method 'closeClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  @Override
  public void unbind() {
    ViewWord target = this.target;
    // target is cleared first, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.listView_class = null;
    target.listView_list = null;
    target.searchView = null;

    ((AdapterView<?>) classListView).setOnItemClickListener(null);
    classListView = null;
    ((AdapterView<?>) listListView).setOnItemClickListener(null);
    listListView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
