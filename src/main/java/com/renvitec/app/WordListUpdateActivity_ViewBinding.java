/*
 * Connects WordListUpdateActivity to its layout. The constructor assigns the label EditText and
 * wires three buttons to button_createImage_click, backClick and saveClick through debouncing
 * click listeners. unbind clears the field and all three listeners and may be called only once.
 */
package com.renvitec.app;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WordListUpdateActivity_ViewBinding implements Unbinder {
  private WordListUpdateActivity target;

  private View view18c8;

  private View view18b9;

  private View view18ca;

  public WordListUpdateActivity_ViewBinding(WordListUpdateActivity target) {
    // The single-argument form searches the activity's window decor view, so the views must
    // already be in the content view.
    this(target, target.getWindow().getDecorView());
  }

  public WordListUpdateActivity_ViewBinding(final WordListUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.labelBox = Utils.findRequiredViewAsType(source, R.id.labelID_edit, "field 'labelBox'", EditText.class);
    view = Utils.findRequiredView(source, R.id.buttonCreateImageID, "method 'button_createImage_click'");
    view18c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the image button handler receives the clicked view; the other two handlers take no
        // argument.
        target.button_createImage_click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backIDEdit, "method 'backClick'");
    view18b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEditSaveID, "method 'saveClick'");
    view18ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
  }

  @Override
  public void unbind() {
    WordListUpdateActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelBox = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // handlers.
    view18c8.setOnClickListener(null);
    view18c8 = null;
    view18b9.setOnClickListener(null);
    view18b9 = null;
    view18ca.setOnClickListener(null);
    view18ca = null;
  }
}
