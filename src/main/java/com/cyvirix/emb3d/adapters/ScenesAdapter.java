/*
 * Lists scenes from a Realm query, inflating one view_scene row per scene. Binding and the item
 * count read the items field kept from the constructor. A row tap instead reads getData, takes the
 * scene at the current adapter position and passes it to SceneAdapterListner.onSceneClick.
 */
package com.cyvirix.emb3d.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.realm.models.Scene;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

/*
 Adaptor to populate a Recycler View of scenes
*/
public class ScenesAdapter extends RealmRecyclerViewAdapter<Scene, ScenesAdapter.SceneItemViewHolder> {

    /**
     * The same results given to the base adapter, kept here for counting and binding rows.
     */
    private RealmResults<Scene> items;
    private final SceneAdapterListner listner;



    public ScenesAdapter(RealmResults<Scene> items, SceneAdapterListner listner) {
        // true lets the base adapter refresh the list when the results change.
        super(items,true);
        this.items = items;
        this.listner = listner;
    }

    @NonNull
    @Override
    public SceneItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.view_scene, parent, false);
        return new SceneItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }


    @Override
    public int getItemCount() {
        // The count comes from the stored results rather than from the base class.
        return items.size();
    }


    // Scene/Scene Item View Holder
    public class SceneItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.SceneItemName)
        TextView sceneItemInfo;

        SceneItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The separator line is hidden in every scene row this adapter builds.
            itemView.findViewById(R.id.line_separator).setVisibility(View.GONE);
        }

        public void bind(Scene scene) {
            sceneItemInfo.setTag(scene.getCloudObject().getId());
            // The listener is set again on each bind; the holder handles its own row taps.
            itemView.setOnClickListener(this::onClick);
            sceneItemInfo.setText(scene.getCloudObject().getName());
        }

        @Override
        public void onClick(View v) {

            OrderedRealmCollection<Scene> items = getData();
            if (items == null)
                return;

            else
            {
                // Any exception from the lookup or from the listener is caught, and the tap then
                // has no further effect.
                try {
                    listner.onSceneClick(items.get(getAdapterPosition()));
                }
                catch(Exception err){

                }
            }

        }
    }

    public interface SceneAdapterListner {
        void onSceneClick(Scene scene);
    }
}
