/*
 * Assigns AllModelsFragment's four bound view fields from the inflated layout and clears them
 * again on unbind.
 */
package com.cyvirix.emb3d.fragments.models;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class AllModelsFragment_ViewBinding implements Unbinder {
  private AllModelsFragment target;

  /**
   * Each lookup throws with the quoted field name when its id is missing from the source view or
   * holds another view type.
   */
  public AllModelsFragment_ViewBinding(AllModelsFragment target, View source) {
    this.target = target;

    target.refreshLayoutList = Utils.findRequiredViewAsType(source, R.id.ModelsFragmentRefreshLayoutList, "field 'refreshLayoutList'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.AllModelsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noModelsView = Utils.findRequiredViewAsType(source, R.id.ModelsFragmentTextEmptyList, "field 'noModelsView'", TextView.class);
    target.loadingModelSpinner = Utils.findRequiredViewAsType(source, R.id.AllModelsLoadingSpinner, "field 'loadingModelSpinner'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AllModelsFragment target = this.target;
    // Unbinding works once: the target is nulled before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayoutList = null;
    target.recyclerView = null;
    target.noModelsView = null;
    target.loadingModelSpinner = null;
  }
}
