/*
 * Runs the sign-in screen. It validates the email and password, asks the Emb3DAuthController
 * singleton to sign in, and on success saves the user and moves to LibraryActivity. The email form
 * and the Facebook and Google buttons all report to the one signInHandler. A progress dialog is
 * shown before each request and dismissed when the result arrives or on pause. An optional
 * open-with path from the launch intent is forwarded to the next activity, and results from
 * sign-up and forgot-password become confirmation dialogs.
 */
package com.cyvirix.emb3d.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvirix.emb3d.ButtonSignIn;
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.ForgotPasswordActivity;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.User;
import com.cyvirix.emb3d.Util;

public class SignInActivity extends AppCompatActivity {
    private static final String LOG_TAG = SignInActivity.class.getSimpleName();

    /**
     * Bound by SignInActivity_ViewBinding; the form widgets are held in SignInContentLayout and
     * bound separately under viewSignInContent.
     */
    @BindView(R.id.ActivitySignInTextSkip) TextView textSkip;
    @BindView(R.id.ActivitySignInContent) View viewSignInContent;
    /**
     * Read from the launch intent in onCreate and forwarded by startActivity(Class, boolean); null
     * when no path was given.
     */
    @Nullable private String openWithPath = null;
    /**
     * Holds the most recently shown dialog; showing a new one replaces it, so only the latest is
     * dismissed.
     */
    private ProgressDialog progressDialog;
    private SignInContentLayout layout;

    /**
     * On success the activity finishes before LibraryActivity starts, so sign-in is not left on
     * the back stack.
     */
    final Emb3D.Emb3DHandler<User> signInHandler = new Emb3D.Emb3DHandler<User>() {
        @Override
        public void onSuccess(User result) {
            Util.dismissProgressDialog(progressDialog);
            Emb3DAuthController.getInstance(SignInActivity.this).saveUser(SignInActivity.this, result);
            startActivity(LibraryActivity.class, true);
        }

        @Override
        public void onFailure(Exception exception) {
            Util.dismissProgressDialog(progressDialog);
            // When offline, a toast is shown whatever the exception; a null exception while online
            // shows nothing.
            if (!Util.isConnected(SignInActivity.this)) {
                Toast.makeText(SignInActivity.this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_LONG).show();
            } else if (exception != null) {
                exception.printStackTrace();
                Util.showAlertDialog(SignInActivity.this, getString(R.string.title_activity_sign_in), exception.getMessage(), getString(R.string.button_ok));
            }
        }
    };

    /**
     * Starts sign-in from another activity, passing openWithPath in an extra that onCreate reads
     * back; returns without effect on a null activity.
     */
    public static void startSignInActivity(@NonNull Activity activity, @Nullable String openWithPath, @Nullable Boolean finish) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SignInActivity.class);
        if (openWithPath != null) {
            intent.putExtra(activity.getString(R.string.extra_key_open_with_path), openWithPath);
        }
        activity.startActivity(intent);
        // A null flag, which the annotation allows, leaves the caller open.
        if (Boolean.TRUE.equals(finish)) {
            activity.finish();
        }
    }

    /**
     * Same as above for any Context, but it sends no open-with path.
     */
    public static void startSignInActivity(@NonNull Context context, @Nullable Boolean finish) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, SignInActivity.class));
        // Only an activity can be finished.
        if (Boolean.TRUE.equals(finish) && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * The checks stop at the first failure and put the error on that field: empty email, malformed
     * email, empty password, then a short password. For example, a 7-character password shows the
     * min-length text followed by "8". The request starts only when all checks pass and the device
     * is online.
     */
    @OnClick(R.id.ActivitySignInButtonSignIn) public void signIn() {
        String email = layout.editViewEmail.getText().toString();
        String password = layout.editViewPassword.getText().toString();

        if (email.length() == 0) {
            layout.editViewEmail.setError(SignInActivity.this.getString(R.string.validation_required));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(layout.editViewEmail.getText()).matches()) {
            layout.editViewEmail.setError(SignInActivity.this.getString(R.string.validation_not_valid_email));
            return;
        }
        if (password.length() == 0) {
            layout.editViewPassword.setError(SignInActivity.this.getString(R.string.validation_required));
            return;
        }
        if (password.length() < 8) {
            layout.editViewPassword.setError(getString(R.string.validation_min_length) + "8");
            return;
        }
        if (!Util.isConnected(SignInActivity.this)) {
            Toast.makeText(SignInActivity.this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }

        Util.hideKeyboard(SignInActivity.this);
        // Shown before the call so that signInHandler has this dialog to close when the result
        // arrives.
        progressDialog = Util.showProgressDialog(SignInActivity.this, getString(R.string.dialog_wait));
        Emb3DAuthController.getInstance(SignInActivity.this).cognitoSignIn(SignInActivity.this, layout.editViewEmail.getText().toString(), layout.editViewPassword.getText().toString(), signInHandler);
    }

    @OnClick(R.id.ActivitySignInTextForgotPassword) public void forgotPassword() {
        startActivityForResult(ForgotPasswordActivity.class, ForgotPasswordActivity.REQUEST_CODE);
    }

    /**
     * On success SignUpActivity returns RESULT_OK with the email-verification flag, which
     * onActivityResult turns into a dialog.
     */
    @OnClick(R.id.ActivitySignInTextCreateAccount) public void createNewAccount() {
        startActivityForResult(SignUpActivity.class, SignUpActivity.REQUEST_CODE);
    }

    /**
     * Goes to the library without signing in, finishing this screen and forwarding any open-with
     * path.
     */
    @OnClick(R.id.ActivitySignInTextSkip) public void skip() {
        startActivity(LibraryActivity.class, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // The activity's own fields are bound first, because viewSignInContent is the root that
        // the second bind searches; setupButtons below needs both bindings.
        ButterKnife.bind(this);
        layout = new SignInContentLayout();
        ButterKnife.bind(layout, viewSignInContent);

        setupButtons();

        Intent intent = getIntent();
        if (intent != null) {
            openWithPath = intent.getStringExtra(getString(R.string.extra_key_open_with_path));

            // The flag defaults to true, so a launch without it shows the skip label; false shows
            // the close label, and both labels call skip().
            if (intent.getBooleanExtra(getString(R.string.extra_key_show_skip), true)) {
                textSkip.setText(getString(R.string.button_skip));
            } else {
                textSkip.setText(getString(R.string.button_close));
            }
        }
    }

    @Override
    protected void onPause() {
        Util.dismissProgressDialog(progressDialog);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Emb3DAuthController.getInstance(this).handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Sign-up and forgot-password each show a dialog only on RESULT_OK with their success
        // flag set.
        if (requestCode == SignUpActivity.REQUEST_CODE) {
            if ((resultCode == Activity.RESULT_OK) && intent.getBooleanExtra(getString(R.string.extra_key_email_verification), false)) {
                Util.showAlertDialog(this,
                        getString(R.string.title_activity_signup),
                        getString(R.string.dialog_signup_complete),
                        getString(R.string.button_ok),
                        null, null, null);
            }
        } else if (requestCode == ForgotPasswordActivity.REQUEST_CODE) {
            if ((resultCode == Activity.RESULT_OK) && intent.getBooleanExtra(getString(R.string.extra_key_reset_password_success), false)) {
                Util.showAlertDialog(this,
                        getString(R.string.title_activity_forgot_password),
                        getString(R.string.dialog_password_reset_success),
                        getString(R.string.button_ok),
                        null, null, null);
            }
        } else {
            // Any other request code goes to the auth controller. The wait dialog is dismissed
            // later by signInHandler or by onPause.
            progressDialog = Util.showProgressDialog(this, getString(R.string.dialog_wait));
            Emb3DAuthController.getInstance(SignInActivity.this).handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Styles the Facebook button with white text and the Google button with black, then has the
     * auth controller attach their sign-in flows, both reporting to signInHandler.
     */
    private void setupButtons() {
        Emb3DAuthController authController = Emb3DAuthController.getInstance(this);

        layout.buttonFacebook.setIcon(R.drawable.logo_facebook);
        layout.buttonFacebook.setText(getString(R.string.button_signin_facebook), Color.WHITE);
        authController.setupFacebookSignInButton(this, layout.buttonFacebook, signInHandler);

        layout.buttonGoogle.setIcon(R.drawable.logo_google);
        layout.buttonGoogle.setText(getString(R.string.button_signin_google), Color.BLACK);
        authController.setupGoogleSignInButton(this, layout.buttonGoogle, signInHandler);
    }

    /**
     * finish() only marks the activity to close, so startActivity still runs afterwards.
     */
    private void startActivity(Class<?> cls, boolean finish) {
        Intent intent = new Intent(SignInActivity.this, cls);
        if (openWithPath != null) {
            intent.putExtra(getString(R.string.extra_key_open_with_path), openWithPath);
        }
        if (finish) {
            SignInActivity.this.finish();
        }
        startActivity(intent);
    }

    private void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(SignInActivity.this, cls), requestCode);
    }

    static class SignInContentLayout {
        @BindView(R.id.ActivitySignInEditEmail) TextView editViewEmail;
        @BindView(R.id.ActivitySignInEditPassword) TextView editViewPassword;
        @BindView(R.id.ActivitySignInButtonSignIn) Button buttonSignIn;
        @BindView(R.id.ActivitySignInButtonFacebook) ButtonSignIn buttonFacebook;
        @BindView(R.id.ActivitySignInButtonGoogle) ButtonSignIn buttonGoogle;
    }
}
