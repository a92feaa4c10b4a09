/*
 * Binds SignUpActivity's toolbar, content layout, three text fields and register button, and
 * routes clicks on the register button and the terms text to signUp and termsAndConditionsClick.
 * The one-argument constructor searches the window's decor view, so the content view must already
 * be set. Each lookup throws if its id is absent or, for typed fields, if the view is of the wrong
 * class. unbind nulls the six fields, removes both listeners and throws on a second call.
 */
package com.cyvirix.emb3d.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  /**
   * These two views are kept only so unbind can remove the click listeners set on them; the terms
   * text has no field on the activity.
   */
  private View viewRegister;

  private View viewTermsAndConditions;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.ActivitySignUpToolbar, "field 'actionBar'", Toolbar.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.ActivitySignUpMainContent, "field 'rootView'", LinearLayout.class);
    target.textViewEmail = Utils.findRequiredViewAsType(source, R.id.ActivitySignUpEditEmail, "field 'textViewEmail'", TextView.class);
    target.textViewPassword = Utils.findRequiredViewAsType(source, R.id.ActivitySignUpEditPassword, "field 'textViewPassword'", TextView.class);
    target.textViewConfirmPassword = Utils.findRequiredViewAsType(source, R.id.ActivitySignUpEditConfirmPassword, "field 'textViewConfirmPassword'", TextView.class);
    // The register button is both a field and a click target, so it is found once as a plain View,
    // kept for its listener, and then cast to Button.
    view = Utils.findRequiredView(source, R.id.ActivitySignUpButtonRegister, "field 'buttonRegister' and method 'signUp'");
    target.buttonRegister = Utils.castView(view, R.id.ActivitySignUpButtonRegister, "field 'buttonRegister'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ActivitySignUpTextTermsAndConditions, "method 'termsAndConditionsClick'");
    viewTermsAndConditions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsAndConditionsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.rootView = null;
    target.textViewEmail = null;
    target.textViewPassword = null;
    target.textViewConfirmPassword = null;
    target.buttonRegister = null;

    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewTermsAndConditions.setOnClickListener(null);
    viewTermsAndConditions = null;
  }
}
