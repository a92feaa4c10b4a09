/*
 * Assigns CollectionsFragment's swipe layout and list fields from the inflated view, and nulls
 * both on unbind.
 */
package com.cyvirix.emb3d.fragments.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class CollectionsFragment_ViewBinding implements Unbinder {
  private CollectionsFragment target;

  /**
   * Each lookup throws, naming the field, if its id is missing or holds another view type.
   */
  public CollectionsFragment_ViewBinding(CollectionsFragment target, View source) {
    this.target = target;

    target.refreshLayoutList = Utils.findRequiredViewAsType(source, R.id.CollectionsFragmentRefreshLayoutText, "field 'refreshLayoutList'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.CollectionsRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CollectionsFragment target = this.target;
    // The target is nulled first, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayoutList = null;
    target.recyclerView = null;
  }
}
