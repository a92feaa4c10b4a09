/*
 * Wires ProfileActivity's views and click handlers for ButterKnife.bind. The constructor looks up
 * each view by id under a root view, stores it in the activity's fields, and attaches listeners
 * that call cancelUsernameClick and signOut. unbind undoes this: it clears the fields, detaches
 * both listeners, and can run only once per binding, because the target is nulled first.
 */
package com.cyvirix.emb3d.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class ProfileActivity_ViewBinding implements Unbinder
{
    private ProfileActivity target;

    private View buttonCancelUsernameView;
    private View signOutView;

    /**
     * Uses the window's decor view as the root, so it must run after setContentView, or the
     * required lookups fail.
     */
    public ProfileActivity_ViewBinding(ProfileActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public ProfileActivity_ViewBinding(final ProfileActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is missing or the view
        // has another type; the quoted description is used in that message.
        target.actionBar              = Utils.findRequiredViewAsType(source, R.id.ActivityProfileToolbar,                       "field 'actionBar'",       Toolbar.class);
        target.imageProfile           = Utils.findRequiredViewAsType(source, R.id.ActivityProfileImage,                         "field 'imageProfile'",    ImageView.class);
        target.textHeaderUsername     = Utils.findRequiredViewAsType(source, R.id.ActivityProfileHeaderTextUsername,            "field 'textHeaderUsername'",     TextView.class);
        target.textHeaderCompleteName = Utils.findRequiredViewAsType(source, R.id.ActivityProfileHeaderTextCompleteName,   "field 'textHeaderCompleteName'", TextView.class);
        target.textHeaderPosition     = Utils.findRequiredViewAsType(source, R.id.ActivityProfileHeaderTextPosition,           "field 'textHeaderPosition'",     TextView.class);
        target.editEmail              = Utils.findRequiredViewAsType(source, R.id.ActivityProfileEditEmail,                          "field 'editEmail'",              EditText.class);
        target.editStorageSpace       = Utils.findRequiredViewAsType(source, R.id.ActivityProfileEditStorageSpace,                    "field 'editStorageSpace'",       EditText.class);
        target.editUsername           = Utils.findRequiredViewAsType(source, R.id.ActivityProfileEditUsername,                              "field 'editUsername'",           EditText.class);

        // A single lookup serves both the field and the click handler, so the view is cast
        // separately and also kept for unbind.
        View view = Utils.findRequiredView(source, R.id.ActivityProfileButtonCancelUsername, "field 'buttonCancelUsername' and method 'cancelUsernameClick'");
        target.buttonCancelUsername = Utils.castView(view, R.id.ActivityProfileButtonCancelUsername, "field 'buttonCancelUsername'", ImageButton.class);
        buttonCancelUsernameView    = view;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
        // clears the field once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.cancelUsernameClick();
            }
        });

        // The sign-out button has no field in the activity; it is kept only in signOutView so
        // unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.ActivityProfileButtonSignOut, "method 'signOut'");
        signOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.signOut();
            }
        });
    }

    @Override
    public void unbind()
    {
        ProfileActivity target = this.target;
        // Clearing target before the rest means a second unbind call throws instead of running
        // again.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.actionBar              = null;
        target.imageProfile           = null;
        target.textHeaderUsername     = null;
        target.textHeaderCompleteName = null;
        target.textHeaderPosition     = null;
        target.editEmail              = null;
        target.editStorageSpace       = null;
        target.editUsername           = null;
        target.buttonCancelUsername   = null;

        // The listeners are removed so the views stop holding the anonymous handlers, which
        // reference the activity.
        buttonCancelUsernameView.setOnClickListener(null);
        buttonCancelUsernameView = null;
        signOutView.setOnClickListener(null);
        signOutView = null;
    }
}
