package com.renvitec.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvitec.app.R;
import com.renvitec.app.Utility.E;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of quick images; each item is a server JSON object whose "url" is shown.
 */
public class Adapter_quick_image_grid extends BaseAdapter {
    private List<JSONObject> data = new ArrayList<>();
    private Context context;

    public Adapter_quick_image_grid(Context ctx) {
        context = ctx;
    }

    public void setData(List<JSONObject> value) {
        data = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public JSONObject getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.layout_adapter_quick_image_item, viewGroup, false);
        ImageView imageView = itemView.findViewById(R.id.quick_image_view);
        String url = data.get(i).optString("url", "");
        // Square cells, the same size as the cell height in the item layout.
        int size = E.dip2px(context, 100);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Picasso.get().load(url).resize(size, size).centerCrop().into(imageView);
        } else if (url.length() > 0) {
            Picasso.get().load(new File(url)).resize(size, size).centerCrop().into(imageView);
        }
        return itemView;
    }
}
