/*
 * Looks up the four views a collection row needs by their ids inside the row's root view and
 * stores them in the holder's fields. Each lookup fails at once if the view is missing or has the
 * wrong type. unbind later sets those fields back to null.
 */
package com.cyvirix.emb3d.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class CollectionAdapter$CollectionViewHolder_ViewBinding implements Unbinder {
  private CollectionAdapter.CollectionViewHolder target;

  public CollectionAdapter$CollectionViewHolder_ViewBinding(CollectionAdapter.CollectionViewHolder target,
      View source) {
    // Kept so that unbind can reach the same holder. A null value marks the binding as already
    // released.
    this.target = target;

    target.textViewCollectionName = Utils.findRequiredViewAsType(source, R.id.CollectionName, "field 'textViewCollectionName'", TextView.class);
    target.modelsList = Utils.findRequiredViewAsType(source, R.id.CollectionModels, "field 'modelsList'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarCollection, "field 'progressBar'", ProgressBar.class);
    target.collectionItemExpand = Utils.findRequiredViewAsType(source, R.id.CollectionItemExpand, "field 'collectionItemExpand'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionAdapter.CollectionViewHolder target = this.target;
    // A second unbind call finds the target already null and throws, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewCollectionName = null;
    target.modelsList = null;
    target.progressBar = null;
    target.collectionItemExpand = null;
  }
}
