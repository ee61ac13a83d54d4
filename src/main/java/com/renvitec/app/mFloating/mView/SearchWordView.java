/*
 * A full-size search panel for word-list entries inside the floating UI. Each constructor inflates
 * floating_view_search, binds the ButterKnife handlers, styles the SearchView and attaches a
 * listAdapter. Every text change stores the query in the static key and reloads the list from
 * db_word_list for the current user. Rows show the label and text with the query highlighted,
 * optional image previews, and send and copy buttons. Those buttons close the panel through
 * OnCloseListener and pass the entry's JSON to FindWindow.sendJsonData.
 */
package com.renvitec.app.mFloating.mView;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.renvitec.app.Adapters.Adapter_word_list_preview_image;
import com.renvitec.app.Adapters.NoScrollGridView;
import com.renvitec.app.App;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.FindWindow.FindWindow;
import com.renvitec.app.Interface.OnCloseListener;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.R;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.Services.Utility.AccessibilityUtils;
import com.renvitec.app.Utility.ColorString;
import com.renvitec.app.Utility.localPath;

import java.util.ArrayList;
import java.util.List;

public class SearchWordView extends RelativeLayout {
    public SearchWordView(Context context) {
        super(context);
        InitView(context);
    }

    public SearchWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    public SearchWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitView(context);
    }

    public SearchWordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        InitView(context);
    }

    private OnCloseListener onCloseListener;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    View view;
    /**
     * Static, so the query is shared by every SearchWordView and read by every adapter's getView.
     */
    static String key;

    void InitView(Context context) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.floating_view_search, null, false);
        addView(view);
        // This must follow addView: inflating with a null parent gives no LayoutParams, and
        // addView supplies the ones edited here.
        view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Binding goes through SearchWordView_ViewBinding, which wires the back icon to
        // cancelClick and list items to listItemClick.
        ButterKnife.bind(this, view);
        setSearchStyle();
        ListView wordList = view.findViewById(R.id.wordListViewID);
        // Assigns the listAdapter field; getView reads it back when a send or copy button is
        // tapped.
        listAdapter = new listAdapter(context);
        wordList.setAdapter(listAdapter);
        SearchView searchView = view.findViewById(R.id.searchViewID);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Stored before the query runs, so getView highlights the same text the list was
                // loaded for.
                key = s;
                // An empty query shows an empty list without touching the database.
                if (s.length() > 0) {

                    // A new db_word_list is created and queried on each keystroke, on the UI
                    // thread that delivers the callback.
                    List<DataWordList> data = new db_word_list().getList_LIKE_All(s, App.userFrom.username);
                    listAdapter.setData(data);
                } else {
                    listAdapter.setData(new ArrayList<DataWordList>());
                }

                return false;
            }
        });
    }

    void setSearchStyle() {
        SearchView searchView = view.findViewById(R.id.searchViewID);
        // The SearchView's inner text field has no public accessor, so it is looked up at runtime
        // by its framework id name.
        int searchTextViewId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = searchView.findViewById(searchTextViewId);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        searchTextView.setTextColor(Color.parseColor("#F5DEB3"));
        searchTextView.setHintTextColor(Color.parseColor("#A39E95"));
        // setTextCursorDrawable(int) exists only from API 29; older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchTextView.setTextCursorDrawable(R.drawable.coloe_text_cursor_f);

        }
    }

    listAdapter listAdapter;

    @OnItemClick(R.id.wordListViewID)
    void listItemClick(int position) {
        onCloseListener.OnClose();
    }

    @OnClick(R.id.icon_backID)
    void cancelClick() {
        // Back hides this panel without calling OnCloseListener.
        this.setVisibility(GONE);

    }


    /**
     * Opens the SearchView's text field as if its search icon had been tapped.
     */
    void expandSearch() {
        SearchView searchView = view.findViewById(R.id.searchViewID);
        searchView.setIconified(false);
    }

    public class listAdapter extends BaseAdapter {

        List<DataWordList> data = new ArrayList<>();
        Context context;

        public listAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the list by reference and redraws it; pass an empty list rather than null,
         * since getCount calls size().
         */
        public void setData(List<DataWordList> data) {
            this.data = data;
            notifyDataSetChanged();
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // fresh listeners.
            View view = li.inflate(R.layout.floating_word_list_item, null);
            TextView labelView = view.findViewById(R.id.labelID_list);
            TextView valueView = view.findViewById(R.id.valueID_list);
            // Removing every '|' leaves a non-empty string only if images holds more than
            // separators; e.g. "|" gives "" and no preview, while "a.png|b.png" shows the grid.
            String images = data.get(position).images.replaceAll("\\|", "");
            boolean isPreViewImage = images.length() > 0;

            labelView.setText(data.get(position).label);
            valueView.setText(data.get(position).texts);
            // With no query, the plain label and text set above remain. With a query, both are
            // replaced by the SpannableStrings that ColorString.matcherSearchTitle builds for key
            // in color #D81B60.
            if (key != null && !key.equals("")) {

                SpannableString labelString = ColorString.matcherSearchTitle(Color.parseColor("#D81B60"), data.get(position).label, key);
                SpannableString valueString = ColorString.matcherSearchTitle(Color.parseColor("#D81B60"), data.get(position).texts, key);
                labelView.setText(labelString);
                valueView.setText(valueString);

            }
            if (isPreViewImage) {
                NoScrollGridView preViewImage = view.findViewById(R.id.preViewImageListID);
                preViewImage.setVisibility(View.VISIBLE);
                Adapter_word_list_preview_image imageAdapter = new Adapter_word_list_preview_image(view.getContext());
                // The entry's jsonValue is parsed and pointed at localPath.imageDir, and its image
                // file names fill the preview grid.
                JsonFormatList jlist = JsonFormatList.stringToJsonFormatList(data.get(position).jsonValue).setImagePath(localPath.imageDir);
                imageAdapter.setData(jlist.getImageFilenameAll(true));
                preViewImage.setAdapter(imageAdapter);
                preViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        imageAdapter.data.get(position);
                    }
                });
            }


            // position is captured per row, so each button acts on its own entry; the panel closes
            // before the data is sent.
            view.findViewById(R.id.sendButtonID).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseListener.OnClose();
                    FindWindow.sendJsonData(JsonFormatList.stringToJsonFormatList(listAdapter.data.get(position).jsonValue), true);
                }
            });

            view.findViewById(R.id.copyButtonID).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseListener.OnClose();
                    // Same as send, but passes false as the second argument of sendJsonData.
                    FindWindow.sendJsonData(JsonFormatList.stringToJsonFormatList(listAdapter.data.get(position).jsonValue), false);
                }
            });

            // The send button is made visible only while AccessibilityUtils.service is set;
            // otherwise it keeps the visibility from the layout.
            if (AccessibilityUtils.service != null) {
                view.findViewById(R.id.sendButtonID).setVisibility(VISIBLE);
            }

            return view;
        }
    }
}
