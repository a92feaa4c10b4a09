// Stand-in for io.realm.RealmRecyclerViewAdapter of realm-android-adapters (Realm can't run on a
// desktop JVM): a RecyclerView adapter over an OrderedRealmCollection. With autoUpdate, while it
// is attached to a RecyclerView, a change of its RealmResults redraws the list.
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean hasAutoUpdates;
    private final RealmChangeListener<RealmResults<T>> listener;
    @Nullable
    private final OrderedRealmCollection<T> adapterData;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
        this.listener = autoUpdate ? results -> notifyDataSetChanged() : null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (hasAutoUpdates && adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).addChangeListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates && adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).removeChangeListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }
}
