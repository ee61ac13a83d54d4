/*
 * Binds WordListCreateActivity's labelText field and connects the buttonSave click to
 * buttonSaveClick through a debouncing listener. The constructor throws if either id is missing
 * from the root view. unbind clears the field and the listener, and throws if it is called a
 * second time.
 */
package com.renvitec.app;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WordListCreateActivity_ViewBinding implements Unbinder {
    private WordListCreateActivity target;
    private View view7f080086;

    public WordListCreateActivity_ViewBinding(WordListCreateActivity wordListCreateActivity) {
        this(wordListCreateActivity, wordListCreateActivity.getWindow().getDecorView());
    }

    public WordListCreateActivity_ViewBinding(final WordListCreateActivity wordListCreateActivity, View view) {
        this.target = wordListCreateActivity;
        // Both finds the view and checks that it is an EditText, throwing with this description if
        // either check fails.
        wordListCreateActivity.labelText = Utils.findRequiredViewAsType(view, R.id.labelID_create, "field 'labelText'", EditText.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.buttonSave, "method 'buttonSaveClick'");
        this.view7f080086 = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                wordListCreateActivity.buttonSaveClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        WordListCreateActivity wordListCreateActivity = this.target;
        if (wordListCreateActivity != null) {
            this.target = null;
            wordListCreateActivity.labelText = null;
            // The click listener is removed before the reference is dropped, so the button no
            // longer calls the activity.
            this.view7f080086.setOnClickListener(null);
            this.view7f080086 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
