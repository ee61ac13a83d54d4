/*
 * Lists the word entries stored under one class sign for one user and lets the user manage them.
 * The class sign, username and title come from the intent. reloadData reads db_word_list into the
 * adapter, and controller_word_list's source-change listener calls it again after each change.
 * Long-pressing a row opens an edit, move or delete menu. The more menu can switch the adapter
 * into selection mode, where taps toggle rows and a bottom bar offers select-all, batch move,
 * batch delete and done. Moves pass signs as a pipe-terminated string, as do batch deletes.
 */
package com.renvitec.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.hjq.toast.Toaster;
import com.renvitec.app.Adapters.Adapter_word_list;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.userControl.DialogMenu_word_list_all;
import com.renvitec.app.userControl.DialogMenu_word_list_item;
import com.renvitec.app.userControl.Dialog_MessageBoxYesNo;
import com.renvitec.app.userControl.PopMenu_word_list_more;

public class WordListActivity extends AppCompatActivity {

    /**
     * Sign of the word class whose entries are shown. The create, move and drag screens receive it
     * as their class.
     */
    private String parentSign;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);

        username = getIntent().getStringExtra("username");
        parentSign = getIntent().getStringExtra("classSign");
        ((TextView) findViewById(R.id.titleID)).setText(getIntent().getStringExtra("title"));

        // bind must run before the adapter is set, because listView is only filled in by
        // @BindView. The title lookup above uses findViewById and does not depend on bind.
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(Color.parseColor("#F5F5F5"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        adapter_word_list = new Adapter_word_list(this);
        listView.setAdapter(adapter_word_list);

        reloadData();
        // The delete callbacks below only report errors and never reload the list. After a change,
        // the list is refreshed through this listener.
        controller_word_list.setOnSourceChangeListener(this, new Action() {
            @Override
            public void onAction() { reloadData(); }
        });
    }

    Adapter_word_list adapter_word_list;

    void reloadData() {
        adapter_word_list.setData(new db_word_list().getAll(parentSign, username));
    }

    @BindView(R.id.listViewID)
    ListView listView;

    @OnClick(R.id.moreID_1)
    void moreClick(View v) {
        new PopMenu_word_list_more(v).setOnItemClickListener(new PopMenu_word_list_more.OnItemClickListener() {
            @Override
            public void create() {
                Intent intent = new Intent(WordListActivity.this, WordListCreateActivity.class);
                intent.putExtra("classSign", parentSign);
                intent.putExtra("username", username);
                startActivity(intent);
            }

            @Override
            public void check() {
                findViewById(R.id.selectRootBox).setVisibility(View.VISIBLE);
                // Selection mode is a flag on the adapter, and the redraw lets rows show their
                // selected state. The bar made visible here holds the select-all, menu and done
                // buttons.
                adapter_word_list.isSelectionModel = true;
                adapter_word_list.notifyDataSetChanged();
            }

            @Override
            public void Course() {
                DragWordListActivity.show(WordListActivity.this, parentSign, username);
            }
        });
    }

    @OnClick(R.id.backID)
    void backClick() {
        finish();
    }

    /**
     * username is the row owner's name passed by the caller, and it shadows the activity field.
     * sign is one row's sign without the trailing pipe that batch deletes use.
     */
    void deleteData(final String sign, final String username) {
        new Dialog_MessageBoxYesNo(WordListActivity.this)
                .setTitle("提示")
                .setMessage("确定删除选中的内容？注意：此操作不可恢复！")
                .setOnYesOrNo(new Dialog_MessageBoxYesNo.YesOrNo() {
                    @Override
                    public void IsYes(boolean rtn) {
                        if (rtn) {
                            controller_word_list.del(sign, username, new ActionT<wordResult>() {
                                @Override
                                public void onAction(wordResult v) {
                                    if (!v.ok) {
                                        // Only failures give feedback. A null errorMeg falls back
                                        // to an unknown-error message.
                                        Toaster.show("删除失败: " + (v.errorMeg != null ? v.errorMeg : "未知错误"));
                                    }
                                }
                            });
                        }
                    }
                })
                .show();
    }

    @OnItemClick(R.id.listViewID)
    void onListItemClick(int index) {
        // Outside selection mode a tap does nothing. Inside it, selectItems is keyed by row
        // position, so tapping row 3 adds it and tapping row 3 again removes it.
        if (adapter_word_list.isSelectionModel) {
            if (!adapter_word_list.selectItems.containsKey(index))
                adapter_word_list.selectItems.put(index, adapter_word_list.getItem(index));
            else
                adapter_word_list.selectItems.remove(index);
            adapter_word_list.notifyDataSetChanged();
        }
    }

    @OnItemLongClick(R.id.listViewID)
    void onListItemLongClick(final int index) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The 5 ms vibration happens before the mode check, so it also fires in selection mode,
        // where no menu opens.
        vibrator.vibrate(5);

        if (adapter_word_list.isSelectionModel)
            return;

        new DialogMenu_word_list_item(this).setOnItemClick(new DialogMenu_word_list_item.OnItemClick() {
            @Override
            public void edit() {
                Intent intent = new Intent(WordListActivity.this, WordListUpdateActivity.class);
                // The update screen gets the row's own username and sign, not the activity's
                // username.
                intent.putExtra("username", adapter_word_list.getItem(index).username);
                intent.putExtra("sign", adapter_word_list.getItem(index).sign);
                startActivity(intent);
            }

            @Override
            public void copy() { }

            @Override
            public void move() {
                // A single sign gets the same trailing pipe as a batch move, so sign "abc" is sent
                // as "abc|".
                SelectWordClassActivity.show(WordListActivity.this, parentSign, adapter_word_list.getItem(index).sign + "|", "move", username);
            }

            @Override
            public void del() {
                deleteData(adapter_word_list.getItem(index).sign, adapter_word_list.getItem(index).username);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.searchID)
    void searchBarClick() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.selectAllID, R.id.menu_moreID, R.id.saveID_1})
    void selectAllClick(View v) {
        if (v.getId() == R.id.selectAllID) {
            // Select-all works as a toggle. Any existing selection, even one row out of ten, is
            // cleared rather than filled. Only an empty selection selects every row.
            if (adapter_word_list.selectItems.size() > 0) {
                adapter_word_list.selectItems.clear();
                adapter_word_list.notifyDataSetChanged();
            } else
                adapter_word_list.setSelectAll();
        }

        if (v.getId() == R.id.menu_moreID) {
            new DialogMenu_word_list_all(this).setOnItemClick(new DialogMenu_word_list_all.OnItemClick() {
                @Override
                public void move() {
                    String ret = "";
                    for (DataWordList d : adapter_word_list.selectItems.values()) {
                        ret += d.sign + "|";
                    }
                    // With nothing selected, ret stays empty and the length check skips the move.
                    // One selected sign "a" gives "a|", length 2, which passes.
                    if (ret.length() > 1)
                        SelectWordClassActivity.show(WordListActivity.this, parentSign, ret, "move", username);
                }

                @Override
                public void del() {
                    new Dialog_MessageBoxYesNo(WordListActivity.this)
                            .setTitle("警告")
                            .setMessage("确定删除选中的内容？注意：不可恢复！")
                            .setOnYesOrNo(new Dialog_MessageBoxYesNo.YesOrNo() {
                                @Override
                                public void IsYes(boolean rtn) {
                                    if (rtn) {
                                        // The signs are collected only after the yes, so the rows
                                        // selected at that moment are the ones deleted.
                                        String ret = "";
                                        for (DataWordList d : adapter_word_list.selectItems.values()) {
                                            ret += d.sign + "|";
                                        }
                                        if (ret.length() > 1) {
                                            controller_word_list.del(ret, username, new ActionT<wordResult>() {
                                                @Override
                                                public void onAction(wordResult v) {
                                                    if (!v.ok) {
                                                        Toaster.show("批量删除失败: " + (v.errorMeg != null ? v.errorMeg : "未知错误"));
                                                    }
                                                    // The selection is cleared after the result whether
                                                    // or not the delete succeeded. Selection mode stays
                                                    // on until done is pressed.
                                                    adapter_word_list.selectItems.clear();
                                                    adapter_word_list.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                }
                            })
                            .show();
                }
            }).show();
        }

        if (v.getId() == R.id.saveID_1) {
            // Done hides the selection bar and switches the adapter back to normal rows.
            findViewById(R.id.selectRootBox).setVisibility(View.GONE);
            adapter_word_list.isSelectionModel = false;
            adapter_word_list.notifyDataSetChanged();
        }
    }
}
