/*
 * Lists Emb3DLibrary's collections in a RecyclerView through CollectionAdapter and lets the user
 * open a collection and its models. onCreateView builds one sync handler and calls
 * setupRecyclerView, which syncs at once when connected; each pull reuses the same handler. That
 * handler stops the spinner and sets the empty text from the returned array. Opening a collection
 * loads its models and hands them to the adapter under the collection's cloud id. Tapping a model
 * opens it when its cached file exists; otherwise it is downloaded, after a password prompt when
 * it is protected and owned by someone else, and the file path is saved to Realm before opening.
 */
package com.cyvirix.emb3d.fragments.models;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DApi;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.LibraryListener;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.User;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.adapters.CollectionAdapter;
import com.cyvirix.emb3d.cache.CacheItem;
import com.cyvirix.emb3d.fragments.BaseFragment;
import com.cyvirix.emb3d.realm.models.Collection;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.ModelCollection;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment for Library browsing of the collections
 */


public class CollectionsFragment extends BaseFragment implements CollectionAdapter.CollectionListner {


    /**
     * Log tag for this fragment.
     */
    private static final String TAG = CollectionsFragment.class.getSimpleName();

    /**
     * The context given to onAttach, cast to LibraryListener; null after onDetach.
     */
    private LibraryListener mListener;
    private Emb3DLibrary mEmb3DLibrary;
    /**
     * One instance made in onCreateView and passed to every syncCollections call, so pull and
     * first sync report the same way.
     */
    private Emb3D.Emb3DHandler<Collection[]> handler;
    private CollectionAdapter collectionAdapter;
    /**
     * Found with findViewById rather than ButterKnife, so the binding class does not clear it.
     */
    private TextView noCollectionsView;

    /**
     * Package-visible so CollectionsFragment_ViewBinding can assign them.
     */
    @BindView(R.id.CollectionsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.CollectionsFragmentRefreshLayoutText)
    SwipeRefreshLayout refreshLayoutList;

    public static CollectionsFragment newInstance() {
        return new CollectionsFragment();
    }

    /**
     * Update the data-set of RecyclerView
     *
     * @param isVisibleToUser Represent the visibility of the Fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes the adapter each time the page becomes visible; the adapter is null before the
        // view exists, and any exception from the refresh is printed and swallowed.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser
                && collectionAdapter != null) {
            try {
                collectionAdapter.notifyNewData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fetched before setupRecyclerView below reads it.
        mEmb3DLibrary = Emb3DLibrary.getInstance();
        final View view = inflater.inflate(R.layout.fragment_collections, container, false);
        ButterKnife.bind(this, view);
        noCollectionsView = view.findViewById(R.id.CollectionsFragmentTextEmptyList);
        // On success the adapter is refreshed only for a non-null array; the empty text hides for
        // 1 or more collections and shows for null or 0. So 3 collections refresh the list and
        // hide the text, while null skips the refresh and shows it.
        handler = new Emb3D.Emb3DHandler<Collection[]>() {
            @Override
            public void onSuccess(Collection[] collections) {
                refreshLayoutList.setRefreshing(false);
                if (collections != null) {
                    collectionAdapter.notifyNewData();
                }
                if (collections != null && collections.length > 0) {
                    noCollectionsView.setVisibility(View.GONE);
                } else {
                    noCollectionsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Exception error) {
                refreshLayoutList.setRefreshing(false);
                Toast.makeText(getContext(), "Problem in fetching remote collections",
                        Toast.LENGTH_SHORT).show();
                Log.d(TAG, error.toString());
            }
        };
        // Run inside onCreateView, so the adapter normally exists once the view is returned;
        // without a context it returns early and leaves the adapter null.
        setupRecyclerView();
        return view;
    }


    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach; the cast throws unless the host context implements
        // LibraryListener.
        mListener = (LibraryListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void ActionSyncAll() {
        refreshLayoutList.setRefreshing(true);

    }

    @Override
    public void ActionFinishToSync() {
        refreshLayoutList.setRefreshing(false);
    }

    @Override
    public void openModel(Model model) {
        mListener.startViewModel(model);
    }

    @Override
    public void openCollection(final Collection collection, final String cloudId) {
        if (collection != null) {
            Log.v(TAG, "s " + collection.getCloudObject().getName() + " cliccato");

            final RealmList<ModelCollection> mc = collection.getModelCollections();

            if (mc.isEmpty()) {
                collectionAdapter.setModelsAndNotify(cloudId,new ArrayList<Model>());
                return;
            }

            mEmb3DLibrary.obtainCollectionModels(mc, new Emb3D.Emb3DHandler<ArrayList<Model>>() {
                @Override
                public void onSuccess(ArrayList<Model> models) {

                    // A null result becomes an empty list, so the adapter always gets a list.
                    if (models==null){
                        models=new ArrayList<>();
                    }
                    // Copied to a final local because models was reassigned and the Runnable must
                    // capture an effectively final value.
                    final ArrayList<Model> finalModels = models;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            collectionAdapter.setModelsAndNotify(cloudId, finalModels);
                        }
                    });
                }

                @Override
                public void onFailure(Exception error) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(recyclerView.getContext(), R.string.error_open_collection, Toast.LENGTH_LONG).show();
                        }
                    });
                    // Unlike the toast, this call is not posted and runs on the thread that
                    // delivers the failure.
                    collectionAdapter.setModelsAndNotify(cloudId, new ArrayList<Model>());
                    error.printStackTrace();
                }
            });
        }
    }

    @Override
    public void clickModel(Model md) {
        if (TextUtils.isEmpty(md.getCache()) || !new File(md.getCache()).exists()) {
            final User currentUser = Emb3DAuthController.getInstance().getCurrentUser();
            if (!md.isProtected() || currentUser.userId.equals(md.getCloudObject().getUserId())) {
                downloadModel(md);
            } else {
                final Context context = getContext();
                if (context == null) {
                    return;
                }
                // The third input argument is false, so the dialog does not accept empty input.
                new MaterialDialog.Builder(context)
                        .title(R.string.insert_password).input(null, null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String password = input.toString();

                        // Indeterminate and not cancelable; both callbacks below dismiss it.
                        final MaterialDialog progressDialog = new MaterialDialog.Builder(getContext())
                                .content(R.string.download_in_progress)
                                .progress(true, 0)
                                .cancelable(false)
                                .show();

                        // Fetches the model again with the password; on success the returned model
                        // is downloaded.
                        Emb3DApi.getInstance(context).modelsId(md.getCloudObject().getId(), password, new Emb3D.Emb3DHandler<Model>() {
                            @Override
                            public void onSuccess(Model model) {
                                progressDialog.dismiss();
                                downloadModel(model);
                            }

                            @Override
                            public void onFailure(Exception error) {
                                // A "Download failed." message is treated as a wrong password and
                                // any other error as a general download error; toasts go through
                                // runOnUiThread and are skipped once the activity is gone.
                                if ("Download failed.".equals(error.getMessage())) {
                                    final Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getContext(), R.string.invalid_password, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } else {
                                    final Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getContext(), R.string.error_download_model, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                                progressDialog.dismiss();
                            }
                        });
                    }
                }).show();
            }
        } else {
            openModel(md);
        }
    }

    @Override
    public void clickPinModel(final Model model) {
        Realm realm = Realm.getDefaultInstance();
        try {
            String id = model.getCloudObject().getId();
            CacheItem cacheItem = realm.where(CacheItem.class)
                    .equalTo("id", id)
                    .findFirst();
            if (cacheItem == null || !cacheItem.isPinned()) {
                this.mEmb3DLibrary.pinOrUnpinModel(id, true);
            } else {
                this.mEmb3DLibrary.pinOrUnpinModel(id, false);
            }
            realm.close();
            this.collectionAdapter.notifyNewData();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void downloadModel(final Model model) {
        // The cloud id is captured now so the success callback can look the model up again in its
        // own Realm.
        final String modelId = model.getCloudObject().getId();
        mEmb3DLibrary.downloadModel(model, new Emb3D.Emb3DHandler<File>() {
            @Override
            public void onSuccess(File file) {
                // Opens a Realm on the thread that delivers the download result.
                final Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                Model model = realm.where(Model.class)
                        .equalTo("cloudObject.id", modelId)
                        .findFirst();
                // Stores the downloaded file's absolute path, which makes the next tap open the
                // file instead of downloading it.
                model.setCache(file.getAbsolutePath());
                realm.commitTransaction();
                // Copy before closing: a closed Realm can no longer hand out its objects
                final Model unmanagedModel = realm.copyFromRealm(model);
                realm.close();
                // The adapter refresh is posted to the UI thread, while openModel below runs on
                // the callback's thread.
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectionAdapter.notifyNewData();
                        }
                    });
                }
                openModel(unmanagedModel);
            }

            @Override
            public void onFailure(Exception error) {

            }
        });
    }

    /**
     * This Method Initializes the recycler view with RealmResults<Collection>
     */
    private void setupRecyclerView() {
        // Collections are read before the context check, but without a context no adapter is made
        // and no sync starts.
        recyclerView.setLongClickable(true);

        RealmResults<Collection> collections = mEmb3DLibrary.getCollections();
        final Context context = getContext();
        if (context == null) {
            return;
        }
        collectionAdapter = new CollectionAdapter(context, collections, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(collectionAdapter);

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mEmb3DLibrary.syncCollections(handler);
            }
        };

        refreshLayoutList.setOnRefreshListener(refreshListener);

        // The first sync needs only a connection, not a signed-in user, and shows no spinner; the
        // handler still stops it.
        if (Util.isConnected(getContext())) {
            mEmb3DLibrary.syncCollections(handler);
        }
    }

}
