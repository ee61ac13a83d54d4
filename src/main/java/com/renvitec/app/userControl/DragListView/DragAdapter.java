package com.renvitec.app.userControl.DragListView;

import android.content.Context;
import android.widget.BaseAdapter;

import com.renvitec.app.Model.DataWordList;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for DragListView: the rows come from data, and a drop moves one row to a new place.
 */
public abstract class DragAdapter extends BaseAdapter {
    protected Context context;
    protected List<DataWordList> data = new ArrayList<>();

    public DragAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DataWordList getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Called by DragListView when a dragged row is dropped.
    public void move(int from, int to) {
        data.add(to, data.remove(from));
        notifyDataSetChanged();
    }
}
