package com.renvitec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.userControl.Dialog_Loading;
import com.renvitec.app.userControl.Dialog_MessageBox;

import java.util.List;

/**
 * Picks the class that the given word signs ("a|b|") move to. The current class is marked.
 */
public class SelectWordClassActivity extends AppCompatActivity {

    private String parentSign;
    private String signs;
    private String type;
    private String username;
    private ClassAdapter adapter;

    public static void show(Activity activity, String parentSign, String signs, String type, String username) {
        Intent intent = new Intent(activity, SelectWordClassActivity.class);
        intent.putExtra("parentSign", parentSign);
        intent.putExtra("signs", signs);
        intent.putExtra("type", type);
        intent.putExtra("username", username);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_word_class);
        getWindow().setStatusBarColor(Color.parseColor("#F5F5F5"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        parentSign = getIntent().getStringExtra("parentSign");
        signs = getIntent().getStringExtra("signs");
        type = getIntent().getStringExtra("type");
        username = getIntent().getStringExtra("username");

        adapter = new ClassAdapter(this, new db_word_class().getAll(username));
        ListView listView = findViewById(R.id.classSelectList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(adapter.getItem(position));
            }
        });

        findViewById(R.id.backID_Sel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void select(DataWordClass target) {
        // Moving into the class the words are already in changes nothing.
        if (!"move".equals(type) || target.sign.equals(parentSign)) {
            finish();
            return;
        }
        final Dialog_Loading loading = new Dialog_Loading(this);
        loading.title = "移动中...";
        loading.show();
        controller_word_list.setParentSign(signs, target.sign, username, new ActionT<wordResult>() {
            @Override
            public void onAction(wordResult result) {
                loading.dismiss();
                if (result.ok) {
                    finish();
                } else {
                    new Dialog_MessageBox(SelectWordClassActivity.this).setTitle("提示")
                            .setMessage("移动失败: " + (result.errorMeg != null ? result.errorMeg : "未知错误")).show();
                }
            }
        });
    }

    class ClassAdapter extends BaseAdapter {
        private Context context;
        private List<DataWordClass> data;

        ClassAdapter(Context context, List<DataWordClass> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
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
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.layout_adapter_word_class_item_select, viewGroup, false);
            ((TextView) itemView.findViewById(R.id.labelID_Sel)).setText(data.get(i).label);
            ((ImageView) itemView.findViewById(R.id.selCheckBoxID_Sel)).setImageResource(
                    data.get(i).sign.equals(parentSign) ? R.mipmap.ic_list_select : R.mipmap.ic_list_select_no);
            return itemView;
        }
    }
}
