/*
 * Wires WordListActivity's list and six clickable views to the activity's handlers, and removes
 * that wiring again. The constructor finds each view by id under a root view, keeps it in a field
 * so unbind can reach it later, and installs listeners. Item clicks and long clicks forward only
 * the position. Button clicks go through DebouncingOnClickListener, which drops repeat clicks that
 * come in before the first is handled. unbind detaches every listener and clears the fields, and
 * it may run only once per binding.
 */
package com.renvitec.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WordListActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, and that null is how a second unbind is
     * detected.
     */
    private WordListActivity target;
    /**
     * Each bound view is held so unbind can remove exactly the listeners set here without looking
     * the views up again.
     */
    private View view7f080153;
    private View view7f080060;
    private View view7f080173;
    private View view7f08017e;
    private View view7f0801fb;
    private View view7f080217;
    private View view7f080207;

    /**
     * Uses the window's decor view as the search root, so the activity's layout must already be
     * set, or the required lookups below throw.
     */
    public WordListActivity_ViewBinding(WordListActivity wordListActivity) {
        this(wordListActivity, wordListActivity.getWindow().getDecorView());
    }

    public WordListActivity_ViewBinding(final WordListActivity wordListActivity, View view) {
        this.target = wordListActivity;
        // findRequiredView throws IllegalStateException naming this description if the id is
        // absent, so a layout without listViewID fails at bind time rather than on first click.
        View listView = Utils.findRequiredView(view, R.id.listViewID, "field 'listView', method 'onListItemClick', and method 'onListItemLongClick'");
        // castView also checks the view's type and throws if it is not a ListView.
        wordListActivity.listView = Utils.castView(listView, R.id.listViewID, "field 'listView'", ListView.class);
        this.view7f080153 = listView;
        ((AdapterView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view2, int position, long id) {
                wordListActivity.onListItemClick(position);
            }
        });
        ((AdapterView) listView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view2, int position, long id) {
                wordListActivity.onListItemLongClick(position);
                // Returning true consumes the long press, so the same touch does not also fire
                // onListItemClick.
                return true;
            }
        });
        View moreView = Utils.findRequiredView(view, R.id.moreID_1, "method 'moreClick'");
        this.view7f08017e = moreView;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                wordListActivity.moreClick(view2);
            }
        });
        View backView = Utils.findRequiredView(view, R.id.backID, "method 'backClick'");
        this.view7f080060 = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                wordListActivity.backClick();
            }
        });
        View searchView = Utils.findRequiredView(view, R.id.searchID, "method 'searchBarClick'");
        this.view7f080207 = searchView;
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                wordListActivity.searchBarClick();
            }
        });
        View selectAllView = Utils.findRequiredView(view, R.id.selectAllID, "method 'selectAllClick'");
        this.view7f080217 = selectAllView;
        selectAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                wordListActivity.selectAllClick(view2);
            }
        });
        // menu_moreID and saveID_1 also call selectAllClick. The clicked view that is passed in is
        // the only thing that differs between the three calls.
        View menuMoreView = Utils.findRequiredView(view, R.id.menu_moreID, "method 'selectAllClick'");
        this.view7f080173 = menuMoreView;
        menuMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                wordListActivity.selectAllClick(view2);
            }
        });
        View saveView = Utils.findRequiredView(view, R.id.saveID_1, "method 'selectAllClick'");
        this.view7f0801fb = saveView;
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                wordListActivity.selectAllClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target into a local first lets the check and the clearing use one read of the
        // field.
        WordListActivity wordListActivity = this.target;
        if (wordListActivity != null) {
            this.target = null;
            // The list needs both of its item listeners removed, because the constructor set two.
            wordListActivity.listView = null;
            ((AdapterView) this.view7f080153).setOnItemClickListener(null);
            ((AdapterView) this.view7f080153).setOnItemLongClickListener(null);
            this.view7f080153 = null;
            this.view7f08017e.setOnClickListener(null);
            this.view7f08017e = null;
            this.view7f080060.setOnClickListener(null);
            this.view7f080060 = null;
            this.view7f080207.setOnClickListener(null);
            this.view7f080207 = null;
            this.view7f080217.setOnClickListener(null);
            this.view7f080217 = null;
            this.view7f080173.setOnClickListener(null);
            this.view7f080173 = null;
            this.view7f0801fb.setOnClickListener(null);
            this.view7f0801fb = null;
            return;
        }
        // Reached only when target is already null, meaning unbind ran before.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
