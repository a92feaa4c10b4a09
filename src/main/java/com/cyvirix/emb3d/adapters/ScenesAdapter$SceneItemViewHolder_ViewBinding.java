/*
 * Binds a scene row's holder: the constructor finds the SceneItemName text view and stores it in
 * sceneItemInfo, throwing if the id is missing. unbind clears the field and throws on a second
 * call.
 */
package com.cyvirix.emb3d.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class ScenesAdapter$SceneItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated call is detected.
     */
    private ScenesAdapter.SceneItemViewHolder target;

    public ScenesAdapter$SceneItemViewHolder_ViewBinding(ScenesAdapter.SceneItemViewHolder target, View source) {
        this.target = target;

        target.sceneItemInfo = Utils.findRequiredViewAsType(source, R.id.SceneItemName, "field 'sceneItemInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        ScenesAdapter.SceneItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sceneItemInfo = null;
    }
}
