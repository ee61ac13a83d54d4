/*
 * Connects Dialog_word_class_create to its views. The constructor finds each required view by id
 * in the source tree, casts it into the dialog's field, and attaches listeners that forward clicks
 * to buttonClick and focus changes to onFocusChange. Views that carry listeners are also kept here
 * so unbind can detach them. unbind clears the dialog's fields and these listeners, and may be
 * called only once.
 */
package com.renvitec.app.userControl;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvitec.app.R;

public class Dialog_word_class_create_ViewBinding implements Unbinder {
  private Dialog_word_class_create target;

  private View cancelView;
  private View editTextView;
  private View successView;

  public Dialog_word_class_create_ViewBinding(Dialog_word_class_create target) {
    // Searches the dialog window's decor view, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public Dialog_word_class_create_ViewBinding(final Dialog_word_class_create target, View source) {
    this.target = target;

    View view;
    // The last argument names the field and method for the error thrown when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.cancelID, "field 'cancelButton' and method 'buttonClick'");
    target.cancelButton = Utils.castView(view, R.id.cancelID, "field 'cancelButton'", Button.class);
    cancelView = view;
    // Both buttons use a debouncing listener that drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editTextID, "field 'editText' and method 'onFocusChange'");
    target.editText = Utils.castView(view, R.id.editTextID, "field 'editText'", EditText.class);
    editTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // These two views get no listener, so they are assigned directly and not kept for unbind.
    target.errorMessageBox = Utils.findRequiredViewAsType(source, R.id.textViewErrID, "field 'errorMessageBox'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loadingID, "field 'loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.successID, "field 'successButton' and method 'buttonClick'");
    target.successButton = Utils.castView(view, R.id.successID, "field 'successButton'", Button.class);
    successView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Dialog_word_class_create target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelButton = null;
    target.editText = null;
    target.errorMessageBox = null;
    target.loading = null;
    target.successButton = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    editTextView.setOnFocusChangeListener(null);
    editTextView = null;
    successView.setOnClickListener(null);
    successView = null;
  }
}
