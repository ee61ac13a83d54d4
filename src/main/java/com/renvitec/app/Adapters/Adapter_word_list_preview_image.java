package com.renvitec.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.renvitec.app.R;
import com.renvitec.app.Utility.E;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Adapter_word_list_preview_image extends BaseAdapter{
    public List<String> data = new ArrayList<>();

    public Adapter_word_list_preview_image(Context ctx)
    {
        context = ctx; }
    public Adapter_word_list_preview_image(Context ctx,List<String> value)
    {
        context = ctx;
        data = value;
        // Notifies even at construction, so any view already attached re-reads the new list.
        notifyDataSetChanged();
    }
    /**
     * The list is kept as given, so later changes to it by the caller show up on the next redraw.
     */
    public void setData(List<String> value){
        data = value;
        notifyDataSetChanged();
    }

    private Context context;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int i) {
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
        itemView = inflater.inflate(R.layout.layout_adapter_word_list_item_preview_image,null);
        String filePath = data.get(i);

        // Width and height both use the value E.dip2px returns for 30, so every thumbnail is
        // resized to the same square.
        int eWidth = E.dip2px(itemView.getContext(),30);
        int eHeight = eWidth;
        ImageView imageView = itemView.findViewById(R.id.imageViewID);
        if (filePath!=null && (filePath.startsWith("http://")|| filePath.startsWith("https://"))){
            Picasso.get()
                    .load(filePath)
                    .resize(eWidth,eHeight)
                    .into(imageView);
        } else {
            Picasso.get()
                    .load(new File(filePath))
                    .resize(eWidth,eHeight)
                    .into(imageView);
        }
        return itemView;
    }
}
