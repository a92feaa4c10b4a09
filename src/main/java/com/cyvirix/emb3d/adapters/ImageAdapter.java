/*
 * Shows Realm Image results as rows in a RecyclerView and reports taps to a listener. The adapter
 * reads each row's Image from its live results, and the holder binds the image's name and an
 * external marker. On a tap, the holder looks the Image up again by its current position, so the
 * listener receives that Image's cache string.
 */
package com.cyvirix.emb3d.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.realm.models.Image;

import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public class ImageAdapter extends RealmRecyclerViewAdapter<Image, ImageAdapter.ImageItemViewHolder> {
    private static final String TAG = "ImageAdapter";
    private Context context;

    final private ImageAdapterListner mListner;

    /**
     * Receives the cache value of the tapped Image, not its id.
     */
    public interface ImageAdapterListner {
        void onItemClick(String cache);
    }

    public ImageAdapter(Context context, RealmResults<Image> data, ImageAdapterListner listner) {
        // Passing true lets the base adapter refresh the list by itself when the Realm results
        // change.
        super(data, true);
        this.context = context;
        mListner = listner;
    }


    @NonNull
    @Override
    public ImageItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_item, parent, false);
        return new ImageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageItemViewHolder holder, int position) {
        Image cloudImage = getData().get(position);
        holder.bind(cloudImage);
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    public class ImageItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.AlbumsItemInfo) TextView AlbumsItemInfo;
        @BindView(R.id.AlbumsItemThumbnail) ImageView AlbumsItemThumbnail;
        @BindView(R.id.AlbumsItemExternal) ImageView AlbumsItemExternal;
        ImageItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Image cloudImage) {
            AlbumsItemInfo.setTag(cloudImage.getCloudObject().getId());
            // The default instance opened here is closed right after the copy, so binding leaves
            // no Realm open.
            Realm realm = Realm.getDefaultInstance();

            Image image = realm.copyFromRealm(cloudImage);
            realm.close();

            AlbumsItemInfo.setText(cloudImage.getCloudObject().getName());

            // Set onClick Listeners for image
            itemView.setOnClickListener(this);

            String userId = cloudImage.realmGet$cloudObject().realmGet$userId();
            // The marker stays hidden when the image has no owner id or belongs to the signed-in
            // user. For example, a userId of "a" with a current user of "b" shows it.
            if (userId == null || userId.equals(Emb3DAuthController.getInstance().getCurrentUser().userId)) {
                AlbumsItemExternal.setVisibility(View.GONE);
            } else {
                AlbumsItemExternal.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            // A row being removed or relaid out has no position yet; the tap is then dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Reading by position at tap time, instead of keeping the bound Image, picks up
            // whatever item is in that slot after the results have changed.
            String key = getData().get(position).getCache();
            mListner.onItemClick(key);
        }
    }
}
