/*
 * Connects ForgotPasswordActivity to its layout. The constructor finds each required view by id,
 * stores it in the activity's fields, and wires the Reset and Submit buttons to resetPassword and
 * submit. unbind reverses this by clearing the fields and the click listeners, and it may be
 * called only once.
 */
package com.cyvirix.emb3d;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Holds the Reset button, not the activity's viewReset content section, even though the names
   * match.
   */
  private View viewReset;

  private View viewSubmit;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the message names the
    // field it was meant for.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.ActivityForgotPasswordToolbar, "field 'actionBar'", Toolbar.class);
    target.viewMain = Utils.findRequiredView(source, R.id.ActivityForgotPasswordMainContent, "field 'viewMain'");
    target.viewReset = Utils.findRequiredView(source, R.id.ActivityForgotPasswordResetContent, "field 'viewReset'");
    target.textViewVerificationCode = Utils.findRequiredViewAsType(source, R.id.ActivityForgotPasswordEditVerificationCode, "field 'textViewVerificationCode'", TextView.class);
    target.textViewEmail = Utils.findRequiredViewAsType(source, R.id.ActivityForgotPasswordEditEmail, "field 'textViewEmail'", TextView.class);
    target.textViewPassword = Utils.findRequiredViewAsType(source, R.id.ActivityForgotPasswordEditPassword, "field 'textViewPassword'", TextView.class);
    target.textViewConfirmPassword = Utils.findRequiredViewAsType(source, R.id.ActivityForgotPasswordEditConfirmPassword, "field 'textViewConfirmPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ActivityForgotPasswordButtonReset, "method 'resetPassword'");
    viewReset = view;
    // The debouncing listener ignores further clicks until the first has been handled, so a quick
    // double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.ActivityForgotPasswordButtonSubmit, "method 'submit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.viewMain = null;
    target.viewReset = null;
    target.textViewVerificationCode = null;
    target.textViewEmail = null;
    target.textViewPassword = null;
    target.textViewConfirmPassword = null;

    // Removing the listeners stops the buttons from calling into the activity after unbinding.
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
