/*
 * Builds a floating word-picker window: one inflated layout holds a drawer with a list of word
 * classes and a main list of the word entries in the selected class. Both lists are filled from
 * db_word_class and db_word_list, and the controllers' source-change callbacks re-run those reads
 * so the lists follow edits made elsewhere. The class adapter's selectIndex is the shared state: a
 * class click sets it, and listAdapter.reload corrects it and queries that class's entries. The
 * close button, back key, search close, send and copy all end in the OnCloseListener, so it must
 * be set before the user can reach any of them.
 */
package com.renvitec.app.mFloating.mView;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.renvitec.app.Adapters.Adapter_word_list_preview_image;
import com.renvitec.app.Adapters.NoScrollGridView;
import com.renvitec.app.App;
import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.FindWindow.FindWindow;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.OnCloseListener;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.R;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.Services.Utility.AccessibilityUtils;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.Utility.localPath;
import com.renvitec.app.mFloating.FloatingRootView;

import java.util.ArrayList;
import java.util.List;

public class ViewWord {
    int classSelectIndex = -1;
    @BindView(R.id.dlViewID)
    DrawerLayout drawerLayout;
    @BindView(R.id.searchViewID)
    SearchWordView searchView;
    @BindView(R.id.wordClassID_F)
    ListView listView_class;
    @BindView(R.id.wordListViewID)
    ListView listView_list;
    Context context;

    listAdapter listAdapter;
    classAdapter classAdapter;
    private OnCloseListener onCloseListener;
    public View view;

    /**
     * Order matters: ButterKnife.bind fills the view fields that the adapter calls below use, and
     * the username is filled from Config before the first query because the class query keys on
     * it.
     */
    public ViewWord(final Context context) {
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.floating_view_word, null, false);

        ButterKnife.bind(this, view);

        classAdapter = new classAdapter(context);
        listAdapter = new listAdapter(context);

        listView_class.setAdapter(classAdapter);
        listView_list.setAdapter(listAdapter);

        if(App.userFrom.username.isEmpty()) App.userFrom.username = Config.getUsername();

        // Classes load before entries because reload reads classAdapter.data to pick which class's
        // entries to query.
        classAdapter.setData(new db_word_class().getAll(App.userFrom.username));
        listAdapter.reload();

        // Both listeners are registered with this instance as the key; a class change reloads both
        // lists since the selected class may have vanished, while a list change only re-queries
        // the entries.
        controller_word_class.setOnSourceChangeListener(this, new Action() {
            @Override
            public void onAction() {
                classAdapter.setData(new db_word_class().getAll(App.userFrom.username));
                listAdapter.reload();
            }
        });
        controller_word_list.setOnSourceChangeListener(this, new Action() {
            @Override
            public void onAction() {
                listAdapter.reload();
            }
        });

        ((FloatingRootView) view.findViewById(R.id.rootView)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back press (its key-down) hides an open search view. Only when search is hidden
                // does it close the window. Returning false leaves the event unconsumed.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if(searchView.getVisibility()!=View.VISIBLE) onCloseListener.OnClose();
                else  searchView.setVisibility(View.GONE);

                return false;
            }
        });

        // Closing the search view closes the whole window, not only the search.
        searchView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void OnClose() {
                onCloseListener.OnClose();
            }
        });

    }

    /**
     * Must be set before any close, back press, send or copy, since each of those calls the
     * listener directly.
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @OnClick(R.id.menuButtonID)
    void MenuClick() {
        drawerLayout.open();
    }

    /**
     * The back-key handler in the constructor hides the search view again.
     */
    @OnClick(R.id.searchIcon)
    void searchClick(View view) {
        searchView.setVisibility(View.VISIBLE);
        searchView.expandSearch();
    }

    @OnClick(R.id.closeButtonID)
    void closeClick() {
        onCloseListener.OnClose();
    }

    /**
     * The row position is stored as the selection as-is; reload then queries that class's entries
     * and the drawer closes afterwards.
     */
    @OnItemClick(R.id.wordClassID_F)
    void classListItemClick(int i) {
        classAdapter.selectIndex = i;
        listAdapter.reload();
        drawerLayout.close();
    }

    @OnItemClick(R.id.wordListViewID)
    void wordListItemClick(final int i) {
    }

    /**
     * Adapter for the drawer's class list; it owns selectIndex, but listAdapter.reload reads and
     * corrects it.
     */
    public class classAdapter extends BaseAdapter {
        Context context;
        List<DataWordClass> data = new ArrayList<>();

        public void setData(List<DataWordClass> items) {
            // The passed list itself becomes the adapter's data, so later changes to it show up
            // after the next notify.
            data = items;
            this.notifyDataSetChanged();
        }

        public classAdapter(Context context) {
            this.context = context;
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

        /**
         * -1 means no class is selected; reload turns it into 0 as soon as any class exists.
         */
        public int selectIndex = -1;

        @Override
        public View getView(int i, View view, final ViewGroup viewGroup) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View vi = mInflater.inflate(R.layout.floating_word_class_item, null);

            TextView valueID = vi.findViewById(R.id.valueIDX);
            valueID.setText(data.get(i).label);

            return vi;
        }

    }

    /**
     * Adapter for the entries of the selected class; each row shows label, text, optional image
     * previews and send/copy buttons.
     */
    public class listAdapter extends BaseAdapter {
        Context context;
        List<DataWordList> data = new ArrayList<>();

        public listAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<DataWordList> items) {
            data = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * The selection is normalised before the query. With 3 classes and nothing selected, it
         * becomes 0. If the classes shrink from 5 to 2 while index 4 is selected, it resets to 0.
         * With no classes it becomes -1 and the list is emptied.
         */
        public void reload() {
            if (classAdapter.data.size() > 0 && classAdapter.selectIndex == -1)
                classAdapter.selectIndex = 0;

            if (classAdapter.selectIndex >= classAdapter.getCount())
                classAdapter.selectIndex = classAdapter.getCount() > 0 ? 0 : -1;
            // Entries are queried by the selected class's sign and username, both taken from the
            // class record.
            if (classAdapter.selectIndex > -1)
                listAdapter.setData(new db_word_list().getAll(
                        classAdapter.data.get(classAdapter.selectIndex).sign,
                        classAdapter.data.get(classAdapter.selectIndex).username
                ));
            else listAdapter.setData(new ArrayList<>());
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
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View vi = mInflater.inflate(R.layout.floating_word_list_item, null);

            TextView labelID = vi.findViewById(R.id.labelID_list);
            TextView valueID = vi.findViewById(R.id.valueID_list);

            labelID.setText(data.get(position).label);
            valueID.setText(data.get(position).texts);

            // An images field made only of pipe separators, e.g. "||", strips to length 0 and
            // counts as no images, so the preview grid stays hidden; any other character shows it.
            if (data.get(position).images.replaceAll("\\|", "").length() > 0) {
                final NoScrollGridView preViewImageListID = vi.findViewById(R.id.preViewImageListID);
                preViewImageListID.setVisibility(View.VISIBLE);
                final Adapter_word_list_preview_image imageAdapter = new Adapter_word_list_preview_image(vi.getContext());
                // The preview filenames come from the entry's JSON value, with image paths rooted
                // at localPath.imageDir, not from the images field tested above.
                JsonFormatList jsonFormatList = JsonFormatList.stringToJsonFormatList(data.get(position).jsonValue);

                imageAdapter.setData(jsonFormatList.setImagePath(localPath.imageDir).getImageFilenameAll(true));
                preViewImageListID.setAdapter(imageAdapter);

                preViewImageListID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        imageAdapter.data.get(position);
                    }
                });
            }

            // position is captured per row, so each button acts on its own entry; the window
            // closes first, then the entry's parsed JSON goes to FindWindow.sendJsonData with
            // true.
            vi.findViewById(R.id.sendButtonID).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseListener.OnClose();
                    FindWindow.sendJsonData(JsonFormatList.stringToJsonFormatList(listAdapter.data.get(position).jsonValue), true);
                }
            });

            // Copy differs from send only by passing false to FindWindow.sendJsonData.
            vi.findViewById(R.id.copyButtonID).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseListener.OnClose();
                    FindWindow.sendJsonData(JsonFormatList.stringToJsonFormatList(listAdapter.data.get(position).jsonValue), false);
                }
            });

            // The send button is made visible only while AccessibilityUtils.service is set;
            // otherwise it keeps the visibility from the row layout.
            if (AccessibilityUtils.service != null)
                vi.findViewById(R.id.sendButtonID).setVisibility(View.VISIBLE);

            return vi;
        }

    }

    /**
     * Treats a quick rightward swipe as a drawer-open gesture: down records the start point and
     * time, move stores the offset from that start, and up opens the drawer if under 500 ms passed
     * with movedX over 100 and movedY between -100 and 200. E.g. down at (50,300) and up at
     * (180,350) after 300 ms give 130 and 50, which opens it.
     */
    public class listViewOnTouch implements View.OnTouchListener {
        public int x, y;
        int movedX, movedY;
        private long startTime = 0;
        private long endTime = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                movedX = movedY = 0;
                startTime = System.currentTimeMillis();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int newX = (int) event.getRawX();
                int newY = (int) event.getRawY();

                movedX = newX - x;
                movedY = newY - y;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                endTime = System.currentTimeMillis();

                if (endTime - startTime < 500) {
                    Log.d("ViewWord", "movedX=" + movedX + " movedY=" + movedY);
                    if (movedX > 100 && (movedY < 200 && movedY > -100)) {
                        drawerLayout.open();
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own scrolling and clicks
            // still run.
            return false;
        }
    }
}
