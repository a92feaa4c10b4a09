/*
 * Looks up the fragment's three views in the inflated layout by id and type, throwing if any is
 * missing, and sets them to null again on unbind.
 */
package com.cyvirix.emb3d.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;
import com.cyvirix.emb3dviewer.Emb3DViewer;

public class SceneArFragment_ViewBinding implements Unbinder {
  private SceneArFragment target;

  public SceneArFragment_ViewBinding(SceneArFragment target, View source) {
    this.target = target;

    target.emb3d = Utils.findRequiredViewAsType(source, R.id.Emb3DARView, "field 'emb3d'", Emb3DViewer.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.ViewerActionBar, "field 'actionBar'", Toolbar.class);
    target.sceneLibraryLoading = Utils.findRequiredViewAsType(source, R.id.SceneLibraryLoading, "field 'sceneLibraryLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SceneArFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emb3d = null;
    target.actionBar = null;
    target.sceneLibraryLoading = null;
  }
}
