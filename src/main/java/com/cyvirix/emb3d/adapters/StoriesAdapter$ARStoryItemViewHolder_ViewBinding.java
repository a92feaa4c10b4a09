/*
 * Binds a story row's holder: the constructor finds five views by id in the row layout and stores
 * them in the holder's fields. They are typed as text view, plain view, image, linear layout and
 * progress bar. A missing id throws an error naming the field, and unbind clears all five fields
 * and throws if called twice.
 */
package com.cyvirix.emb3d.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class StoriesAdapter$ARStoryItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check there uses this to reject a repeated call.
     */
    private StoriesAdapter.ARStoryItemViewHolder target;

    public StoriesAdapter$ARStoryItemViewHolder_ViewBinding(StoriesAdapter.ARStoryItemViewHolder target, View source) {
        this.target = target;

        target.storyItemInfo = Utils.findRequiredViewAsType(source, R.id.StoryItemName, "field 'storyItemInfo'", TextView.class);
        target.root = Utils.findRequiredView(source, R.id.StoryItem, "field 'root'");
        target.storyItemsExpand = Utils.findRequiredViewAsType(source, R.id.StoryItemExpand, "field 'storyItemsExpand'", ImageView.class);
        target.storyItemScenes = Utils.findRequiredViewAsType(source, R.id.StoryItemScenes, "field 'storyItemScenes'", LinearLayout.class);
        target.storyItemLoading = Utils.findRequiredViewAsType(source, R.id.StoryItemLoading, "field 'storyItemLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        StoriesAdapter.ARStoryItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.storyItemInfo = null;
        target.root = null;
        target.storyItemsExpand = null;
        target.storyItemScenes = null;
        target.storyItemLoading = null;
    }
}
