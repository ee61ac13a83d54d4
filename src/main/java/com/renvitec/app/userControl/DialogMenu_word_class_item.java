/*
 * Popup menu with edit and delete entries. Both entries share one click listener, which closes the
 * dialog and calls the matching method of the OnItemClick listener; that listener is given through
 * setOnItemClick before showing.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvitec.app.R;

public class DialogMenu_word_class_item extends Dialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_menu_wordclass);

        findViewById(R.id.item_edit).setOnClickListener(itemClick);
        findViewById(R.id.item_del).setOnClickListener(itemClick);

    }

    @Override
    public void show() {
        super.show();
    }


    public interface OnItemClick {
        void edit();

        void del();
    }

    /**
     * One listener instance is shared by both entries and tells them apart by view id.
     */
    ItemClick itemClick = new ItemClick();

    /**
     * Dismisses only when a listener is set, then chooses edit or delete from the clicked view's
     * id.
     */
    class ItemClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onDialogItemClickResult != null) {
                DialogMenu_word_class_item.this.dismiss();
            }
            if (v.getId() == R.id.item_edit) {
                onDialogItemClickResult.edit();
            }
            if (v.getId() == R.id.item_del) {
                onDialogItemClickResult.del();
            }
        }
    }

    /**
     * Set through setOnItemClick, which returns this so it can be chained with show.
     */
    public OnItemClick onDialogItemClickResult;

    public DialogMenu_word_class_item(Context context) {
        super(context, R.style.MyDialog);
    }

    public DialogMenu_word_class_item setOnItemClick(OnItemClick onDialogItemClickResult) {
        this.onDialogItemClickResult = onDialogItemClickResult;
        return this;
    }
}
