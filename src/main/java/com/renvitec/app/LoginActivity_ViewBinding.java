/*
 * Fills LoginActivity's three EditText fields and wires the login button and the code image to
 * loginButtonClick and imageCodeClick through debouncing listeners. unbind nulls those fields,
 * removes the listeners and may run only once.
 */
package com.renvitec.app;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f080089;

  private View view7f080120;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if a view is missing or is not an EditText, so a layout
    // mismatch fails at bind time rather than at first use.
    target.imageCodeBox = Utils.findRequiredViewAsType(source, R.id.imageCodeBoxID, "field 'imageCodeBox'", EditText.class);
    target.passwordBox = Utils.findRequiredViewAsType(source, R.id.passwordBoxID, "field 'passwordBox'", EditText.class);
    target.usernameBox = Utils.findRequiredViewAsType(source, R.id.usernameBoxID, "field 'usernameBox'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_login, "method 'loginButtonClick'");
    view7f080089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewCodeID, "method 'imageCodeClick'");
    view7f080120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // imageCodeClick takes no parameter, so the clicked view is not passed on.
        target.imageCodeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the target usable for clearing its fields after this.target has been
    // nulled to mark the bindings cleared.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageCodeBox = null;
    target.passwordBox = null;
    target.usernameBox = null;

    view7f080089.setOnClickListener(null);
    view7f080089 = null;
    view7f080120.setOnClickListener(null);
    view7f080120 = null;
  }
}
