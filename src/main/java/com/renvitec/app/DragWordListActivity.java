package com.renvitec.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvitec.app.Adapters.Adapter_word_list_preview_image;
import com.renvitec.app.Adapters.NoScrollGridView;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.Utility.localPath;
import com.renvitec.app.userControl.DragListView.DragAdapter;
import com.renvitec.app.userControl.DragListView.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user reorder the word list entries for one parentSign and username, then saves the new
 * order.
 */
public class DragWordListActivity extends AppCompatActivity {

    @BindView(R.id.DragListView)
    DragListView dragListView;
    DragListAdapter adapter ;
    private String parentSign ;
    private  String username ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_word_list);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(Color.parseColor("#F8F8F8"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.parentSign = getIntent().getStringExtra("parentSign") ;
        this.username = getIntent().getStringExtra("username") ;
        // Both extras may be null when the activity is opened without show(); they are passed to
        // getAll unchanged.
        adapter = new DragListAdapter(this,new db_word_list().getAll(this.parentSign,this.username));
        dragListView.setDragViewId(R.id.tvDrag);
        dragListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    static class DragListAdapter extends DragAdapter {

        /**
         * Copies the incoming items into a new list, so dragging reorders the adapter's own list
         * and not the caller's. A null list throws here.
         */
        public DragListAdapter(Context context, List<DataWordList> data) {
            super(context);
            this.data = new ArrayList<>();
            for (DataWordList item : data) {
                this.data.add(item);
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public DataWordList getItem(int position) {
            return (DataWordList) super.getItem(position);
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is never reused. Because of
            // this, preview grid visibility set for one row cannot carry over to another.
            View v = inflater.inflate(R.layout.layout_adapter_word_list_item_drag, null);
            TextView labelText = v.findViewById(R.id.labelID_list_D);
            TextView valueText = v.findViewById(R.id.valueID_list_D);
            ImageView textIconID = v.findViewById(R.id.textIconID);
            // An item counts as an image item when images still has characters after every "|" is
            // removed. For example, "a.png|" gives true and "||" gives false.
            boolean isImage = getItem(position).images.replaceAll("\\"+"|","").length()>0;
            textIconID.setImageResource(isImage?R.mipmap.ic_image1:R.mipmap.ic_text);
            labelText.setText(getItem(position).label);
            valueText.setText(getItem(position).texts);
            if(isImage) {
                Adapter_word_list_preview_image adapter_word_list_preview_image = new Adapter_word_list_preview_image(context);
                List<String> imagePaths = JsonFormatList.stringToJsonFormatList(getItem(position).jsonValue).setImagePath(localPath.imageDir).getImageFilenameAll(true);
                adapter_word_list_preview_image.setData(imagePaths);
                ((NoScrollGridView) v.findViewById((R.id.preViewImageListID_D))).setAdapter(adapter_word_list_preview_image);
                v.findViewById(R.id.preViewImageListID_D).setVisibility(View.VISIBLE);
            }
            return v;
        }
    }

    public static void show(Context context,String parentSign,String username) {
        Intent intent = new Intent(context,DragWordListActivity.class) ;
        intent.putExtra("parentSign",parentSign) ;
        intent.putExtra("username",username) ;
        context.startActivity(intent);
    }

    @OnClick(R.id.button_save)
    public void button_save_click(View v){
        // Joins the signs in the current on-screen order with a trailing separator, for example
        // "a|b|c|".
        String signs = "";
        for(int i = 0; i < adapter.getCount() ; i++){
            signs += adapter.getItem(i).sign+"|";
        }
        // The screen closes only when the callback runs, and the result passed to it is not
        // examined.
        controller_word_list.sortPositionAll(signs, this.username, new ActionT<wordResult>() {
            @Override
            public void onAction(wordResult t) {
                finish();
            }
        });
    }

    @OnClick(R.id.backButton)
    public void cancelClick(){
        finish();
    }
}
