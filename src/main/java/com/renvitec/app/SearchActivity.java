package com.renvitec.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvitec.app.Adapters.Adapter_word_class;
import com.renvitec.app.Adapters.Adapter_word_list;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Model.DataWordList;

import java.util.ArrayList;

/**
 * Searches the current user's classes and phrases by keyword as it is typed.
 */
public class SearchActivity extends AppCompatActivity {

    private EditText searchBox;
    private ListView classView;
    private ListView listView;
    private Adapter_word_class adapter_word_class;
    private Adapter_word_list adapter_word_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getWindow().setStatusBarColor(Color.parseColor("#F5F5F5"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        searchBox = findViewById(R.id.searchBox);
        classView = findViewById(R.id.classViewID_S);
        listView = findViewById(R.id.listViewID_S);
        adapter_word_class = new Adapter_word_class(this);
        adapter_word_list = new Adapter_word_list(this);
        classView.setAdapter(adapter_word_class);
        listView.setAdapter(adapter_word_list);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });

        // A class opens its word list with the extras the book tab sends.
        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataWordClass item = adapter_word_class.getItem(position);
                Intent intent = new Intent(SearchActivity.this, WordListActivity.class);
                intent.putExtra("username", item.username);
                intent.putExtra("classSign", item.sign);
                intent.putExtra("title", item.label);
                startActivity(intent);
            }
        });

        // A phrase opens the edit screen with the extras WordListActivity sends.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataWordList item = adapter_word_list.getItem(position);
                Intent intent = new Intent(SearchActivity.this, WordListUpdateActivity.class);
                intent.putExtra("username", item.username);
                intent.putExtra("sign", item.sign);
                startActivity(intent);
            }
        });

        findViewById(R.id.cancelID_S).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on return, so edits made from a result screen show up.
        search();
    }

    /**
     * An empty keyword empties both lists; an empty list is hidden so the other takes the room.
     */
    void search() {
        String key = searchBox.getText().toString();
        adapter_word_class.keyString = key;
        adapter_word_list.keyString = key;
        if (key.length() > 0) {
            adapter_word_class.setData(new db_word_class().getClass_LIKE_All(key, App.userFrom.username));
            adapter_word_list.setData(new db_word_list().getList_LIKE_All(key, App.userFrom.username));
        } else {
            adapter_word_class.setData(new ArrayList<DataWordClass>());
            adapter_word_list.setData(new ArrayList<DataWordList>());
        }
        classView.setVisibility(adapter_word_class.getCount() > 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(adapter_word_list.getCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
