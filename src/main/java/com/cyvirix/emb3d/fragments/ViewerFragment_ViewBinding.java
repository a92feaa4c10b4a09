/*
 * Wires a ViewerFragment's view fields to views found by id in the inflated layout, and clears
 * them again on unbind. The constructor fills all eleven fields in one pass, and unbind may run
 * only once after it.
 */
package com.cyvirix.emb3d.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.MultiImageButton;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3dviewer.Emb3DViewer;

public class ViewerFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; null marks the bindings as already cleared.
   */
  private ViewerFragment target;

  /**
   * Each lookup is required: a missing id or a view of another class throws IllegalStateException,
   * and the quoted field text names the field in that message.
   */
  public ViewerFragment_ViewBinding(ViewerFragment target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.ViewerActionBar, "field 'actionBar'", Toolbar.class);
    target.emb3d = Utils.findRequiredViewAsType(source, R.id.Emb3DViewer, "field 'emb3d'", Emb3DViewer.class);
    // Bound untyped, so the field gets a plain View whatever class the layout uses.
    target.toolbar = Utils.findRequiredView(source, R.id.ViewerToolbar, "field 'toolbar'");
    target.lightButton = Utils.findRequiredViewAsType(source, R.id.ButtonLight, "field 'lightButton'", MultiImageButton.class);
    target.backgroundModeButton = Utils.findRequiredViewAsType(source, R.id.ButtonBackgroundMode, "field 'backgroundModeButton'", MultiImageButton.class);
    target.backgroundColorButton = Utils.findRequiredViewAsType(source, R.id.ButtonBackgroundColor, "field 'backgroundColorButton'", MultiImageButton.class);
    target.libraryLoading = Utils.findRequiredViewAsType(source, R.id.ViewerLibraryLoading, "field 'libraryLoading'", ProgressBar.class);
    target.resetButton = Utils.findRequiredViewAsType(source, R.id.ButtonReset, "field 'resetButton'", ImageButton.class);
    target.sceneModeButton = Utils.findRequiredViewAsType(source, R.id.ButtonSceneMode, "field 'sceneModeButton'", MultiImageButton.class);
    target.sceneMaterialButton = Utils.findRequiredViewAsType(source, R.id.ButtonSceneMaterial, "field 'sceneMaterialButton'", MultiImageButton.class);
    target.linearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind call fails at the check above.
    this.target = null;

    // Nulling every view reference means the fragment no longer holds on to the views.
    target.actionBar = null;
    target.emb3d = null;
    target.toolbar = null;
    target.lightButton = null;
    target.backgroundModeButton = null;
    target.backgroundColorButton = null;
    target.libraryLoading = null;
    target.resetButton = null;
    target.sceneModeButton = null;
    target.sceneMaterialButton = null;
    target.linearBottom = null;
  }
}
