/*
 * Shows the scenes from Emb3DLibrary in a RecyclerView and asks the host LibraryActivity, which
 * must also implement LibraryListener, to sync them. onAttach registers the fragment with the
 * activity and keeps the listener, and onDetach clears the listener. onCreateView binds the views,
 * then setupRecyclerView attaches the adapter and the pull-to-refresh handler, and starts a first
 * sync when the device is connected. ActionSyncAll, ActionFinishToSync and failToSync turn the
 * refresh spinner on and off and update the empty-list label. Taps come back through onSceneClick,
 * which opens only scenes that have models and a marker.
 */
package com.cyvirix.emb3d.fragments.scenes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.LibraryListener;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.activities.LibraryActivity;
import com.cyvirix.emb3d.adapters.ScenesAdapter;
import com.cyvirix.emb3d.fragments.BaseFragment;
import com.cyvirix.emb3d.realm.models.Scene;

import io.realm.RealmResults;

public class AllScenesFragment extends BaseFragment implements View.OnClickListener,
        ScenesAdapter.SceneAdapterListner {

    /**
     * Host activity seen as LibraryListener; it is set in onAttach and nulled in onDetach, so sync
     * and open requests work only while the fragment is attached.
     */
    private LibraryListener mListener;
    private Emb3DLibrary emb3DLibrary;
    @BindView(R.id.ScenesFragmentTextEmptyList) TextView noScenesView;
    @BindView(R.id.AllScenesRecyclerView) RecyclerView recyclerView;
    @BindView(R.id.ScenesFragmentRefreshLayoutText) SwipeRefreshLayout refreshLayoutList;

    public static AllScenesFragment newInstance() {
        return new AllScenesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        emb3DLibrary = Emb3DLibrary.getInstance();

        View view = inflater.inflate(R.layout.fragment_all_scenes, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a LibraryActivity; the same holds
        // for the LibraryListener cast below.
        LibraryActivity activity = (LibraryActivity)context;
        activity.setAllScenesFragment(this);
        mListener = (LibraryListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void ActionSyncAll() {
        if(refreshLayoutList!=null) {
            // post queues the change on the view's UI thread, so it takes effect after pending
            // layout work.
            refreshLayoutList.post(() -> refreshLayoutList.setRefreshing(true));
        }
    }

    @Override
    public void ActionFinishToSync() {
        // As in ActionSyncAll: before the views are bound there is nothing to update.
        if (refreshLayoutList == null) {
            return;
        }
        refreshLayoutList.post(() -> refreshLayoutList.setRefreshing(false));
        // A null result and an empty result both show the label; for example, 0 scenes makes it
        // VISIBLE and 3 scenes makes it GONE.
        RealmResults<Scene> scenes = emb3DLibrary.getScenes();

        if(scenes != null)
        {
            if(scenes.size() > 0)
            {
                noScenesView.setVisibility(View.GONE);
            }
            else
            {
                noScenesView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            noScenesView.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView() 
    {
        recyclerView.setLongClickable(true);
        RealmResults<Scene> scenes = emb3DLibrary.getScenes();
        if(getContext()==null) return; // prevent null context exception
        // getScenes has already been read, so the context check only skips the adapter, layout
        // manager and refresh-listener setup.
        ScenesAdapter adapter = new ScenesAdapter(scenes,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // When syncScenes returns false no sync runs, so the spinner is stopped at once; otherwise
        // it keeps spinning until ActionFinishToSync or failToSync stops it.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = () ->
        {
            if (!mListener.syncScenes()) {
                refreshLayoutList.post(() -> refreshLayoutList.setRefreshing(false));
            }
        };

        refreshLayoutList.setOnRefreshListener(onRefreshListener);

        // On first start
        if(Util.isConnected(getContext()))
        {
            // Offline, no sync is requested and the list shows only what getScenes returned.
            if(!mListener.syncScenes())
            {
                refreshLayoutList.post(() -> refreshLayoutList.setRefreshing(false));
            }
        }
    }

    public void failToSync() {
        refreshLayoutList.post(() -> refreshLayoutList.setRefreshing(false));
        Toast.makeText(getContext(),"Problem in fetching remote collections", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSceneClick(Scene scene) {
        Context context = getContext();
        if(context!=null) {
            // A scene with 0 models or a null marker ID gets a toast instead of being opened; the
            // scene is opened only when both are present.
            if (scene.getModels().size() == 0 || scene.getMarkerID() == null) {
                Toast.makeText(context, "Incomplete scene, cannot open augmented reality", Toast.LENGTH_SHORT).show();
            } else {
                // The scene is opened by the id of its cloud object, not by the Scene instance.
                mListener.openScene(scene.getCloudObject().getId());
            }
        }
    }
}
