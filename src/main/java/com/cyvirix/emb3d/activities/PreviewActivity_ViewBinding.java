/*
 * Fills a PreviewActivity's two ImageView fields from its layout and nulls them on unbind, which
 * may run only once.
 */
package com.cyvirix.emb3d.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    // Uses the decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view is not an
    // ImageView.
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.ImagePreview, "field 'imagePreview'", ImageView.class);
    target.closePreview = Utils.findRequiredViewAsType(source, R.id.ClosePreview, "field 'closePreview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity target = this.target;
    // Because target is nulled first, a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagePreview = null;
    target.closePreview = null;
  }
}
