/*
 * Lists stories from a Realm query and lets each row expand to show its scenes. Expanding takes
 * two steps: tapping the arrow of a collapsed story adds its id to inProgress, marks it expanded
 * and asks the listener to load scenes. The caller then answers with setStoryScenes, which stores
 * the list, or with failToSyncSceneToStory. Both clear the pending id and rebind all rows. bind
 * draws each row from the inProgress, expanded and downloadedScenes state, all keyed by story
 * cloud id, so this state stays correct when views are recycled.
 */
package com.cyvirix.emb3d.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.User;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.Story;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists stories. A row can expand to show its scenes, which the listener loads and hands back
 * through setStoryScenes or failToSyncSceneToStory.
 */
public class StoriesAdapter extends RealmRecyclerViewAdapter<Story,StoriesAdapter.ARStoryItemViewHolder>{


    /**
     * Story ids whose scenes are loading. While an id is here, its row shows the spinner and
     * ignores arrow taps.
     */
    private ArrayList<String> inProgress = new ArrayList<>();

    private StoryAdapterListner mListner;

    /**
     * Scenes per story id; setStoryScenes replaces a story's list as a whole.
     */
    private HashMap<String, ArrayList<Scene>> downloadedScenes = new HashMap<>();

    /**
     * Expanded flag for each story id; a missing key counts as collapsed.
     */
    private HashMap<String, Boolean> expanded = new HashMap<>();

    public StoriesAdapter(RealmResults<Story> realmResults,  StoryAdapterListner listner) {
        // true lets the base adapter refresh the list when the results change.
        super(realmResults,true);
        this.mListner = listner;
    }

    @NonNull
    @Override
    public ARStoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.view_story, parent, false);
        return new ARStoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ARStoryItemViewHolder holder, int position) {
        holder.bind(getData().get(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from getData, the collection held by the base class.
        return getData().size();
    }

    // Story item view holder
    public class ARStoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.StoryItemName)
        TextView storyItemInfo;

        @BindView(R.id.StoryItem)
        View root;

        @BindView(R.id.StoryItemExpand)
        ImageView storyItemsExpand;

        @BindView(R.id.StoryItemScenes)
        LinearLayout storyItemScenes;

        @BindView(R.id.StoryItemLoading)
        ProgressBar storyItemLoading;

        ARStoryItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Story story) {
            // Scene views are rebuilt from the stored list on each bind, so the old ones (in a
            // recycled row, another story's) are removed first.
            storyItemScenes.removeAllViews();
            if (inProgress.contains(story.getCloudObject().getId())) {
                // While a story is loading, the spinner takes the arrow's place.
                storyItemLoading.setVisibility(View.VISIBLE);
                storyItemsExpand.setVisibility(View.INVISIBLE);
                storyItemsExpand.setImageDrawable(storyItemsExpand.getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24px));

            } else {
                // When not loading, the scene container and the up arrow show while the story is
                // expanded, even if no scenes are stored yet.
                boolean isExpanded = expanded.containsKey(story.getCloudObject().getId()) && expanded.get(story.getCloudObject().getId());
                storyItemScenes.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                storyItemsExpand.setImageDrawable(storyItemsExpand.getResources().getDrawable(isExpanded ? R.drawable.ic_baseline_keyboard_arrow_up_24px : R.drawable.ic_baseline_keyboard_arrow_down_24px));
                storyItemsExpand.setVisibility(View.VISIBLE);
                storyItemLoading.setVisibility(View.GONE);
                if (isExpanded && downloadedScenes.containsKey(story.getCloudObject().getId())) {
                    ArrayList<Scene> scenes = downloadedScenes.get(story.getCloudObject().getId());
                    for (Scene scene : scenes) {
                        // One view_scene row is inflated for each stored scene, without a parent,
                        // and added to the container.
                        View sceneView = View.inflate(storyItemScenes.getContext(), R.layout.view_scene, null);
                        sceneView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
                        TextView sceneName = sceneView.findViewById(R.id.SceneItemName);
                        User user = Emb3DAuthController.getInstance().getCurrentUser();
                        // The name is filled in only for scenes owned by the signed-in user; other
                        // scenes keep the layout's default text.
                        if( user.userId.equals(scene.getCloudObject().getUserId())) {
                            sceneName.setText(scene.realmGet$cloudObject().realmGet$name());
                        }
                        storyItemScenes.addView(sceneView);
                    }

                }
            }

            storyItemInfo.setTag(story.realmGet$cloudObject().realmGet$id());
            // Both the row and the arrow go to onClick, which tells them apart by view id.
            itemView.setOnClickListener(this::onClick);
            storyItemsExpand.setOnClickListener(this::onClick);
            storyItemInfo.setText(story.getCloudObject().getName());
        }

        @Override
        public void onClick(View v) {
            // A row being relaid out has no position yet; the tap is then dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            Story story = getData().get(getAdapterPosition());
            String id = story.getCloudObject().getId();
            // A story with no entry counts as collapsed.
            boolean isExpanded = !expanded.containsKey(id) ? false : expanded.get(id);
            if (v.getId() == R.id.StoryItemExpand) {
                if (inProgress.contains(story.getCloudObject().getId())) {
                    return;
                }
                // Collapsing happens in the row alone: the container is hidden and emptied and the
                // arrow flips, with no call to the listener.
                if (isExpanded) {
                    storyItemScenes.setVisibility(View.GONE);
                    storyItemsExpand.setImageDrawable(storyItemsExpand.getContext().getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24px));
                    storyItemScenes.removeAllViews();
                    expanded.put(id, false);
                } else {
                    // Expanding does not draw scenes here. It marks the id as pending and asks the
                    // listener, and the scenes appear only on the rebind that setStoryScenes
                    // triggers.
                    inProgress.add(id);
                    mListner.onExpandClick(story);
                }
                // The flipped state is stored, so a story expanded here is drawn expanded on every
                // later bind.
                expanded.put(id, !isExpanded);
            } else {
                mListner.onStoryClick(story);
            }
        }
    }


    /**
     * Removes the id from inProgress and rebinds every row; an id that was not pending changes
     * nothing in the list, but the rows still refresh.
     */
    public void removePending(String id) {
        inProgress.remove(id);
        notifyDataSetChanged();

    }

    public void setStoryScenes(String id, ArrayList<Scene> scenes) {
        // The new list replaces any earlier one for this id. Because the tap already set the
        // expanded flag to true, the rebind then draws these scenes.
        downloadedScenes.remove(id);
        downloadedScenes.put(id,scenes);
        removePending(id);
    }

    /**
     * No scenes are stored on failure, and the story stays marked as expanded. Its row therefore
     * shows an open, empty container unless scenes were stored on an earlier load.
     */
    public void failToSyncSceneToStory(String id){
        removePending(id);
    }

    /**
     * Each onExpandClick should be answered with setStoryScenes or failToSyncSceneToStory for the
     * same cloud id; otherwise the row keeps its loading state.
     */
    public interface StoryAdapterListner {
        void onExpandClick(Story story);
        void onStoryClick(Story story);
    }
}
