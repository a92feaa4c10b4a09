/*
 * Binds the three view fields of AllScenesFragment to views found by id in the inflated layout and
 * nulls them again on unbind. The constructor fails through Utils.findRequiredViewAsType if a view
 * is missing or has the wrong type. unbind can run only once per binding.
 */
package com.cyvirix.emb3d.fragments.scenes;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class AllScenesFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private AllScenesFragment target;

  public AllScenesFragment_ViewBinding(AllScenesFragment target, View source) {
    this.target = target;

    target.refreshLayoutList = Utils.findRequiredViewAsType(source, R.id.ScenesFragmentRefreshLayoutText, "field 'refreshLayoutList'", SwipeRefreshLayout.class);
    target.noScenesView = Utils.findRequiredViewAsType(source, R.id.ScenesFragmentTextEmptyList, "field 'noScenesView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.AllScenesRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AllScenesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a second unbind call throws IllegalStateException.
    this.target = null;

    target.refreshLayoutList = null;
    target.noScenesView = null;
    target.recyclerView = null;
  }
}
