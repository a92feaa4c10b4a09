/*
 * Binds AlbumsFragment's list, pull-to-refresh layout and empty-list text by id, and nulls them on
 * unbind. The fragment binds in onCreateView before setupRecyclerView touches these fields.
 */
package com.cyvirix.emb3d.fragments.images;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class AlbumsFragment_ViewBinding implements Unbinder {
  private AlbumsFragment target;

  public AlbumsFragment_ViewBinding(AlbumsFragment target, View source) {
    this.target = target;

    // Any missing id or wrong view class throws IllegalStateException here, before the fragment
    // can use the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.AlbumsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayoutList = Utils.findRequiredViewAsType(source, R.id.AlbumsFragmentRefreshLayoutList, "field 'refreshLayoutList'", SwipeRefreshLayout.class);
    target.noAlbumsView = Utils.findRequiredViewAsType(source, R.id.AlbumsFragmentTextEmptyList, "field 'noAlbumsView'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumsFragment target = this.target;
    // A second unbind throws, since the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayoutList = null;
    target.noAlbumsView = null;
  }
}
