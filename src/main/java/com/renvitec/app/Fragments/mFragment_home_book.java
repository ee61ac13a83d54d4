/*
 * Shows the current user's word categories in a list and handles the actions on them. Tapping a
 * category opens its word list, and long-pressing one opens an edit or delete menu. A "more" popup
 * creates a category or toggles a multi-select mode that has select-all, cancel and batch delete,
 * and a search bar opens search. In this class, category data reaches the adapter only through
 * reloadData, which reads db_word_class.getAll. It runs once when the view is created and again
 * whenever controller_word_class reports a source change to the listener registered here and
 * removed in onDestroy. Deletes go through controller_word_class.del rather than editing the
 * adapter. Selection state lives in the adapter's isSelectionModel flag and its selectItems map
 * keyed by list position, and the menu, button and item handlers all share it.
 */
package com.renvitec.app.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.hjq.toast.Toaster;
import com.renvitec.app.Adapters.Adapter_word_class;
import com.renvitec.app.App;
import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.R;
import com.renvitec.app.SearchActivity;
import com.renvitec.app.WordListActivity;
import com.renvitec.app.userControl.DialogMenu_word_class_item;
import com.renvitec.app.userControl.Dialog_Loading;
import com.renvitec.app.userControl.Dialog_MessageBoxYesNo;
import com.renvitec.app.userControl.Dialog_word_class_create;
import com.renvitec.app.userControl.Dialog_word_class_update;
import com.renvitec.app.userControl.PopMenu_word_class_more;

public class mFragment_home_book extends Fragment {
    /**
     * Assigned by ButterKnife.bind in onCreateView; every handler below reaches the list through
     * the adapter set on it.
     */
    @BindView(R.id.classViewID) ListView listView;  //分类列表

    /**
     * Holds both the category rows and the selection state (isSelectionModel, selectItems) that
     * the handlers read and change.
     */
    private Adapter_word_class adapter_word_class=null;   //分类列表适配器（简称：wordClass）
    /**
     * Root view inflated in onCreateView; handlers use it for a Context and to find the selection
     * bar, so they rely on the view having been created.
     */
    View view;
    /**
     * Read from the shared App.userFrom on each call, so each reload uses whoever is current at
     * that moment.
     */
    private String username(){return App.userFrom.username;}
    @Override       //当碎片被创建时
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not here.
        view= inflater.inflate(R.layout.layout_fragment_home_book,container,false);
        // Must run before the adapter is set, since listView stays null until ButterKnife assigns
        // it.
        ButterKnife.bind(this,view);

        adapter_word_class=new Adapter_word_class(view.getContext());
        listView.setAdapter(adapter_word_class);
        reloadData();
        // Keyed by this fragment so onDestroy can remove exactly this listener; each reported
        // change triggers a full reload.
        controller_word_class.setOnSourceChangeListener(this, new Action() {
            @Override
            public void onAction() {
                reloadData();
            }
        });
        return view;
    }

    /**
     * 功能：填充数据到分类适配器
     */
    void reloadData(){
        // Replaces the adapter's whole data set with every category of the current user.
        adapter_word_class.setData(new db_word_class().getAll(username()));
    }

    /**
     * 功能：更多操作
     */
    @OnClick(R.id.moreIDclass) void moreClick(){
        new PopMenu_word_class_more(view.findViewById(R.id.moreIDclass)).setOnItemClickListener(new PopMenu_word_class_more.OnItemClickListener() {
            @Override
            public void create() {
                new Dialog_word_class_create(view.getContext(),App.userFrom.username).show();
            }

            @Override
            public void Check() {
                // Turning the mode off clears selectItems so no old positions carry into the next
                // selection session; the selection bar's visibility then follows the flag.
                adapter_word_class.isSelectionModel = !adapter_word_class.isSelectionModel;
                if(!adapter_word_class.isSelectionModel){//如果取消选区模式设置，请清空
                    adapter_word_class.selectItems.clear();
                }//选区模式设置相反改变
                adapter_word_class.notifyDataSetChanged();    //重新发出通知并刷新数据
                view.findViewById(R.id.selectModelViewID).setVisibility(adapter_word_class.isSelectionModel ? View.VISIBLE : View.GONE);
            }

            @Override
            public void Course() {

            }
        });
    }

    /**
     * 功能：选择模式下 按钮功能
     * @param view
     */
    @OnClick({R.id.buttonSelectAllID,R.id.buttonOverID,R.id.selectDeleteID})
    void buttonClick(View view){
        // Acts as a toggle: any existing selection, even one item, is cleared; only an empty
        // selection becomes select-all. Example: 2 of 5 selected, tap clears to 0, tap again
        // selects all 5.
        if(view.getId()==R.id.buttonSelectAllID) {  //全选操作
            if(adapter_word_class.selectItems.size()>0) {
                adapter_word_class.selectItems.clear();
                adapter_word_class.notifyDataSetChanged();
            }else{
                adapter_word_class.setSelectAll();
            }
        }
        if(view.getId()==R.id.buttonOverID) {   //取消选择操作
            adapter_word_class.isSelectionModel = false;            //改变选区模式状态
            adapter_word_class.selectItems.clear();                     //清空数据
            adapter_word_class.notifyDataSetChanged();      //通知刷新
            this.view.findViewById(R.id.selectModelViewID).setVisibility(View.GONE);    //隐藏选择功能
        }
        if(view.getId()==R.id.selectDeleteID) { //批量删除数据
            new Dialog_MessageBoxYesNo(view.getContext()).setTitle("警告").setMessage("确定删除选中的分类？删除后不可恢复！").setOnYesOrNo(new Dialog_MessageBoxYesNo.YesOrNo() {
                @Override
                public void IsYes(boolean isYes) throws IllegalAccessException, NoSuchFieldException, IllegalArgumentException {
                    // Confirming with nothing selected does nothing, and no loading dialog
                    // appears.
                    if(isYes && adapter_word_class.selectItems.size()>0){
                        // Each sign is followed by '|', so signs "a" and "b" give "a|b|";
                        // ownerName ends up as the username of the last item iterated and is sent
                        // for the whole batch.
                        String signs="";
                        String ownerName="";
                        for (DataWordClass dwc:adapter_word_class.selectItems.values() ) {
                            signs+=dwc.sign+"|";
                            ownerName=dwc.username;
                        }
                        final Dialog_Loading dialog_Loading=new Dialog_Loading(view.getContext());
                        dialog_Loading.title="删除中...";
                        dialog_Loading.show();
                        // The loading dialog is dismissed in the callback whatever the outcome; on
                        // failure a toast shows errorMeg or a fallback text.
                        controller_word_class.del(signs, ownerName, new ActionT<wordResult>() {
                            @Override public void onAction(wordResult sender) throws IllegalAccessException, IllegalArgumentException {
                                dialog_Loading.dismiss();//显示完成
                                if(!sender.ok) {
                                    Toaster.show("批量删除失败: "+ (sender.errorMeg !=null?sender.errorMeg:"未知错误"));
                                }
                            }
                        });
                    }
                }
            }).show();
        }
    }

    /**
     * 功能：列表项目点击事件
     */
    @OnItemClick(R.id.classViewID)
    void listView_ItemClick(int position){
        //打开该分类的单词列表
        if (!adapter_word_class.isSelectionModel) {   //如果不是选区模式下
            // Only in normal mode: passes the category's owner, sign and label to WordListActivity
            // with request code 1001.
            Intent intent=new Intent(view.getContext(), WordListActivity.class);
            intent.putExtra("username",adapter_word_class.getItem(position).username);
            intent.putExtra("classSign",adapter_word_class.getItem(position).sign);
            intent.putExtra("title",adapter_word_class.getItem(position).label);
            startActivityForResult(intent,1001);
        }
        //选择模式下逻辑
        if(adapter_word_class.isSelectionModel)//如果当前是选区模式
        {
            // Keys are list positions: tapping a selected row removes it, otherwise the row's item
            // is stored.
            if (!adapter_word_class.selectItems.containsKey(position)) {//未选中
                adapter_word_class.selectItems.put(position, adapter_word_class.getItem(position));
            }else{//选中则取消
                adapter_word_class.selectItems.remove(position);
            }
            adapter_word_class.notifyDataSetChanged();//更新界面
        }
    }

    /**
     * 功能：长按列表项触发的弹窗，提供功能
     * @param position
     */
    @OnItemLongClick(R.id.classViewID)
    void listView_ItemLongClick(final int position){
        // Vibrates on every long press, including in selection mode, where the menu below is then
        // skipped.
        Vibrator vibrator=(Vibrator)view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // 参数是震动时间(long类型)
        vibrator.vibrate(5);
        if(adapter_word_class.isSelectionModel) return;
        new DialogMenu_word_class_item(view.getContext()).setOnItemClick(new DialogMenu_word_class_item.OnItemClick() {
            @Override
            public void edit() {
                // The update dialog gets the item that sits at this position when edit is chosen.
                new Dialog_word_class_update(view.getContext(),adapter_word_class.getItem(position)).show();
            }

            @Override
            public void del() {//删除
                new Dialog_MessageBoxYesNo(view.getContext()).setTitle("警告").setMessage("确定删除选择的内容？注意：此操作不可恢复！").setOnYesOrNo(new Dialog_MessageBoxYesNo.YesOrNo() {
                    @Override
                    public void IsYes(boolean isYes) {
                        if(isYes){
                            final Dialog_Loading dialog_Loading=new Dialog_Loading(view.getContext());
                            dialog_Loading.title="删除中...";
                            //加载效果
                            dialog_Loading.show();
                            // The item is looked up again when the user confirms, and its single
                            // sign is passed with no '|' separator.
                            controller_word_class.del(adapter_word_class.getItem(position).sign, adapter_word_class.getItem(position).username, new ActionT<wordResult>() {
                                @Override public void onAction(wordResult result) throws IllegalAccessException, IllegalArgumentException {
                                    dialog_Loading.dismiss();//显示完成
                                    if(!result.ok) {
                                        Toaster.show("删除失败: "+ (result.errorMeg !=null?result.errorMeg:"未知错误"));
                                    }
                                }
                            });
                        }
                    }
                }).show();
            }
        }).show();
    }

    /**
     * 功能：顶部搜索栏被点击
     */
    @OnClick(R.id.SouSuo)
    void searchBarClick(){
        startActivity(new Intent(view.getContext(), SearchActivity.class));
    }

    /**
     * Stops the controller from calling reloadData on this fragment once it is destroyed.
     */
    @Override public void onDestroy() {
        controller_word_class.removeSourceChangeListener(this);
        super.onDestroy();
    }
}
