package com.cyvirix.emb3d.fragments.models;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.LibraryListener;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.activities.LibraryActivity;
import com.cyvirix.emb3d.activities.SignInActivity;
import com.cyvirix.emb3d.adapters.ModelAdapter;
import com.cyvirix.emb3d.cache.CacheItem;
import com.cyvirix.emb3d.fragments.BaseFragment;
import com.cyvirix.emb3d.fragments.NavigationFragment;
import com.cyvirix.emb3d.realm.models.Model;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.File;

/**
 * Fragment for Library browsing of the models
 */


public class AllModelsFragment extends BaseFragment implements ModelAdapter.ModelListner, AllModelUpdateListner {

    /**
     * The host activity cast in onAttach and null after onDetach; every click, open and sync path
     * dereferences it, so those need the fragment attached.
     */
    private LibraryListener listener;
    private Emb3DLibrary emb3DLibrary;
    /**
     * Built anew by each setupRecyclerView call; the null check on the list's adapter there holds
     * for each freshly inflated list, so each view gets the adapter made for it.
     */
    private ModelAdapter modelAdapter;
    private boolean isTablet;
    // The results and the listener setupRecyclerView adds to them, removed when the view goes.
    private RealmResults<Model> cachedModels;
    private RealmChangeListener<RealmResults<Model>> cachedModelsListener;

    /**
     * Package-visible so AllModelsFragment_ViewBinding can assign them; each id must exist in
     * fragment_all_models, or binding throws.
     */
    @BindView(R.id.AllModelsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ModelsFragmentRefreshLayoutList)
    SwipeRefreshLayout refreshLayoutList;
    @BindView(R.id.ModelsFragmentTextEmptyList)
    TextView noModelsView;
    @BindView(R.id.AllModelsLoadingSpinner)
    FrameLayout loadingModelSpinner;

    public static AllModelsFragment newInstance() {
        return new AllModelsFragment();
    }

    /**
     * <p>
     * Checks whether the device is a tablet
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = Util.isTablet(getContext());
    }

    /**
     * @return Layout associated with this Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fetched here, before onViewCreated runs setupRecyclerView, which reads it.
        emb3DLibrary = Emb3DLibrary.getInstance();
        final View view = inflater.inflate(R.layout.fragment_all_models, container, false);
        // Fills the four @BindView fields; the returned Unbinder is not kept, so they stay
        // pointing at this view until the next bind.
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Create views
     *
     * @param view               current view
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding in onCreateView, so the bound views are non-null here.
        initializeViews();
    }

    /**
     * Redraws whatever adapter the list holds; the null checks let it be called before a view or
     * adapter exists.
     */
    public void updateAdapter() {
        if (recyclerView != null) {
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks every model in the adapter as selected by adding its cloud id to the shared static
     * NavigationFragment.selectedModels, then redraws all rows. Posting to the list runs this on
     * the UI thread, after pending layout; nothing happens when there is no list.
     */
    public void actionSelectAll() {

        if(recyclerView!=null)
    {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if(modelAdapter.getData()!=null){
                    for (Model model : modelAdapter.getData()) {
                        NavigationFragment.selectedModels.add(model.getCloudObject().getId());
                    }
                }
                modelAdapter.notifyDataSetChanged();
            }
        });
    }

}


    /**
     * Needs setupRecyclerView to have run for this view, because cachedModels is dereferenced
     * without a null check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view's setupRecyclerView adds a listener of its own.
        cachedModels.removeChangeListener(cachedModelsListener);
    }

    @Override
    public void onAttach(final Context context) {
        // Casting getActivity() throws ClassCastException unless the host is a LibraryActivity and
        // a LibraryListener; the activity keeps this reference until onDetach passes null.
        super.onAttach(context);
        ((LibraryActivity) getActivity()).setAllModelFragment(this);
        listener = (LibraryListener) getActivity();
    }

    @Override
    public void onDetach() {
        // Unregisters from the activity so it no longer calls into a detached fragment.
        super.onDetach();
        ((LibraryActivity) getActivity()).setAllModelFragment(null);
        listener = null;
    }


    private void showFileInViewer(final File file) {
        listener.startViewModel(file);
    }


    /**
     * The spinner is hidden at once; the swipe layout's own indicator shows sync progress instead.
     */
    private void initializeViews() {
        loadingModelSpinner.setVisibility(View.GONE);
        setupRecyclerView();
    }


    /**
     * Loads the models, sets up the adapter and adds it to the list.
     */
    private void setupRecyclerView() {
        recyclerView.setLongClickable(true);
         // Kept in cachedModels so onDestroyView can remove the change listener added below.
         RealmResults<Model> models = cachedModels = emb3DLibrary.getModelsCached();
        // Sets the empty text before any change arrives; on a first setup modelAdapter is still
        // null here, so only the text is updated.
        upDateNoModelString();
        // Each change to the cached results re-checks the empty text and, once an adapter exists,
        // posts a full redraw.
        models.addChangeListener(cachedModelsListener = new RealmChangeListener<RealmResults<Model>>() {
            @Override
            public void onChange(RealmResults<Model> element) {
                upDateNoModelString();
            }
        });
        // The adapter starts in the listener's current action mode; later changes come through
        // notifyActiveModeChange.
        modelAdapter = new ModelAdapter(models, listener.isInActionMode(), this);
        if (recyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(modelAdapter);
        }
        // On a pull, the spinner is kept and pulling disabled only when the user is signed in and
        // connected; syncModels(true) is called in every case, so a signed-out pull still asks for
        // a sync but shows no spinner.
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Emb3DAuthController.getInstance().isUserAuthenticated() && Util.isConnected(getContext())) {
                    refreshLayoutList.setRefreshing(true);
                    refreshLayoutList.setEnabled(false);
                }
                listener.syncModels(true);
            }
        };
        refreshLayoutList.setOnRefreshListener(refreshListener);

        // The first sync starts only for a signed-in user with a connection; the list then shows
        // refreshing with pulling disabled. ActionFinishToSync stops the spinner and re-enables
        // pulling; failToSync only stops the spinner.
        if (Emb3DAuthController.getInstance().isUserAuthenticated() && Util.isConnected(getContext())) {
            refreshLayoutList.setRefreshing(true);
            refreshLayoutList.setEnabled(false);
            listener.syncModels(true);
        }
    }

    @Override
    public void clickModel(Model model, int position) {
        if (listener.isInActionMode()) {

            listener.notifyModelClick(model.getCloudObject().getId());
            modelAdapter.notifyItemChanged(position);

        } else {
            if (model.isUploadInProgress()) {
                return;
            }
            sendViewIntent(model);
        }
    }

    @Override
    public void onLongClickModel(Model model, int position) {

        listener.notifyModelLongClick(model.getCloudObject().getId());
        modelAdapter.notifyItemChanged(position);

    }

    @Override
    public void clickUpload(Model model) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (!Emb3DAuthController.getInstance(context).isUserAuthenticated()) {
            Util.showAlertDialog(context, context.getString(R.string.app_name),
                                 context.getString(R.string.dialog_register_upload),
                                 context.getString(R.string.button_ok),
                                 new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                         // An Activity context uses the activity overload of
                                         // startSignInActivity; any other context uses the context
                                         // overload.
                                         if (context instanceof Activity) {
                                             SignInActivity.startSignInActivity((Activity) context,
                                                     null, true);
                                         } else {
                                             SignInActivity.startSignInActivity(context, false);
                                         }
                                     }
                                 },
                                 null, null);
            return;
        }
        if (!Util.isConnected(context)) {
            Toast.makeText(context, context.getString(R.string.toast_no_internet_connection),
                    Toast.LENGTH_LONG).show();
            return;
        }
        emb3DLibrary.addModel(new File(model.getCache()),true, new Emb3D.Emb3DHandler<Model>() {
            @Override
            public void onSuccess(Model model) {

            }

            @Override
            public void onFailure(Exception error) {
                final Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, R.string.error_upload_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void clickPinModel(final Model model) {
        Realm realm = Realm.getDefaultInstance();
        String id = model.getCloudObject().getId();
        CacheItem cacheItem = realm.where(CacheItem.class)
                                   .equalTo("id", id)
                                   .findFirst();
        if (cacheItem == null || !cacheItem.isPinned()) {
            this.emb3DLibrary.pinOrUnpinModel(id, true);
        } else {
            this.emb3DLibrary.pinOrUnpinModel(id, false);
        }
        realm.close();
    }


    private void sendViewIntent(final Model model) {
        listener.startViewModel(model);
    }

    @Override
    public void notifyActiveModeChange(boolean activeMode) {

        modelAdapter.setIsInActiveMode(activeMode);
    }

    public void ActionEditMode() {
        modelAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for a sync before redrawing, so rows redraw with the data held now and again when the
     * sync reports back.
     */
    public void ActionEditModeExit() {
        listener.syncModels(true);
        modelAdapter.notifyDataSetChanged();
    }

    @Override
    public void ActionSyncAll() {
        refreshLayoutList.setRefreshing(true);
        listener.syncModels(true);
    }

    @Override
    public void ActionFinishToSync() {
        refreshLayoutList.post(new Runnable() {
            @Override
            public void run() {
                refreshLayoutList.setRefreshing(false);
                refreshLayoutList.setEnabled(true);
                modelAdapter.notifyDataSetChanged();
                RealmResults<Model> models = emb3DLibrary.getModels();
                if (models != null){
                    if (models.size() > 0) {
                        noModelsView.setVisibility(View.GONE);
                    } else {
                        noModelsView.setVisibility(View.VISIBLE);
                    }
                }else{
                    noModelsView.setVisibility(View.VISIBLE);
                }



            }
        });
    }

    /**
     * Both updates are posted, so they run later on the UI thread. The text shows when getModels()
     * is null or has 0 rows and hides at 1 or more. The adapter redraw is skipped while no adapter
     * exists.
     */
    private void upDateNoModelString(){
        if(noModelsView!=null)
    {
        noModelsView.post(new Runnable() {
            @Override
            public void run() {
                RealmResults<Model> models = emb3DLibrary.getModels();
                if(models!=null){
                    if (models.size() > 0) {
                        noModelsView.setVisibility(View.GONE);
                    } else {
                        noModelsView.setVisibility(View.VISIBLE);
                    }
                }else{
                    noModelsView.setVisibility(View.VISIBLE);
                }


            }
        });
    }
        if(modelAdapter!=null){
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    modelAdapter.notifyDataSetChanged();
                }
            });

        }


}

    /**
     * Stops the spinner and toasts, but leaves pulling in whatever enabled state it had.
     */
    public void failToSync() {
        refreshLayoutList.post(new Runnable() {
            @Override
            public void run() {
                refreshLayoutList.setRefreshing(false);
                Toast.makeText(getContext(), "Problem in fetching remote models",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Full redraw posted to the UI thread; needs the list and adapter from setupRecyclerView.
     */
    public void actionSyncLocalModels() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                modelAdapter.notifyDataSetChanged();
            }
        });

    }
}
