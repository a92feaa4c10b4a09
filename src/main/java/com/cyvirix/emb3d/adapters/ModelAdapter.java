/*
 * Shows models as a list backed by a Realm query, inflating one library row per model. Each
 * holder's bind sets the thumbnail and name, and sets the visibility of the pin, progress, upload,
 * password and link icons from the model's status string, upload flag, cache, protection flag and
 * owner. Taps, long presses, pin taps and upload taps look up the model at the holder's adapter
 * position when the event happens and pass it to the ModelListner. The action-mode flag is shared
 * by all holders, and selection is read from NavigationFragment.selectedModels.
 */
package com.cyvirix.emb3d.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cyvirix.emb3d.Emb3DApi;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.User;
import com.cyvirix.emb3d.cache.CacheItem;
import com.cyvirix.emb3d.fragments.NavigationFragment;
import com.cyvirix.emb3d.realm.models.Model;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public class ModelAdapter extends RealmRecyclerViewAdapter<Model, ModelAdapter.ModelViewHolder> {


    /**
     * Receives every row event: row tap, long press, pin tap and upload tap.
     */
    private final ModelListner listner;
    /**
     * When true, bind gives a highlight colour to rows whose cloud id is in
     * NavigationFragment.selectedModels.
     */
    private boolean isInActionMode;

    public ModelAdapter(RealmResults<Model> modelRealmResults, boolean isInActionMode, ModelListner listner) {

        // Passing true lets the Realm base adapter refresh the list by itself when the query
        // results change.
        super(modelRealmResults, true);
        this.isInActionMode = isInActionMode;
        this.listner = listner;
    }


    /**
     * The highlight depends on this flag, so every row is rebound through notifyDataSetChanged.
     */
    public void setIsInActiveMode(boolean inActionMode) {
        isInActionMode = inActionMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ModelAdapter.ModelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // The parent supplies layout parameters but the view is not attached here, since
        // RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.view_library_item, parent, false);
        return new ModelAdapter.ModelViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ModelAdapter.ModelViewHolder holder, int position) {
        // With no collection set, getData is null and the row is left as it was.
        if (getData() != null) {
            Model model = getData().get(position);
            holder.bind(model);
        }
    }


    public class ModelViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

         public final String LOG_TAG = ModelViewHolder.class.getSimpleName();
        @BindView(R.id.LibraryItemButtonUpload)
        ImageButton buttonUpload;
        @BindView(R.id.LibraryItemProgressBar)
        View progressBar;
        @BindView(R.id.LibraryItemName)
        TextView textViewModelName;
        @BindView(R.id.LibraryItemCheckboxPin)
        ImageView cachePinImage;
        @BindView(R.id.image_cube)
        ImageView image;
        @BindView(R.id.password_image)
        ImageView passwordImage;
        @BindView(R.id.link_image)
        ImageView linkImage;

        ModelViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            OrderedRealmCollection<Model> modelRealmResults = getData();
            int index = getAdapterPosition();
            // A row being removed or relaid out has no position yet; the tap is then dropped.
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            Model clickedModel = modelRealmResults.get(index);
            // The pin image reaches this method because bind sets the holder as its click
            // listener; any other view, such as the row itself, opens the model.
            switch (v.getId()) {
                case R.id.LibraryItemCheckboxPin:
                    listner.clickPinModel(clickedModel);
                    break;
                default:
                    listner.clickModel(clickedModel, index);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            OrderedRealmCollection<Model> modelRealmResults = getData();
            int index = getAdapterPosition();
            // Without data or a position the long press is left unconsumed by returning false.
            if (modelRealmResults != null && index != RecyclerView.NO_POSITION) {
                listner.onLongClickModel(modelRealmResults.get(index), index);
                return true;
            }
            return false;
        }

        public void bind(Model model) {
            // This status string drives several choices below: "ready" allows the pin, "pending"
            // shows progress, and "local" loads the thumbnail from assets.
            String modelStatus = model.getCloudObject().getStatus();
            boolean isUploadInProgress = model.isUploadInProgress();
            Emb3DAuthController authController = Emb3DAuthController.getInstance();
            textViewModelName.setTag(model.realmGet$cloudObject().realmGet$id());
            // The background is reset on each bind so a recycled row that was highlighted loses
            // the colour unless the action-mode check below applies it again.
            itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.background_library_listview));
            itemView.setLongClickable(true);
            if(model.realmGet$cloudObject().realmGet$status().equals("local")) {
                Picasso.get()
                        .load("file:///android_asset/" + model.realmGet$cloudObject().getName() + ".jpg")
                        .fit()
                        .error(R.drawable.ic_cube_16_9)
                        .placeholder(R.drawable.ic_cube_16_9)
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                            }
                        });
            }else {
                // Other models load from Emb3DApi's thumbnail URL, built from the cloud id and the
                // modification time in milliseconds.
                Picasso.get()
                        .load(Emb3DApi.getModelThumbnailUrl(model.getCloudObject().getId(), model.getCloudObject().getModifiedOn().getTime()))
                        .fit()
                        .error(R.drawable.ic_cube_16_9)
                        .placeholder(R.drawable.ic_cube_16_9)
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                            }
                        });
            }
            // Pin Button
            if (modelStatus.equals("ready") && !isUploadInProgress && authController != null && authController.isUserAuthenticated()) {
                cachePinImage.setVisibility(View.VISIBLE);
            } else {
                cachePinImage.setVisibility(View.GONE);
            }

            // Progress indicator
            if (isUploadInProgress || "pending".equals(modelStatus)) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

            // Model name
            textViewModelName.setText(model.realmGet$cloudObject().realmGet$name());

            // Set background colour if in action mode & item selected
            if (isInActionMode && NavigationFragment.selectedModels.contains(model.realmGet$cloudObject().realmGet$id())) {
                itemView.setBackgroundResource(R.color.colorTextLight);
            }

            // Upload button
            boolean showUploadButton = false;
            // && binds tighter than ||, so this reads as (pending and cached) or local. A pending
            // model with no cache gets no upload button, while a local one gets it unless an
            // upload is running, which the next check turns off.
            if ("pending".equals(modelStatus) && model.getCache() != null || "local".equals(modelStatus)) {
                showUploadButton = true;
            }
            if (isUploadInProgress) {
                showUploadButton = false;
            }
            buttonUpload.setVisibility(showUploadButton ? View.VISIBLE : View.GONE);
            // The model is looked up at click time, so a recycled holder acts on the row it
            // currently shows; a row without a position (being removed or relaid out) drops the tap.
            buttonUpload.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Model clickedModel = getData().get(getAdapterPosition());
                listner.clickUpload(clickedModel);
            });

            // A separate Realm instance is opened to find this model's cache item and is closed
            // straight after. A pinned item picks the pinned icon, and a missing item counts as
            // unpinned.
            Realm realm = Realm.getDefaultInstance();
            CacheItem item = realm.where(CacheItem.class).equalTo("id", model.realmGet$cloudObject().getId()).findFirst();
            if (item != null && item.isPinned())
                cachePinImage.setImageDrawable(ContextCompat.getDrawable(cachePinImage.getContext(), R.drawable.icon_pinned));
            else
                cachePinImage.setImageDrawable(ContextCompat.getDrawable(cachePinImage.getContext(), R.drawable.icon_unpinned));
            realm.close();

            // The padlock shows only for a protected model that has no cache.
            if (model.realmGet$isProtected() && model.getCache() == null) {
                passwordImage.setVisibility(View.VISIBLE);
            } else {
                passwordImage.setVisibility(View.GONE);
            }

            User user  = Emb3DAuthController.getInstance().getCurrentUser();
            // The link icon marks a model owned by someone else. It needs a signed-in user whose
            // id differs from the model's user id, and a status other than "local".
            if(model.getCloudObject() != null && user != null && !user.userId.equals(model.getCloudObject().getUserId()) && !"local".equals(modelStatus)){
                linkImage.setVisibility(View.VISIBLE);
            }else {
                linkImage.setVisibility(View.GONE);

            }

            // This is set on every bind so that pin taps reach onClick, which sends them to
            // clickPinModel.
            cachePinImage.setOnClickListener(this);

        }

    }

    /**
     * Row callbacks; each position passed is the adapter position at the time of the event.
     */
    public interface ModelListner {
        void clickModel(Model model, int position);

        void clickUpload(Model model);

        void clickPinModel(Model model);

        void onLongClickModel(Model model, int position);
    }
}
