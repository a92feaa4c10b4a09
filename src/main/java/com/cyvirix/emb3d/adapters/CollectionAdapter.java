package com.cyvirix.emb3d.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.cyvirix.emb3d.realm.models.Collection;
import com.cyvirix.emb3d.realm.models.Model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists collections from live Realm results. Expanded and loading state live in maps keyed by each
 * collection's cloud object id, not in the holders, so the state survives view recycling.
 */
public class CollectionAdapter extends RealmRecyclerViewAdapter<Collection, CollectionAdapter.CollectionViewHolder> {

    private static final String TAG = "CollectionAdapter";
    private Context context;

    private final CollectionListner listner;
    private HashMap<String, ArrayList<Model>> modelsToAttach = new HashMap<>();
    /**
     * An absent key counts as closed, and so does false; only an explicit true opens a collection.
     */
    private HashMap<String, Boolean> openStatus = new HashMap<String, Boolean>();

    /**
     * True from the moment an open is requested until setModelsAndNotify stores that collection's
     * models.
     */
    private HashMap<String, Boolean> loadingStatus = new HashMap<String, Boolean>();


    /**
     * Callback that receives collection and model interactions from the CollectionAdapter.
     */
    public interface CollectionListner {
        void openCollection(Collection collection, String key);
        void openModel(Model model);
        void clickModel(Model model);
        void clickPinModel(Model model);
    }

    public CollectionAdapter(Context context, RealmResults<Collection> data, CollectionListner listner) {
        // Passing true turns on automatic updates, so the list refreshes when the Realm results
        // change.
        super(data, true);
        this.context = context;
        this.listner = listner;
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_collection, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        Collection collection = getData().get(position);
        holder.bind(collection);
    }


    /**
     * Stores the fetched models for a collection key and clears its loading flag. An empty list
     * makes an open collection show the "no models" view.
     */
    public void setModelsAndNotify(String key, ArrayList<Model> models) {
        modelsToAttach.remove(key);
        modelsToAttach.put(key, models);

        loadingStatus.put(key, false);

        // Every row is rebound because the adapter position of this key is not tracked here.
        notifyDataSetChanged();
    }
    /**
     * Insert a model into the given collection viewHolder. This method first creates a new view
     * which binds described properties of a model to the various elements found in the view_library_item_collection.xml
     * layout file. Both the new view and the model are attached to the current collection using the passed in
     * collection viewholder, the model is inserted or updated in the passed realm, whose open transaction is
     * committed; the realm stays open for the click listeners for opening and pinning the model, attached then.
     *
     * @param clModel: Model to insert
     * @param minimalRealm: Realm instance with an open write transaction
     * @param collectionVh: CollectionViewHolder being used to attach a new view with this model
     */
    private void insertModelIntoCollection(Model clModel, Realm minimalRealm, CollectionViewHolder collectionVh) {
        View modelView = View.inflate(context, R.layout.view_library_item_collection, null);

        // Get display elements
        TextView itemName = modelView.findViewById(R.id.LibraryItemName);
        ImageView image_cube = modelView.findViewById(R.id.image_cube);
        ImageView imageViewPinned = modelView.findViewById(R.id.LibraryItemCheckboxPin);
        ImageView passwordImage = modelView.findViewById(R.id.password_image);
        ImageView linkImage = modelView.findViewById(R.id.link_image);
        View progressBar = modelView.findViewById(R.id.LibraryItemProgressBar);


        boolean isUploadingModel = clModel.isUploadInProgress();
        final String modelStatus = clModel.getCloudObject().getStatus();


        // Set user element
        Emb3DAuthController instance = Emb3DAuthController.getInstance();
        User user = null;
        if (instance != null) {
            user = instance.getCurrentUser();
        }


        // Pinned state
        boolean passwordProtected = clModel.realmGet$isProtected() && clModel.getCache() == null;
        // A null status does not hide the pin; only a non-null status other than "ready" does,
        // along with protected uncached models, uploads and a missing or unauthenticated
        // controller.
        if (passwordProtected || (modelStatus != null && !modelStatus.equals("ready")) || isUploadingModel || instance == null || !instance.isUserAuthenticated()) {
            imageViewPinned.setVisibility(View.GONE);
        } else {
            imageViewPinned.setVisibility(View.VISIBLE);

            if (clModel.isPinned()) {
                imageViewPinned.setImageDrawable(ContextCompat.getDrawable(imageViewPinned.getContext(), R.drawable.icon_pinned));
            } else {
                imageViewPinned.setImageDrawable(ContextCompat.getDrawable(imageViewPinned.getContext(), R.drawable.icon_unpinned));
            }
        }


        // The spinner shows for models still uploading or with status "pending".
        if (isUploadingModel || "pending".equals(modelStatus)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }


        if (passwordProtected) {
            passwordImage.setVisibility(View.VISIBLE);
        } else {
            passwordImage.setVisibility(View.GONE);
        }


        // The link icon marks models owned by another user; "local" models never show it.
        if (clModel.getCloudObject() != null && user != null && !user.userId.equals(clModel.getCloudObject().getUserId()) && !"local".equals(modelStatus)) {
            linkImage.setVisibility(View.VISIBLE);
        } else {
            linkImage.setVisibility(View.GONE);
        }



        String currentId = clModel.getCloudObject().getId();

        // Set the model name
        if (user != null && !user.userId.equals(clModel.getCloudObject().getUserId())) {
            itemName.setText(clModel.realmGet$cloudObject().getName());
        } else {
            itemName.setText(clModel.realmGet$cloudObject().realmGet$name());
        }


        // Each call uses up the transaction it is given: the view and model are added, then the
        // transaction is committed. The Realm stays open for the click handlers below, which query
        // it. The caller must therefore open a new Realm and transaction for every model.
        collectionVh.modelsList.addView(modelView);

        collectionVh.models.add(clModel); // Add the model to the current collectionViewHolder's models RealmList
        minimalRealm.insertOrUpdate(clModel); // Insert or update the current cloud object
        minimalRealm.commitTransaction(); // Commit; the Realm stays open for the click handlers

        // The modification time goes into the thumbnail URL along with the id. The cube drawable
        // stands in both while loading and on failure.
        Picasso.get().load(Emb3DApi.getModelThumbnailUrl(clModel.getCloudObject().getId(), clModel.getCloudObject().getModifiedOn().getTime())).fit()
                .error(R.drawable.ic_cube_16_9).placeholder(R.drawable.ic_cube_16_9).into(image_cube, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

        // Set onClick Listeners for each model
        modelView.setOnClickListener(v -> {
            // The model is looked up again by id at click time, and the listener gets a detached
            // copy.
            Model model = minimalRealm.where(Model.class).equalTo("cloudObject.id", currentId).findFirst();
            if (model != null) {
                listner.clickModel(minimalRealm.copyFromRealm(model));
            }
        });
        imageViewPinned.setOnClickListener(v -> {
            Model model = minimalRealm.where(Model.class).equalTo("cloudObject.id", currentId).findFirst();
            // The pin click goes ahead only if the model is still found, but it passes the model
            // bound at insert time.
            if (model != null) {
                listner.clickPinModel(clModel);
            }
        });
    }


    @Override
    public int getItemCount() {
        Log.d(TAG, "getitemcount, realm collections: " + getData().size());
        return getData().size();
    }

    /**
     * ViewHolder used by the CollectionAdapter
     *
     * Used to populate collections with models
     *
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.CollectionModels)
        LinearLayout modelsList;
        @BindView(R.id.CollectionName)
        TextView textViewCollectionName;
        @BindView(R.id.progressBarCollection)
        ProgressBar progressBar;
        @BindView(R.id.CollectionItemExpand) ImageView collectionItemExpand;

        RealmList<Model> models;

        CollectionViewHolder(View root) {

            super(root);
            ButterKnife.bind(this, root);
            models = new RealmList<>();
            root.setOnClickListener(this);
        }

        /**
         *  Bind a collection and the models attached to it to the current viewholder
         * @param collection: Collection to be displayed in the current viewHolder
         */
        public void bind(Collection collection) {
            if (collection == null) {
                return;
            }

            final String key = collection.getCloudObject().getId();

            boolean isClosed = !(openStatus.containsKey(key) && openStatus.get(key));

            textViewCollectionName.setText(collection.realmGet$cloudObject().realmGet$name());

            // Models appear only after setModelsAndNotify has stored a list for this key; without
            // one, the list area stays hidden.
            ArrayList<Model> localModels = modelsToAttach.get(collection.getCloudObject().getId());

            if (localModels != null) {
                modelsToAttach.remove(getAdapterPosition());

                modelsList.setVisibility(View.VISIBLE);
                // Clearing both first keeps a recycled holder from showing another collection's
                // models.
                modelsList.removeAllViews();
                models.clear();

                if (localModels.isEmpty()) {
                    if (!isClosed) {
                        View emptyView = View.inflate(context, R.layout.view_library_no_models, null);
                        modelsList.addView(emptyView);
                    }

                } else {
                    for (Model localModel : localModels) {
                        // Each model gets its own Realm and transaction because
                        // insertModelIntoCollection commits the one it receives.
                        Realm minimalRealm = Realm.getDefaultInstance();
                        minimalRealm.beginTransaction();
                        Model cloudModel = minimalRealm.where(Model.class).equalTo("cloudObject.id", localModel.realmGet$cloudObject().realmGet$id()).findFirst();
                        if (cloudModel != null) {
                            insertModelIntoCollection(cloudModel, minimalRealm, this);
                        } else {
                            // A model no longer stored is skipped; its empty transaction and
                            // its Realm end here.
                            minimalRealm.commitTransaction();
                            minimalRealm.close();
                        }
                    }
                }
            } else {
                // No models
                modelsList.setVisibility(View.GONE);
            }


            // While a load is pending, the spinner takes the place of the expand arrow.
            if (loadingStatus.containsKey(key) && loadingStatus.get(key)) {
                progressBar.setVisibility(View.VISIBLE);
                collectionItemExpand.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                collectionItemExpand.setVisibility(View.VISIBLE);
            }

            // Expand state
            if (isClosed) {
                modelsList.setVisibility(View.GONE);
                collectionItemExpand.setImageDrawable(collectionItemExpand.getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24px));
            } else {
                collectionItemExpand.setImageDrawable(collectionItemExpand.getContext().getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24px));
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time. An invalid position makes the lookup throw, and
            // the catch drops the click.
            int position = getAdapterPosition();

            try {

                Collection collection = getData().get(position);
                final String key = collection.getCloudObject().getId();

                // Clicks are ignored while a load is pending, so one open cannot request the
                // models twice.
                if (loadingStatus.containsKey(key) && loadingStatus.get(key)) {
                    return;
                }

                // Closing only flips the flag. Opening marks the collection as loading and asks
                // the listener to fetch, and the listener answers through setModelsAndNotify.
                if (openStatus.containsKey(key) && openStatus.get(key)) {
                    openStatus.put(key, false);
                } else {

                    loadingStatus.put(key, true);
                    listner.openCollection(collection, key);
                    // Collection is opened
                    openStatus.put(key, true);
                }
                notifyItemChanged(position);

            } catch (Exception ignored) { }
        }
    }

    /**
     * Rebinds every row. This is needed when only the adapter's maps change, since Realm change
     * notifications do not cover them.
     */
    public void notifyNewData() {
        notifyDataSetChanged();
    }
}
