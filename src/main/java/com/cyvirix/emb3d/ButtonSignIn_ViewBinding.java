/*
 * Finds a ButtonSignIn's logo and text views by id and stores them in its fields; unbind clears
 * both fields and drops the target.
 */
package com.cyvirix.emb3d;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ButtonSignIn_ViewBinding implements Unbinder {
  private ButtonSignIn target;
  
  public ButtonSignIn_ViewBinding(ButtonSignIn target) {
    this(target, target);
  }
  
  public ButtonSignIn_ViewBinding(ButtonSignIn target, View source) {
    this.target = target;
    target.imageView = Utils.<ImageView>findRequiredViewAsType(source, R.id.ButtonSignInLogo, "field 'imageView'", ImageView.class);
    target.textView = Utils.<TextView>findRequiredViewAsType(source, R.id.ButtonSignInText, "field 'textView'", TextView.class);
  }
  
  public void unbind() {
    ButtonSignIn buttonSignIn = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (buttonSignIn == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    buttonSignIn.imageView = null;
    buttonSignIn.textView = null;
  }
}
