/*
 * Fills AlbumItemViewHolder's three view fields from the row view passed in, throwing if any id is
 * missing or has the wrong type. unbind nulls those fields again. ButterKnife.bind(this, itemView)
 * in the holder's constructor invokes this constructor.
 */
package com.cyvirix.emb3d.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class AlbumAdapter$AlbumItemViewHolder_ViewBinding implements Unbinder {
  private AlbumAdapter.AlbumItemViewHolder target;

  public AlbumAdapter$AlbumItemViewHolder_ViewBinding(AlbumAdapter.AlbumItemViewHolder target,
      View source) {
    this.target = target;

    target.AlbumsItemInfo = Utils.findRequiredViewAsType(source, R.id.AlbumName, "field 'AlbumsItemInfo'", TextView.class);
    target.AlbumsSize = Utils.findRequiredViewAsType(source, R.id.AlbumSize, "field 'AlbumsSize'", TextView.class);
    target.imagesList = Utils.findRequiredViewAsType(source, R.id.AlbumImages, "field 'imagesList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlbumAdapter.AlbumItemViewHolder target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.AlbumsItemInfo = null;
    target.AlbumsSize = null;
    target.imagesList = null;
  }
}
