/*
 * Popup menu with move and delete entries. Both entries share one click listener, which closes the
 * dialog and calls the matching method of the OnItemClick listener set through setOnItemClick.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvitec.app.R;

public class DialogMenu_word_list_all extends Dialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_menu_word_list_all);

        findViewById(R.id.item_yidong).setOnClickListener(itemClick);
        findViewById(R.id.item_del).setOnClickListener(itemClick);


    }

    @Override
    public void show() {
        super.show();
    }


    public interface OnItemClick {
        void move();

        void del();
    }

    /**
     * One listener instance is shared by both entries and tells them apart by view id.
     */
    ItemClick itemClick = new ItemClick();

    /**
     * Dismisses only when a listener is set, then calls del or move depending on which entry's id
     * was clicked.
     */
    class ItemClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onDialogItemClickResult != null) {
                DialogMenu_word_list_all.this.dismiss();
            }
            if (v.getId() == R.id.item_del) {
                onDialogItemClickResult.del();
            }
            if (v.getId() == R.id.item_yidong) {
                onDialogItemClickResult.move();
            }
        }
    }

    /**
     * Set through setOnItemClick, which returns this so it can be chained with show.
     */
    public OnItemClick onDialogItemClickResult;

    public DialogMenu_word_list_all(Context context) {
        super(context, R.style.MyDialog);
    }

    public DialogMenu_word_list_all setOnItemClick(OnItemClick onDialogItemClickResult) {
        this.onDialogItemClickResult = onDialogItemClickResult;
        return this;
    }
}
