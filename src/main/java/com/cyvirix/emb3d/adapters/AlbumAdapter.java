/*
 * Lists Realm Album results as expandable rows showing each album's name and size. A tap toggles
 * the row. Opening a row asks Emb3DLibrary to sync the album's images, then fills a nested list
 * with one item per image, and each item opens PreviewActivity. Open state and album id live in
 * the view holder rather than the album, so bind resets them when a holder is reused for another
 * album. Control runs from the holder's onClick to the onClick field and then to the asynchronous
 * sync callbacks.
 */
package com.cyvirix.emb3d.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.activities.PreviewActivity;
import com.cyvirix.emb3d.realm.models.Album;
import com.cyvirix.emb3d.realm.models.Image;
import com.cyvirix.emb3d.realm.models.ImageAlbum;

import io.realm.RealmList;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;

public class AlbumAdapter extends RealmRecyclerViewAdapter<Album, AlbumAdapter.AlbumItemViewHolder> {

    private static final String TAG = "AlbumsAdapter";
    private Emb3DLibrary emb3DLibrary;

    public AlbumAdapter(RealmResults<Album> data) {
        // With the second argument true, the adapter follows changes to the RealmResults and
        // refreshes itself.
        super(data, true);
        emb3DLibrary = Emb3DLibrary.getInstance();
    }

    @Override
    public AlbumItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_album, parent, false);
        return new AlbumItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumItemViewHolder holder, int position) {
        holder.bind(getData().get(position));
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    public class AlbumItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.AlbumName)
        TextView AlbumsItemInfo;

        @BindView(R.id.AlbumSize)
        TextView AlbumsSize;

        @BindView(R.id.AlbumImages)
        LinearLayout imagesList;

        public boolean isOpen = false;

        public ArrayList<Image> images;

        /**
         * Cloud id of the album this holder shows; a holder recycled for another album starts
         * closed and empty.
         */
        String albumId;

        AlbumItemViewHolder(View itemView) {
            super(itemView);

            isOpen = false;
            images = new ArrayList<Image>();

            itemView.setOnClickListener(this);

            ButterKnife.bind(this, itemView);
        }

        public void bind(Album data) {
            if (null != data) {
                // On a holder's first bind albumId is null, equals returns false, and the reset
                // runs; rebinding the same album keeps its open state and image rows.
                if (!data.realmGet$cloudObject().realmGet$id().equals(albumId)) {
                    albumId = data.realmGet$cloudObject().realmGet$id();
                    isOpen = false;
                    images.clear();
                    imagesList.removeAllViews();
                    imagesList.setVisibility(View.GONE);
                }
                AlbumsItemInfo.setText(data.realmGet$cloudObject().realmGet$name());
                // The size is printed in decimal, so 12 shows as "12".
                AlbumsSize.setText(Long.toString(data.getSize()));

                Resources res = this.itemView.getContext().getResources();

                // Open rows get the selected background. onItemClick ends with
                // notifyDataSetChanged, so this branch reapplies the colour after every toggle.
                if(isOpen == true) {
                    itemView.setBackgroundColor(res.getColor(R.color.colorLibraryItemSelected));
                } else {
                    itemView.setBackgroundColor(res.getColor(R.color.colorWhite));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return NO_POSITION while the row is being moved or removed;
            // the handler checks for that.
            onClick.onItemClick(this, getAdapterPosition());
        }

    }

    private OnItemClicked onClick = new OnItemClicked() {
        @Override
        public void onItemClick(AlbumItemViewHolder holder, int position) {

            // A row being removed or relaid out has no position yet; the tap is then dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // A closed row opens and starts a sync; an open row closes.
            if (holder.isOpen != true) {
                // The flag is set before the asynchronous sync, so a second tap during the sync
                // closes the row; a success that arrives later still fills the hidden list.
                holder.isOpen = true;

                Album album = getData().get(position);

                if (null != album) {
                    RealmList<ImageAlbum> imageAlbums = album.getImageAlbums();
                    // Captured so the callbacks can tell whether the holder still shows this
                    // album.
                    final String albumId = album.realmGet$cloudObject().realmGet$id();

                    // The list is shown before any images arrive and stays empty until onSuccess
                    // runs.
                    holder.imagesList.setVisibility(View.VISIBLE);

                    // sync images
                    emb3DLibrary.syncImages(imageAlbums, new Emb3D.Emb3DHandler<Image[]>() {
                        @Override
                        public void onSuccess(Image[] images) {
                            // Images arriving after the holder was recycled for another album are
                            // not shown in it.
                            if (!albumId.equals(holder.albumId)) {
                                return;
                            }
                            // Old rows are cleared first so that a repeated success replaces the
                            // items instead of appending duplicates.
                            holder.images.clear();
                            holder.imagesList.removeAllViews();

                            for (Image image : images) {
                                View view = View.inflate(holder.imagesList.getContext(), R.layout.view_image_item, null);

                                view.findViewById(R.id.line_frame).setVisibility(View.GONE);
                                ((TextView) view.findViewById(R.id.AlbumsItemInfo)).setText(image.realmGet$cloudObject().realmGet$name());

                                // Images owned by another user get the external marker; an image
                                // with a null userId counts as the current user's.
                                if (image.realmGet$cloudObject().realmGet$userId() != null && !image.realmGet$cloudObject().realmGet$userId().equals(Emb3DAuthController.getInstance().getCurrentUser().userId)) {
                                    view.findViewById(R.id.AlbumsItemExternal).setVisibility(View.VISIBLE);
                                } else {
                                    view.findViewById(R.id.AlbumsItemExternal).setVisibility(View.GONE);
                                }

                                holder.imagesList.addView(view);

                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Context context = holder.imagesList.getContext();
                                        Intent intent = new Intent(context, PreviewActivity.class);
                                        // The image's cache value is passed to the preview under
                                        // the "imagePath" key.
                                        intent.putExtra("imagePath", image.realmGet$cache());
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // The row closes again, so the next tap retries the sync.
                            if (albumId.equals(holder.albumId)) {
                                holder.isOpen = false;
                                holder.imagesList.setVisibility(View.GONE);
                                // Rebinding resets the background to white now that the row is
                                // closed.
                                notifyDataSetChanged();
                            }
                        }
                    });

                }
            } else {
                // Closing only hides the image rows; the next open syncs again and replaces them.
                holder.isOpen = false;
                holder.imagesList.setVisibility(View.GONE);
            }

            // Rebinds every row so backgrounds follow isOpen. This runs right away, before any
            // sync result.
            notifyDataSetChanged();
        }
    };

    interface OnItemClicked {
        void onItemClick(AlbumItemViewHolder holder, int position);
    }
}
