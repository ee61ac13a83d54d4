/*
 * Backs a list of phrases, leaving out bookmark entries, whose text trimmed equals the label
 * wrapped in braces. Each row shows label and text, highlighted when keyString is not empty, plus
 * a text or image icon and a selection icon shown only in selection mode. A row whose item has
 * images also gets a nested NoScrollGridView with its own Adapter_word_list_preview_image, fed
 * from the item's jsonValue. Tapping a thumbnail opens PreviewImageActivity with that image's
 * path. As in the category adapter, selection is kept by position and cleared whenever the data
 * changes.
 */
package com.renvitec.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.PreviewImageActivity;
import com.renvitec.app.R;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.Utility.ColorString;
import com.renvitec.app.Utility.localPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_word_list extends BaseAdapter {
    /**
     * Holds the filtered list, so positions here and in selectItems differ from positions in the
     * list passed to setData.
     */
    public List<DataWordList> data = new ArrayList<>();
    public boolean isSelectionModel = false;
    /**
     * Keys are positions in the filtered list; only key presence decides the selected icon.
     */
    public Map<Integer,DataWordList> selectItems = new HashMap<>();
    public String keyString;
    private Context context;
    public Adapter_word_list(Context ctx)
    {  context = ctx; }

    /**
     * 过滤掉书签后显示
     * @param value
     */
    public void setData(List<DataWordList> value){
        // For five input items with one bookmark, data ends with four and the later items move up
        // one position, which is why the selection is cleared below.
        List<DataWordList> result = new ArrayList<>();
        for (DataWordList item:value ) {
            if (!isBookmark(item))result.add(item);
        }
        data = result;
        notifyDataSetChanged();
        selectItems.clear();
    }

    /**
     * 判断文本是否为书签
     * @param item
     * @return
     */
    private boolean isBookmark(DataWordList item){
        // An item missing its text or label is never a bookmark, so it stays in the list.
        if (item.texts==null || item.label==null)return false;
        // For label "A", a text of " {A} " matches after trimming and is dropped, while "{A} note"
        // is kept.
        return item.texts.trim().equals("{"+item.label+"}");
    }
    @Override
    public int getCount() {
        return data.size();
    }
    public void setSelectAll()
    {
        selectItems.clear();
        int i =0;
        for (DataWordList item:data )
        {
            selectItems.put(i++,item);
        }
        notifyDataSetChanged();
    }
    @Override
    public DataWordList getItem(int i) {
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
        itemView = inflater.inflate(R.layout.layout_adapter_word_list_item,null);

        //是否有图片
        boolean isImage = data.get(i).images.replaceAll("\\|","").length()>0;

        TextView labelView = itemView.findViewById(R.id.labelID_list);
        TextView valueView = itemView.findViewById(R.id.valueID_list);
        // Label and text are highlighted with the same color and key; otherwise both are set as
        // plain text.
        if (keyString!=null && keyString.length()>0)
        {
            SpannableString spanLabel = ColorString.matcherSearchTitle(Color.parseColor("#D81B60"), data.get(i).label,keyString);
            SpannableString spanValue = ColorString.matcherSearchTitle(Color.parseColor("#D81B60"), data.get(i).texts,keyString);
            labelView.setText(spanLabel);
            valueView.setText(spanValue);

        } else {
            labelView.setText(data.get(i).label);
            valueView.setText(data.get(i).texts);

        }
        ((ImageView)itemView.findViewById(R.id.textIconID)).setImageResource(isImage?R.mipmap.ic_image1:R.mipmap.ic_text);
        //选择状态
        ((ImageView)itemView.findViewById(R.id.selectIconID)).setImageResource(selectItems.containsKey(i)?R.mipmap.ic_list_select:R.mipmap.ic_list_select_no);
        ((ImageView)itemView.findViewById(R.id.selectIconID)).setVisibility(isSelectionModel?View.VISIBLE:View.GONE);
        // isImage is true when the images string still has characters after every '|' is removed,
        // so "||" counts as no image and "a.png|" counts as one.
        if (isImage) {
            //显示图片
            NoScrollGridView gv = itemView.findViewById(R.id.preViewImageListID);
            gv.setVisibility(View.VISIBLE);
            // A new thumbnail adapter is built for each row on every getView call, because rows
            // are never reused.
            final Adapter_word_list_preview_image ad = new Adapter_word_list_preview_image(itemView.getContext());
            // Image paths come from parsing jsonValue, with file names placed under
            // localPath.imageDir before the list is taken.
            ad.setData(JsonFormatList.stringToJsonFormatList(data.get(i).jsonValue)
                    .setImagePath(localPath.imageDir).getImageFilenameAll(true));
            gv.setAdapter(ad);
            //图片预览
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The listener reads from the final ad of its own row, so a tap always
                    // resolves against that row's image list.
                    Intent previewIntent = new Intent(itemView.getContext(), PreviewImageActivity.class);
                    // The preview receives the same path string the thumbnail was loaded from.
                    previewIntent.putExtra("imagePath",ad.data.get(position));
                    itemView.getContext().startActivity(previewIntent);
                }
            });
        }
        return itemView;
    }
}
