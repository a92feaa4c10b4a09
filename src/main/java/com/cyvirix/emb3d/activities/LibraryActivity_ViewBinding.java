/*
 * Assigns a LibraryActivity's progressFrameWork view and advLinear LinearLayout from its layout,
 * and clears both fields again on unbind.
 */
package com.cyvirix.emb3d.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class LibraryActivity_ViewBinding implements Unbinder {
  private LibraryActivity target;

  @UiThread
  public LibraryActivity_ViewBinding(LibraryActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LibraryActivity_ViewBinding(LibraryActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if its id is missing; advLinear is also
    // checked to be a LinearLayout.
    target.progressFrameWork = Utils.findRequiredView(source, R.id.progressFrameWork, "field 'progressFrameWork'");
    target.advLinear = Utils.findRequiredViewAsType(source, R.id.adv_linear, "field 'advLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryActivity target = this.target;
    // Nulling target first means a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressFrameWork = null;
    target.advLinear = null;
  }
}
