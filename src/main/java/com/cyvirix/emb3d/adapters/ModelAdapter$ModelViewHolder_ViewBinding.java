/*
 * Wires a model row's holder to its views: the constructor finds seven views in the row layout by
 * id and stores each in the matching holder field, and unbind sets those same fields back to null.
 * findRequiredView and findRequiredViewAsType throw when an id is absent from the layout, and the
 * quoted field name appears in that error message.
 */
package com.cyvirix.emb3d.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class ModelAdapter$ModelViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; null marks the bindings as already cleared.
     */
    private ModelAdapter.ModelViewHolder target;

    public ModelAdapter$ModelViewHolder_ViewBinding(ModelAdapter.ModelViewHolder target, View source) {
        this.target = target;

        target.textViewModelName = Utils.findRequiredViewAsType(source, R.id.LibraryItemName, "field 'textViewModelName'", TextView.class);
        target.buttonUpload = Utils.findRequiredViewAsType(source, R.id.LibraryItemButtonUpload, "field 'buttonUpload'", ImageButton.class);
        // The progress bar is fetched as a plain View with no type check, matching the holder
        // field's declared type.
        target.progressBar = Utils.findRequiredView(source, R.id.LibraryItemProgressBar, "field 'progressBar'");
        target.cachePinImage = Utils.findRequiredViewAsType(source, R.id.LibraryItemCheckboxPin, "field 'cachePinImage'", ImageView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image_cube, "field 'image'", ImageView.class);
        target.passwordImage = Utils.findRequiredViewAsType(source, R.id.password_image, "field 'passwordImage'", ImageView.class);
        target.linkImage = Utils.findRequiredViewAsType(source, R.id.link_image, "field 'linkImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        ModelAdapter.ModelViewHolder target = this.target;
        // A second unbind throws rather than doing nothing, because the first call already nulled
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewModelName = null;
        target.buttonUpload = null;
        target.progressBar = null;
        target.cachePinImage = null;
        target.image = null;
        target.passwordImage = null;
        target.linkImage = null;
    }
}
