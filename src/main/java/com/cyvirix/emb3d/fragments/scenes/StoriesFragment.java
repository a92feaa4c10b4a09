/*
 * Lists the stories from Emb3DLibrary and lets each one be expanded to show its scenes, and sends
 * sync requests to the host LibraryActivity through LibraryListener. onAttach registers the
 * fragment with the activity and onDetach removes it. onCreateView binds the views, then sets up
 * the adapter, pull-to-refresh and a first story sync when the device is connected. ActionSyncAll,
 * ActionFinishToSync and failToSync drive the spinner and the empty label. Scene results for an
 * expanded story are handled by addSceneToStory and failToSyncSceneToStory, which update the
 * shared StoriesAdapter.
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
import com.cyvirix.emb3d.adapters.StoriesAdapter;
import com.cyvirix.emb3d.fragments.BaseFragment;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.Story;
import com.cyvirix.emb3d.realm.models.StoryScene;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class StoriesFragment extends BaseFragment implements StoriesAdapter.StoryAdapterListner {

    private LibraryListener listner;
    private Emb3DLibrary emb3DLibrary;
    /**
     * Created in setupRecyclerView; onExpandClick, failToSyncSceneToStory and addSceneToStory use
     * it, so they need onCreateView to have run first.
     */
    private StoriesAdapter storiesAdapter;
    @BindView(R.id.StoriesRecyclerView) RecyclerView recyclerView;
    @BindView(R.id.StoriesFragmentRefreshLayoutText) SwipeRefreshLayout refreshLayoutList;
    @BindView(R.id.StoriesFragmentTextEmptyList) TextView noStoriesView;



    public static StoriesFragment newInstance() {
        return new StoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        emb3DLibrary = Emb3DLibrary.getInstance();
        View view = inflater.inflate(R.layout.fragment_stories, container, false);
        ButterKnife.bind(this,view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onAttach(Context context) {

        LibraryActivity libraryActivity = (LibraryActivity)getActivity();
        libraryActivity.setStoriesFragment(this);
        // Throws ClassCastException if the host does not implement LibraryListener.
        listner = (LibraryListener)context;
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        listner = null;
        LibraryActivity libraryActivity = (LibraryActivity)getActivity();
        // Removes the activity's reference to this fragment so it does not outlive the attachment.
        libraryActivity.setStoriesFragment(null);
    }

    @Override
    public void ActionSyncAll() {
        // Called directly rather than posted, so refreshLayoutList must already be bound.
        refreshLayoutList.setRefreshing(true);
    }

    @Override
    public void ActionFinishToSync() {
        refreshLayoutList.setRefreshing(false);
        // Opens its own Realm, counts every stored Story and closes the Realm at the end; 0
        // stories shows the label and 1 or more hides it.
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Story> stories = realm.where(Story.class).findAll();
        if(stories.size() > 0)
        {
            noStoriesView.setVisibility(View.GONE);
        }
        else
        {
            noStoriesView.setVisibility(View.VISIBLE);
        }

        realm.close();
    }

    public void failToSync() {
        refreshLayoutList.setRefreshing(false);

        Toast.makeText(getContext(),"Problem in fetching remote collections", Toast.LENGTH_SHORT).show();
    }

    private void setupRecyclerView() {
        recyclerView.setLongClickable(true);
        RealmResults<Story> storiesRealmResults = emb3DLibrary.getStories();
        storiesAdapter = new StoriesAdapter(storiesRealmResults,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(storiesAdapter);

        // The result of syncStories is ignored, so the spinner keeps running until
        // ActionFinishToSync or failToSync stops it.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
            listner.syncStories();
        };

        refreshLayoutList.setOnRefreshListener(onRefreshListener);

        if(Util.isConnected(getContext()))
        {
            listner.syncStories();
        }
    }

    @Override
    public void onExpandClick(Story story) {
        ArrayList<StoryScene> scenes  = new ArrayList<>();
        // copyFromRealm gives unmanaged copies of the story's scenes, detached from the Realm that
        // owns the story.
        scenes.addAll(story.getRealm().copyFromRealm(story.getStoryScenes()));
        // A story with no scenes gets an empty scene list in the adapter right away, and no sync
        // is requested.
        if(scenes.isEmpty()){
            storiesAdapter.setStoryScenes(story.getCloudObject().getId(), new ArrayList<>());
            this.addSceneToStory(new ArrayList<>(),story.getCloudObject().getId());
        }
        else {
            // When syncScenes returns false, the adapter marks the failure for this story's id;
            // otherwise the whole list is redrawn.
            if (!listner.syncScenes(scenes,story.getCloudObject().getId())) {
                storiesAdapter.failToSyncSceneToStory(story.getCloudObject().getId());
            }else{
                storiesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStoryClick(Story story) {
        listner.openStory(story);
    }

    public void failToSyncSceneToStory(String storyId)
    {
        // Clears the adapter's pending state for the story, then redraws the whole list to show
        // it.
        storiesAdapter.removePending(storyId);
        storiesAdapter.notifyDataSetChanged();
    }

    public void addSceneToStory(ArrayList<Scene> scenes, String storyId)
    {
        storiesAdapter.setStoryScenes(storyId,scenes);
    }
}
