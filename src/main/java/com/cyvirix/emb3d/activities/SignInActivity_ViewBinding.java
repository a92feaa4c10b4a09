/*
 * Binds SignInActivity's content view and skip text, and routes clicks on skip, sign in, forgot
 * password and create account to the activity's matching methods. The one-argument constructor
 * searches the window's decor view, so it must run after setContentView. unbind clears both
 * fields, detaches all four listeners and may be called only once.
 */
package com.cyvirix.emb3d.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  /**
   * These four views are kept so unbind can detach the listeners set on them; only the skip view
   * also has a field on the activity.
   */
  private View viewSkip;

  private View viewSignIn;

  private View viewForgotPassword;

  private View viewCreateAccount;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.viewSignInContent = Utils.findRequiredView(source, R.id.ActivitySignInContent, "field 'viewSignInContent'");
    // One lookup serves both the textSkip field and the skip click; the cast then fails if the
    // view is not a TextView.
    view = Utils.findRequiredView(source, R.id.ActivitySignInTextSkip, "field 'textSkip' and method 'skip'");
    target.textSkip = Utils.castView(view, R.id.ActivitySignInTextSkip, "field 'textSkip'", TextView.class);
    viewSkip = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap does
    // not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.ActivitySignInButtonSignIn, "method 'signIn'");
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ActivitySignInTextForgotPassword, "method 'forgotPassword'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.ActivitySignInTextCreateAccount, "method 'createNewAccount'");
    viewCreateAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSignInContent = null;
    target.textSkip = null;

    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewCreateAccount.setOnClickListener(null);
    viewCreateAccount = null;
  }
}
