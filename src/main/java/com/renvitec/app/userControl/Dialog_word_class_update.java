/*
 * Dialog for renaming an existing word class held in oldData. After ButterKnife binds the views,
 * onCreate fills the edit box with oldData.label. The ok button sends oldData.sign, the edited
 * text and oldData.username to controller_word_class.setLabel. While the request runs, both
 * buttons are disabled and the spinner shows. A result with ok true dismisses the dialog; any
 * other result re-enables the buttons and shows errorMeg.
 */
package com.renvitec.app.userControl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.R;

public class Dialog_word_class_update extends Dialog {
    @BindView(R.id.cancelID) Button cancelButton;
    @BindView(R.id.editTextID)EditText editBox;
    @BindView(R.id.textViewErrID)TextView errorMessageBox;
    @BindView(R.id.loadingID)ProgressBar loading;
    @BindView(R.id.successID)Button successButton;

    /**
     * Must be non-null, because onCreate and buttonClick read its label, sign and username.
     */
    DataWordClass oldData;
    public Dialog_word_class_update(Context context, DataWordClass oldData) {
        super(context, R.style.MyDialog);
        this.oldData = oldData;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_word_class_update);
        this.setCanceledOnTouchOutside(false);

        // Runs after setContentView, since the bindings search the dialog window for the views.
        ButterKnife.bind(this);

        // Prefills the current label, so submitting without edits sends the same text back.
        editBox.setText(oldData.label);
    }

    @OnFocusChange(R.id.editTextID)
    public void onFocusChange(View v,boolean hasFocus){
        // Swaps the textBorder background between a focused color and an unfocused color.
        findViewById(R.id.textBorder).setBackgroundColor(Color.parseColor(hasFocus?"#4184FF":"#F2F3F4"));
    }

    @OnClick({R.id.cancelID,R.id.successID})
    void buttonClick(View v){

        // Cancel can be clicked only when no request is pending, because loadingState disables it.
        if(v.getId()==R.id.cancelID){
            dismiss();
        }
        if(v.getId()==R.id.successID){
            loadingState();
            controller_word_class.setLabel(oldData.sign, editBox.getText().toString(), oldData.username, new ActionT<wordResult>() {
                @Override
                public void onAction(wordResult result) {
                    if(result.ok){
                        dismiss();
                    }else {
                        overState(result.errorMeg);
                    }
                }
            });
        }
    }


    @Override
    public void show() {
        super.show();
    }

    void loadingState(){
        this.successButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
        this.cancelButton.setTextColor(Color.parseColor("#E3E3E3"));
        this.successButton.setTextColor(Color.parseColor("#E3E3E3"));
        this.loading.setVisibility(View.VISIBLE);
        // Empties the error label so an earlier failure is not shown during the new request.
        this.errorMessageBox.setText("");

    }
    void overState(String message){
        this.successButton.setEnabled(true);
        this.cancelButton.setEnabled(true);
        this.cancelButton.setTextColor(Color.parseColor("#000000"));
        this.successButton.setTextColor(Color.parseColor("#4CAB2C"));
        this.loading.setVisibility(View.GONE);


        // A null message leaves the label blank, as loadingState already emptied it.
        if(message!=null){
            this.errorMessageBox.setText(message);
        }
    }
}
