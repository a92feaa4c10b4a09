/*
 * Binds the refresh layout, empty-list label and RecyclerView fields of StoriesFragment to their
 * views by id, and nulls them on unbind. A missing or wrongly typed view makes
 * Utils.findRequiredViewAsType fail in the constructor. A second unbind throws.
 */
package com.cyvirix.emb3d.fragments.scenes;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class StoriesFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a repeated unbind is detected.
   */
  private StoriesFragment target;

  public StoriesFragment_ViewBinding(StoriesFragment target, View source) {
    this.target = target;

    target.refreshLayoutList = Utils.findRequiredViewAsType(source, R.id.StoriesFragmentRefreshLayoutText, "field 'refreshLayoutList'", SwipeRefreshLayout.class);
    target.noStoriesView = Utils.findRequiredViewAsType(source, R.id.StoriesFragmentTextEmptyList, "field 'noStoriesView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.StoriesRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StoriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the IllegalStateException above.
    this.target = null;

    target.refreshLayoutList = null;
    target.noStoriesView = null;
    target.recyclerView = null;
  }
}
