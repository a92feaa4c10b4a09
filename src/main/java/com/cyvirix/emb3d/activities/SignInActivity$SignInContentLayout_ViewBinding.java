/*
 * Binds the five sign-in form widgets of SignInActivity.SignInContentLayout under a given source
 * view, and clears them again. The constructor finds each id under the source and casts it to the
 * field's type, so a missing id or a widget of another class fails at bind time. unbind nulls the
 * same five fields and may run only once.
 */
package com.cyvirix.emb3d.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.ButtonSignIn;
import com.cyvirix.emb3d.R;

public class SignInActivity$SignInContentLayout_ViewBinding implements Unbinder {
  private SignInActivity.SignInContentLayout target;

  @UiThread
  public SignInActivity$SignInContentLayout_ViewBinding(SignInActivity.SignInContentLayout target,
      View source) {
    this.target = target;

    target.editViewEmail = Utils.findRequiredViewAsType(source, R.id.ActivitySignInEditEmail, "field 'editViewEmail'", TextView.class);
    target.editViewPassword = Utils.findRequiredViewAsType(source, R.id.ActivitySignInEditPassword, "field 'editViewPassword'", TextView.class);
    target.buttonSignIn = Utils.findRequiredViewAsType(source, R.id.ActivitySignInButtonSignIn, "field 'buttonSignIn'", Button.class);
    target.buttonFacebook = Utils.findRequiredViewAsType(source, R.id.ActivitySignInButtonFacebook, "field 'buttonFacebook'", ButtonSignIn.class);
    target.buttonGoogle = Utils.findRequiredViewAsType(source, R.id.ActivitySignInButtonGoogle, "field 'buttonGoogle'", ButtonSignIn.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity.SignInContentLayout target = this.target;
    // A second unbind finds target already null and throws, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editViewEmail = null;
    target.editViewPassword = null;
    target.buttonSignIn = null;
    target.buttonFacebook = null;
    target.buttonGoogle = null;
  }
}
