/*
 * Binds AllImagesFragment's loading spinner, refresh layout, empty-list text and list view by id,
 * and nulls them on unbind. Binding runs in onCreateView, so the fields are set before
 * onViewCreated wires the adapter and refresh listener.
 */
package com.cyvirix.emb3d.fragments.images;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class AllImagesFragment_ViewBinding implements Unbinder {
  private AllImagesFragment target;

  public AllImagesFragment_ViewBinding(AllImagesFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view has another class.
    target.refreshLayoutList = Utils.findRequiredViewAsType(source, R.id.ImagesFragmentRefreshLayoutList, "field 'refreshLayoutList'", SwipeRefreshLayout.class);
    target.noImagesView = Utils.findRequiredViewAsType(source, R.id.ImagesFragmentTextEmptyList, "field 'noImagesView'", TextView.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.ImagesLoadingSpinner, "field 'loadingSpinner'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.AllImagesRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AllImagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call hits the check above.
    this.target = null;

    target.refreshLayoutList = null;
    target.noImagesView = null;
    target.loadingSpinner = null;
    target.recyclerView = null;
  }
}
