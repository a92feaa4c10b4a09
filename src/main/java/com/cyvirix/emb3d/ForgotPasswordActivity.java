/*
 * Runs a two-step password reset on one screen. resetPassword validates the email and asks
 * Emb3DAuthController to send a reset code, and when the handler reports true it hides the email
 * section and reveals the section for the code and new password. submit then validates the code
 * and both passwords and passes them to the controller. Both steps show a progress dialog held in
 * one field, which the handler and onPause dismiss.
 */
package com.cyvirix.emb3d;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * An Activity class for reset password use case.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 102;

    private final static String LOG_TAG = ForgotPasswordActivity.class.getSimpleName();

    @BindView(R.id.ActivityForgotPasswordToolbar)
    Toolbar actionBar;

    @BindView(R.id.ActivityForgotPasswordMainContent)
    View viewMain;

    @BindView(R.id.ActivityForgotPasswordResetContent)
    View viewReset;

    @BindView(R.id.ActivityForgotPasswordEditEmail)
    TextView textViewEmail;

    @BindView(R.id.ActivityForgotPasswordEditVerificationCode)
    TextView textViewVerificationCode;

    @BindView(R.id.ActivityForgotPasswordEditPassword)
    TextView textViewPassword;

    @BindView(R.id.ActivityForgotPasswordEditConfirmPassword)
    TextView textViewConfirmPassword;

    private ProgressDialog progressDialog;

    /**
     * Receives the outcome of the reset code request; each callback first dismisses the progress
     * dialog opened by resetPassword.
     */
    private Emb3D.Emb3DHandler<Boolean> forgotPasswordHandler = new Emb3D.Emb3DHandler<Boolean>() {
        @Override
        public void onSuccess(Boolean success) {
            Log.i(LOG_TAG, "Forgot Password onSuccess()");

            Util.dismissProgressDialog(progressDialog);

            // A true result keeps the user on this screen and switches to the section for entering
            // the code and new password.
            if (success) {
                viewMain.setVisibility(View.GONE);
                viewReset.setVisibility(View.VISIBLE);

                Util.showAlertDialog(
                        ForgotPasswordActivity.this,
                        getString(R.string.title_dialog_password_reset),
                        getString(R.string.dialog_forgot_password_check_email),
                        getString(R.string.button_ok)
                );
            } else {
                // A false result ends the screen through forgotPasswordSuccess, returning
                // RESULT_OK with the success flag set.
                forgotPasswordSuccess();
            }
        }

        @Override
        public void onFailure(Exception exception) {
            Log.i(LOG_TAG, "Forgot Password onFailure()");
            exception.printStackTrace();

            Util.dismissProgressDialog(progressDialog);

            // The exception message is used directly as the alert body.
            Util.showAlertDialog(
                    ForgotPasswordActivity.this,
                    getString(R.string.title_dialog_password_reset),
                    exception.getMessage(),
                    getString(R.string.button_close)
            );
        }
    };

    /**
     * Checks run in order and stop at the first failure, which is marked on its own field, so one
     * tap shows at most one error. No request is sent until the email is non-empty, matches the
     * platform email pattern and a network is available.
     */
    @OnClick(R.id.ActivityForgotPasswordButtonReset)
    public void resetPassword() {
        String email = textViewEmail.getText().toString();

        if (email.length() == 0) {
            textViewEmail.setError(getString(R.string.validation_required));
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(textViewEmail.getText()).matches()) {
            textViewEmail.setError(getString(R.string.validation_not_valid_email));
            return;
        }

        if (!Util.isConnected(this)) {
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        Util.hideKeyboard(this);

        progressDialog = Util.showProgressDialog(this, getString(R.string.dialog_wait));

        // The shared handler is passed in, so the outcome arrives in forgotPasswordHandler.
        Emb3DAuthController.getInstance(this).cognitoForgotPassword(this, email, forgotPasswordHandler);
    }

    /**
     * Uses the same stop-at-first-failure order: code present, password present and at least 8
     * characters, confirmation present and equal to the password, then connectivity.
     */
    @OnClick(R.id.ActivityForgotPasswordButtonSubmit)
    public void submit() {
        String verificationCode = textViewVerificationCode.getText().toString();
        String password = textViewPassword.getText().toString();
        String confirmPassword = textViewConfirmPassword.getText().toString();

        if (verificationCode.length() == 0) {
            textViewVerificationCode.setError(getString(R.string.validation_required));
            return;
        }

        if (password.length() == 0) {
            textViewPassword.setError(getString(R.string.validation_required));
            return;
        }

        // A 7 character password such as "abcdefg" fails here; the message is the minimum-length
        // string with "8" appended.
        if (password.length() < 8) {
            textViewPassword.setError(getString(R.string.validation_min_length) + "8");
            return;
        }

        if (confirmPassword.length() == 0) {
            textViewConfirmPassword.setError(getString(R.string.validation_required));
            return;
        }

        if (!confirmPassword.equals(password)) {
            textViewConfirmPassword.setError(getString(R.string.validation_not_valid_confirm_password));
            return;
        }

        if (!Util.isConnected(this)) {
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = Util.showProgressDialog(this, getString(R.string.dialog_wait));

        Emb3DAuthController.getInstance(this).cognitoResetPassword(verificationCode, password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        // Binding must come after setContentView so the annotated views exist in the inflated
        // layout, and setupActionBar must come after binding because it uses actionBar.
        ButterKnife.bind(this);

        // Set up an action bar with custom look and feel
        setupActionBar();
    }

    @Override
    protected void onPause() {
        // Dismisses any open progress dialog so it is not left attached when the activity leaves
        // the foreground.
        Util.dismissProgressDialog(progressDialog);

        super.onPause();
    }

    /*
     * Setup the navigation icon and title for the action bar
     */
    private void setupActionBar() {
        actionBar.setTitleTextColor(Color.WHITE);
        actionBar.setNavigationIcon(R.drawable.icon_back);
        actionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle back button press
                finish();
            }
        });
    }

    /**
     * Returns RESULT_OK with the success flag set to true under the reset-success extra key, then
     * closes the screen.
     */
    private void forgotPasswordSuccess() {
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.extra_key_reset_password_success), true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
