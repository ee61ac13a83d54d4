/*
 * Loading dialog with a message, set before showing through setValue or changed later with
 * upValue. After showing, it clears the base Dialog's private mShowing flag through reflection,
 * and dismiss sets the flag back before closing. dismiss(int) waits on a background thread and
 * then hands the close to ToMainThread.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.renvitec.app.Interface.Action;
import com.renvitec.app.R;
import com.renvitec.app.Utility.ToMain.ToMainThread;

import java.lang.reflect.Field;

public class Dialog_Loading extends Dialog {

    /**
     * The private mShowing field of Dialog, looked up in show; it stays null until show has run.
     */
    Field field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loading);

        ((TextView) findViewById(R.id.TextBoxMsg)).setText(title);
    }

    /**
     * Only stores the text, which onCreate puts into the layout, so call it before the first show.
     */
    public void setValue(String message) {
        title = message;
    }

    /**
     * Finds the view in the layout set by onCreate, so call it after the dialog has been shown.
     */
    public void upValue(String message) {
        ((TextView) findViewById(R.id.TextBoxMsg)).setText(message);
    }

    @Override
    public void show() {
        super.show();
        try {
            // getSuperclass is Dialog itself, since this class extends it directly; once the flag
            // is false, isShowing() reports false while the dialog is visible.
            field = getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String title;


    public Dialog_Loading(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * Sleeps delayMillis off the calling thread, then passes a dismiss call to ToMainThread; an
     * interrupt cuts the wait short and still leads to the dismiss.
     */
    public void dismiss(final int delayMillis) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                new ToMainThread(new Action() {
                    @Override
                    public void onAction() {
                        Dialog_Loading.this.dismiss();
                    }
                });
            }
        }).start();


    }

    @Override
    public void dismiss() {
        try {
            // Restores the flag so the base dismiss treats the dialog as showing; if show never
            // ran the field is null, and the exception is swallowed before super.dismiss.
            field.set(this, true);
        } catch (Exception e) {
        }
        super.dismiss();
    }
}
