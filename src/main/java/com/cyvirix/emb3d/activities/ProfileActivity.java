/*
 * Shows the signed-in user's profile and lets only the username be edited. On start it fills the
 * fields from the locally stored user, then, when online, asks the service for the profile and
 * after that for library storage use; only when both succeed are the service values copied into
 * the shared user object, saved through the auth controller and shown again. The toolbar's Edit
 * item starts an action mode that unlocks the username field: Update validates and sends the new
 * username, then stores the returned profile, while Cancel or closing the mode locks the field
 * again. Sign out asks for confirmation, then sets RESULT_OK and finishes.
 */
package com.cyvirix.emb3d.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DUser;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStorageResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserProfileResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserUpdateResponse;
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DApi;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.User;
import com.cyvirix.emb3d.Util;

public class ProfileActivity extends AppCompatActivity
{
    private static final String LOG_TAG = ProfileActivity.class.getSimpleName();

    // Result Request Code
    public final static int REQUEST_CODE = 103;

    // Layout
    @BindView(R.id.ActivityProfileToolbar)                  Toolbar   actionBar;
    /**
     * These fields are filled by ButterKnife.bind in onCreate through the generated binding, so
     * they are null until then.
     */
    @BindView(R.id.ActivityProfileImage)                    ImageView imageProfile;

    @BindView(R.id.ActivityProfileHeaderTextUsername)       TextView  textHeaderUsername;
    @BindView(R.id.ActivityProfileHeaderTextCompleteName)   TextView  textHeaderCompleteName;
    @BindView(R.id.ActivityProfileHeaderTextPosition)       TextView  textHeaderPosition;

    @BindView(R.id.ActivityProfileEditEmail)                EditText  editEmail;
    @BindView(R.id.ActivityProfileEditStorageSpace)         EditText  editStorageSpace;
    @BindView(R.id.ActivityProfileEditUsername)             EditText  editUsername;

    @BindView(R.id.ActivityProfileButtonCancelUsername)     ImageButton buttonCancelUsername;

    // Vars
    private ProgressDialog progressDialog;
    /**
     * Assigned only in onStart, so update relies on onStart having run first.
     */
    private Emb3DApi       apiClient;
    /**
     * The one user object shared by every method here: updateUser changes it in place, then it is
     * saved and redrawn. It is whatever getCurrentUser returns, so it can be null.
     */
    private User           user;

    /**
     * Stays 0 until the library storage request succeeds, so the storage field first shows 0
     * against the user's maximum.
     */
    private long occupiedStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view.
        ButterKnife.bind(this);

        setupActionBar();
        // Starts in view-only mode; the username field is the only input this toggles.
        setEnabled(false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Read again on every start, so values saved since the last visit are shown.
        user = Emb3DAuthController.getInstance(this).getCurrentUser();
        if (user != null)
        {
            // Cached values appear at once, before any network reply.
            refresh(user);
        }

        // Set before the offline return, so an update made once the connection is back has a client.
        apiClient = Emb3DApi.getInstance(this);

        // Offline, the cached values stay on screen and no request is made.
        if (!Util.isConnected(this))
        {
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        // Downloads user profile and refreshes library storage
        progressDialog = Util.showProgressDialog(this, getString(R.string.dialog_wait));
        // The storage request is sent only after the profile request succeeds, and the profile
        // result is kept final so the inner callback can apply it.
        apiClient.userProfile(new Emb3D.Emb3DHandler<UserProfileResponse>()
        {
            @Override
            public void onSuccess(final UserProfileResponse userProfileResult)
            {
                apiClient.libraryStorage(new Emb3D.Emb3DHandler<LibraryStorageResponse>()
                {
                    @Override
                    public void onSuccess(LibraryStorageResponse result)
                    {
                        Util.dismissProgressDialog(progressDialog);

                        // The storage response's data and its occupied-storage value are unboxed
                        // here, so both must be non-null.
                        occupiedStorage = result.getData().getOccupiedStorage().longValue();
                        // The user is updated in place, saved, and only then redrawn, so the
                        // screen matches what was stored.
                        updateUser(user, userProfileResult.getData());
                        Emb3DAuthController.getInstance(ProfileActivity.this).saveUser(ProfileActivity.this, user);

                        refresh(user);
                    }

                    @Override
                    public void onFailure(Exception exception)
                    {
                        // If storage fails after the profile succeeded, the downloaded profile is
                        // dropped and the cached display stays.
                        exception.printStackTrace();
                        Util.dismissProgressDialog(progressDialog);
                    }
                });
            }

            @Override
            public void onFailure(Exception exception)
            {
                // A profile failure leaves the cached values on screen; no storage request
                // follows.
                exception.printStackTrace();
                Util.dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    protected void onPause()
    {
        // Dismissed when the activity pauses; a reply that arrives later calls dismiss again on
        // the same reference.
        Util.dismissProgressDialog(progressDialog);
        super.onPause();
    }

    private void setupActionBar()
    {
        actionBar.setTitleTextColor(Color.WHITE);
        actionBar.setNavigationIcon(R.drawable.icon_back);
        actionBar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The menu is inflated straight onto the toolbar, and its clicks are handled by the
        // listener below, not by onOptionsItemSelected.
        actionBar.inflateMenu(R.menu.menu_profile);
        actionBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.ProfileMenuEdit:
                    {
                        // Edit unlocks the username field and shows its clear button, then the
                        // action mode takes over the edit session.
                        setEnabled(true);
                        setCancelButtonsVisible(true);

                        actionBar.startActionMode(new ActionMode.Callback()
                        {
                            @Override
                            public boolean onCreateActionMode(ActionMode mode, Menu menu)
                            {
                                mode.setTitle(getString(R.string.action_edit_profile));
                                // The action mode shows its own menu, with the Cancel and Update
                                // items handled below.
                                getMenuInflater().inflate(R.menu.menu_profile_edit_mode, menu);
                                return true;
                            }

                            @Override
                            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem)
                            {
                                switch (menuItem.getItemId())
                                {
                                    case R.id.ProfileMenuActionCancel:
                                    {
                                        // Cancel redraws from the unchanged user object, so any
                                        // typed username is discarded before the mode closes.
                                        refresh(user);
                                        setEnabled(false);
                                        setCancelButtonsVisible(false);
                                        actionMode.finish();
                                        return true;
                                    }
                                    case R.id.ProfileMenuActionUpdate:
                                    {
                                        // When validation fails, the mode stays open, so the error
                                        // shown on the field can be corrected and Update tried
                                        // again.
                                        if (!validate())
                                        {
                                            return true;
                                        }

                                        // Both outcomes leave edit mode. On failure, update has
                                        // already redrawn the fields from the unchanged user. If
                                        // update returns early because there is no connection,
                                        // neither callback runs and the mode stays open.
                                        update(new Emb3D.Emb3DHandler<Void>()
                                        {
                                            @Override
                                            public void onSuccess(Void result)
                                            {
                                                setEnabled(false);
                                                setCancelButtonsVisible(false);
                                                actionMode.finish();
                                            }

                                            @Override
                                            public void onFailure(Exception exception)
                                            {
                                                exception.printStackTrace();
                                                setEnabled(false);
                                                setCancelButtonsVisible(false);
                                                actionMode.finish();
                                            }
                                        });

                                        return true;
                                    }
                                    default:
                                    {
                                        return false;
                                    }
                                }
                            }

                            @Override
                            public void onDestroyActionMode(ActionMode mode)
                            {
                                // Also runs when the mode is closed by its own close button or
                                // Back, so the field is locked on every exit path; on that path
                                // the typed text is not reset.
                                setEnabled(false);
                                setCancelButtonsVisible(false);
                            }

                            @Override
                            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
                            {
                                // Returning false tells the framework the menu was not changed
                                // after creation.
                                return false;
                            }
                        });

                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
    }

    @OnClick(R.id.ActivityProfileButtonCancelUsername)
    public void cancelUsernameClick()
    {
        // Only clears the field; nothing is sent until Update is chosen.
        editUsername.setText("");
    }

    @OnClick(R.id.ActivityProfileButtonSignOut)
    public void signOut()
    {
        DialogInterface.OnClickListener onYesButtonClick = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The controller signs out first; then the empty result intent with RESULT_OK is
                // set before finish, so it is delivered with the finished activity.
                Emb3DAuthController.getInstance(ProfileActivity.this).signOut(ProfileActivity.this);

                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        };
        DialogInterface.OnClickListener onNoButtonClick = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };

        String title = getString(R.string.app_name);
        String message = getString(R.string.dialog_confirm_sign_out);
        String positiveButtonText = getString(R.string.button_yes);

        // The No button only dismisses the dialog, leaving the user signed in.
        Util.showAlertDialog(ProfileActivity.this, title, message, positiveButtonText, onYesButtonClick, getString(R.string.button_no), onNoButtonClick);
    }

    private void refresh(User user)
    {
        // Draws only from the given user and occupiedStorage; it does not read the edit fields
        // back.
        editEmail.setText(user.email);
        editStorageSpace.setText(Util.humanReadableFileSize(occupiedStorage) + " / " + Util.humanReadableFileSize(user.maxStorage));
        // A null username is shown as an empty field, and below the header line is removed with
        // GONE.
        editUsername.setText(user.username != null ? user.username : "");

        if (user.username == null)
        {
            textHeaderUsername.setText("");
            textHeaderUsername.setVisibility(View.GONE);
        }
        else
        {
            textHeaderUsername.setText(user.username);
            textHeaderUsername.setVisibility(View.VISIBLE);
        }

        // The name shows when either part is set: first "Jo" and last null gives "Jo " with a
        // trailing space, while first null and last "Kim" gives "Kim".
        if (user.firstName == null && user.lastName == null)
        {
            textHeaderCompleteName.setText("");
            textHeaderCompleteName.setVisibility(View.GONE);
        }
        else
        {
            String firstNameText = user.firstName != null ? user.firstName + " " : "";
            String lastNameText  = user.lastName != null ? user.lastName : "";
            textHeaderCompleteName.setText(firstNameText + lastNameText);
            textHeaderCompleteName.setVisibility(View.VISIBLE);
        }
    }

    // Enable or disable Edit Views so we can support View-only and Edit mode
    private void setEnabled(boolean enabled)
    {
        // Email and storage are left as the layout set them, so only the username can ever become
        // editable.
        editUsername.setEnabled(enabled);
    }

    // Show or hide the button that clears the "Username" field
    private void setCancelButtonsVisible(boolean visible)
    {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        int visibility = visible ? View.VISIBLE : View.GONE;
        buttonCancelUsername.setVisibility(visibility);
    }

    private boolean validate()
    {
        boolean result = true;

        String username = editUsername.getText().toString();
        // Lengths: 0 passes, so an empty username is sent as "". 1 fails with the minimum-length
        // text plus "2". 2 to 15 pass, as "ab" does. 16 or more fails with the maximum-length text
        // plus "16".
        if (username.length() == 1)
        {
            editUsername.setError(getString(R.string.validation_min_length) + "2");
            result = false;
        }
        else if (username.length() > 15)
        {
            editUsername.setError(getString(R.string.validation_max_length) + "16");
            result = false;
        }

        return result;
    }

    private void update(final Emb3D.Emb3DHandler<Void> handler)
    {
        // Returns without calling the handler, so the caller's action mode stays open with the
        // typed username kept.
        if (!Util.isConnected(this))
        {
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh User carries only the new username; its other fields keep the User defaults.
        User userUpdate = new User();
        userUpdate.username = editUsername.getText().toString();

        Util.hideKeyboard(ProfileActivity.this);
        // Overwrites the shared progressDialog reference, which onPause and both callbacks
        // dismiss.
        progressDialog = Util.showProgressDialog(ProfileActivity.this, getString(R.string.dialog_wait));
        apiClient.userUpdate(userUpdate, new Emb3D.Emb3DHandler<UserUpdateResponse>()
        {
            @Override
            public void onSuccess(UserUpdateResponse result)
            {
                Util.dismissProgressDialog(progressDialog);
                // The service's returned profile replaces every local field, including the
                // username as the service stored it.
                updateUser(user, result.getData());
                refresh(user);

                // Saved only after a successful update; the handler then ends edit mode.
                Emb3DAuthController.getInstance(ProfileActivity.this).saveUser(ProfileActivity.this, user);
                handler.onSuccess(null);
            }

            @Override
            public void onFailure(Exception exception)
            {
                // The fields are redrawn from the unchanged user, which drops the typed username
                // before the handler closes edit mode.
                refresh(user);

                Util.dismissProgressDialog(progressDialog);
                handler.onFailure(exception);
            }
        });
    }

    // Copy all service values to the current device's local user object
    private void updateUser(User user, Emb3DUser emb3dUser)
    {
        // Every field is overwritten from the service object, and a null there replaces the local
        // value. The max storage and max upload size values are unboxed with longValue, so they
        // must be non-null.
        user.userId    = emb3dUser.getUserId();
        user.authProvider = emb3dUser.getAuthProvider();

        user.email      = emb3dUser.getEmail();
        user.credits    = emb3dUser.getCredits();
        user.maxStorage = emb3dUser.getMaxStorage().longValue();
        user.maxUploadSize = emb3dUser.getMaxUploadSize().longValue();

        user.username    = emb3dUser.getUsername();
        user.firstName   = emb3dUser.getFirstName();
        user.lastName    = emb3dUser.getLastName();
        user.gender      = emb3dUser.getGender();
        user.birthdate   = emb3dUser.getBirthdate();
        user.address     = emb3dUser.getAddress();
        user.city        = emb3dUser.getCity();
        user.country     = emb3dUser.getCountry();
        user.phoneNumber = emb3dUser.getPhoneNumber();
    }
}
