/*
 * Fills a tutorial page's title and description text views and its two image views from the source
 * view by resource id; unbind nulls them and the stored target.
 */
package com.cyvirix.emb3d.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class BaseTutorialPageInstance_ViewBinding implements Unbinder {
  private BaseTutorialPageInstance target;

  public BaseTutorialPageInstance_ViewBinding(BaseTutorialPageInstance target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in the layout with the given view type; the quoted
    // string names the field in the error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descText'", TextView.class);
    target.imageTutorial = Utils.findRequiredViewAsType(source, R.id.image_tut, "field 'imageTutorial'", ImageView.class);
    target.imageTitleTutorial = Utils.findRequiredViewAsType(source, R.id.image_title_tut, "field 'imageTitleTutorial'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseTutorialPageInstance target = this.target;
    // Unbinding twice throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.descText = null;
    target.imageTutorial = null;
    target.imageTitleTutorial = null;
  }
}
