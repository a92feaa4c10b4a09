/*
 * Fills an image row holder's info text, thumbnail and external-marker views by looking up each id
 * in the given root view. unbind clears them again and may run only once per binding.
 */
package com.cyvirix.emb3d.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class ImageAdapter$ImageItemViewHolder_ViewBinding implements Unbinder {
  private ImageAdapter.ImageItemViewHolder target;

  public ImageAdapter$ImageItemViewHolder_ViewBinding(ImageAdapter.ImageItemViewHolder target,
      View source) {
    this.target = target;

    target.AlbumsItemInfo = Utils.findRequiredViewAsType(source, R.id.AlbumsItemInfo, "field 'AlbumsItemInfo'", TextView.class);
    target.AlbumsItemThumbnail = Utils.findRequiredViewAsType(source, R.id.AlbumsItemThumbnail, "field 'AlbumsItemThumbnail'", ImageView.class);
    target.AlbumsItemExternal = Utils.findRequiredViewAsType(source, R.id.AlbumsItemExternal, "field 'AlbumsItemExternal'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageAdapter.ImageItemViewHolder target = this.target;
    // A null target means unbind has already run, so a repeated call throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.AlbumsItemInfo = null;
    target.AlbumsItemThumbnail = null;
    target.AlbumsItemExternal = null;
  }
}
