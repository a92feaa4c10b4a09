package com.cyvirix.emb3d.fragments.images;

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
import com.cyvirix.emb3d.adapters.AlbumAdapter;
import com.cyvirix.emb3d.fragments.BaseFragment;
import com.cyvirix.emb3d.realm.models.Album;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The Fragment which handles displaying the list of all the Albums.
 *
 */
public class AlbumsFragment extends BaseFragment {
    private static final String TAG = "AlbumsFragment";

    // Textview for empty list
    @BindView(R.id.AlbumsFragmentTextEmptyList) TextView noAlbumsView;

    // RecyclerView for displaying content
    @BindView(R.id.AlbumsRecyclerView) RecyclerView recyclerView;

    // RecylerView adapter managing individual Albums tiles
    private AlbumAdapter albumAdapter;

    // Data store
    private Emb3DLibrary emb3DLibrary;

    //Listner to communicate with parent activity.
    private LibraryListener mListener;

    //Layout to handle Sync UIs at layout
    @BindView(R.id.AlbumsFragmentRefreshLayoutList) SwipeRefreshLayout refreshLayoutList;

    public static AlbumsFragment newInstance() {
        // Create a new Fragment instance
        return new AlbumsFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtain the data store
        emb3DLibrary = Emb3DLibrary.getInstance();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_albums, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    /**
     * Casts the host to both LibraryListener and LibraryActivity, so any other host throws
     * ClassCastException. This runs before onCreateView, so mListener is already set when
     * setupRecyclerView checks it.
     */
    @Override
    public void onAttach(Context context) {
        mListener = (LibraryListener) context;
        ((LibraryActivity) context).setAlbumFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Clears the listener and hands null to the activity in place of this fragment, so the
        // activity no longer calls back into it after detach.
        super.onDetach();
        mListener = null;
        LibraryActivity libraryActivity = (LibraryActivity) getActivity();
        if (libraryActivity != null) {
            libraryActivity.setAlbumFragment(null);
        }
    }

    /**
     * This method used to start showing sync UI while any type of sync action is performed.
     */
    @Override
    public void ActionSyncAll() {
        // Posted to the view's queue, so the spinner is turned on in a later UI pass rather than
        // during this call.
        refreshLayoutList.post(() -> refreshLayoutList.setRefreshing(true));
    }

    /**
     * This method used to stop showing sync UI of album and refresh the list.
     */
    @Override
    public void ActionFinishToSync() {
        refreshLayoutList.setRefreshing(false);
        // Opens a short-lived Realm only to count albums, and closes it at the end of the method.
        // Zero albums shows the empty-list message.
        Realm realmInstance = Realm.getDefaultInstance();
        final RealmResults<Album> albums = realmInstance.where(Album.class).findAll();
        // The adapter holds the RealmResults from emb3DLibrary.getAlbums(), so this only redraws
        // from that data.
        albumAdapter.notifyDataSetChanged();
        //Check for empty List and show message accordingly ;
        if (albums.size() > 0) {
            noAlbumsView.setVisibility(View.GONE);
        } else {
            noAlbumsView.setVisibility(View.VISIBLE);
        }
        realmInstance.close();
    }

    /**
     * Internal method which sets up the {@link RecyclerView} for displaying the list of albums
     */
    private void setupRecyclerView() {
        recyclerView.setLongClickable(true);
        RealmResults<Album> albums = emb3DLibrary.getAlbums();
        albumAdapter = new AlbumAdapter(albums);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(albumAdapter);
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh relies on mListener, which is set in onAttach.
                mListener.syncAlbums();
            }
        };
        refreshLayoutList.setOnRefreshListener(refreshListener);
        //fetch the albums fresh from the network
        if (mListener != null && getContext() != null
                && Util.isConnected(getContext())) {
            mListener.syncAlbums();
        }
    }

    /**
     * This method called to show error message to user when sync action failed.
     */
    public void failToSync() {
        Toast.makeText(getContext(),"Problem in fetching remote collections",Toast.LENGTH_SHORT).show();
    }
}
