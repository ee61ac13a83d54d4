/*
 * Backs a list of word categories, one row per item, showing its label. setData replaces the list
 * and clears the selection. getView shows a selection icon only in selection mode, and highlights
 * matches of keyString inside the label when it is not empty. The selection lives in selectItems,
 * keyed by row position, so setSelectAll maps every index to its item and any data change must
 * drop the old keys.
 */
package com.renvitec.app.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.R;
import com.renvitec.app.Utility.ColorString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_word_class extends BaseAdapter {
    private List<DataWordClass> data = new ArrayList<>();

    public Adapter_word_class setData(List<DataWordClass> data) {
        this.data = data;
        notifyDataSetChanged();
        // The keys are positions in the previous list, so keeping them would mark whichever new
        // items now sit at those indexes.
        selectItems.clear();
        return this;
    }
    /**
     * A row counts as selected when its position is a key; getView checks only the key, never the
     * stored item.
     */
    public Map<Integer,DataWordClass> selectItems = new HashMap<>();
    public boolean isSelectionModel = false;
    /**
     * Null or empty turns highlighting off; any other text is matched against each label.
     */
    public String keyString;
    private Context context;
    public Adapter_word_class(Context ctx)
    {
        context = ctx;
    }

    @Override
    public int getCount() {
        return data.size();
    }
    public void setSelectAll()
    {
        selectItems.clear();
        int i =0;
        // With three items the keys become 0, 1 and 2, matching the positions getView checks.
        for (DataWordClass item:data )
        {
            selectItems.put(i++,item);
        }
        notifyDataSetChanged();
    }
    @Override
    public DataWordClass getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View itemView;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view argument is not used, so each call inflates and fills a new row.
        itemView = inflater.inflate(R.layout.layout_adapter_word_class_item,null);
        TextView labelView = itemView.findViewById(R.id.labelID);
        ImageView selCheckBox = itemView.findViewById(R.id.selCheckBoxID);
        labelView.setText(data.get(i).label);
        selCheckBox.setVisibility(isSelectionModel?View.VISIBLE:View.GONE);
        selCheckBox.setImageResource(selectItems.containsKey(i)?R.mipmap.ic_list_select:R.mipmap.ic_list_select_no);
        // Replaces the plain label set above with a highlighted copy, so the plain text shows only
        // when there is no search key.
        if (keyString!=null && keyString.length()>0)
        {
            labelView.setText(ColorString.matcherSearchTitle(Color.parseColor("#D81B60"),data.get(i).label,keyString));
        }
        return itemView;
    }
}
