/*
 * Popup menu with four entries: copy, edit, move and delete. All four share one click listener,
 * which closes the dialog and calls the OnItemClick method matching the clicked entry. The
 * listener comes from setOnItemClick, which returns the dialog for chaining.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvitec.app.R;

public class DialogMenu_word_list_item extends Dialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_menu_wordlist);

        findViewById(R.id.item_copy).setOnClickListener(itemClick);
        findViewById(R.id.item_edit).setOnClickListener(itemClick);
        findViewById(R.id.item_yidong).setOnClickListener(itemClick);
        findViewById(R.id.item_del).setOnClickListener(itemClick);

    }

    @Override
    public void show() {
        super.show();
    }


    public interface OnItemClick {
        void copy();

        void del();

        void edit();

        void move();
    }

    /**
     * One listener instance is shared by all four entries.
     */
    ItemClick itemClick = new ItemClick();

    /**
     * Dismisses only when a listener is set; the ids are distinct, so each click calls exactly one
     * of copy, del, edit or move.
     */
    class ItemClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onDialogItemClickResult != null) {
                DialogMenu_word_list_item.this.dismiss();
            }
            if (v.getId() == R.id.item_copy) {
                onDialogItemClickResult.copy();
            }
            if (v.getId() == R.id.item_del) {
                onDialogItemClickResult.del();
            }
            if (v.getId() == R.id.item_edit) {
                onDialogItemClickResult.edit();
            }
            if (v.getId() == R.id.item_yidong) {
                onDialogItemClickResult.move();
            }
        }
    }

    /**
     * Set through setOnItemClick before the dialog is shown.
     */
    public OnItemClick onDialogItemClickResult;

    public DialogMenu_word_list_item(Context context) {
        super(context, R.style.MyDialog);
    }

    public DialogMenu_word_list_item setOnItemClick(OnItemClick onDialogItemClickResult) {
        this.onDialogItemClickResult = onDialogItemClickResult;
        return this;
    }
}
