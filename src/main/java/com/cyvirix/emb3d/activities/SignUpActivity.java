/*
 * Runs account registration: signUp validates the form, then asks the Emb3DAuthController
 * singleton to register the email and password, showing a progress dialog until the handler
 * reports. On success the activity returns RESULT_OK with the email-verification flag and
 * finishes, and SignInActivity turns that into a confirmation dialog. On failure it shows the
 * error and stays open.
 */
package com.cyvirix.emb3d.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;

public class SignUpActivity extends AppCompatActivity {
    private static final String LOG_TAG = SignUpActivity.class.getSimpleName();
    /**
     * The code under which SignInActivity starts this screen and recognises its result.
     */
    public static final int REQUEST_CODE = 101;

    @BindView(R.id.ActivitySignUpToolbar) Toolbar actionBar;
    @BindView(R.id.ActivitySignUpMainContent) LinearLayout rootView;
    @BindView(R.id.ActivitySignUpEditEmail) TextView textViewEmail;
    @BindView(R.id.ActivitySignUpEditPassword) TextView textViewPassword;
    @BindView(R.id.ActivitySignUpEditConfirmPassword) TextView textViewConfirmPassword;
    @BindView(R.id.ActivitySignUpButtonRegister) Button buttonRegister;
    private ProgressDialog progressDialog;

    /**
     * Each failed check sets an error on one field and stops: empty email, malformed email, empty
     * password, password under 8 characters, empty confirmation, then a confirmation that differs
     * from the password. For example, "secret12" confirmed as "secret13" passes the length check
     * at 8 characters but fails the last check.
     */
    @OnClick(R.id.ActivitySignUpButtonRegister) public void signUp() {
        final String email = textViewEmail.getText().toString();
        String password = textViewPassword.getText().toString();
        String confirmPassword = textViewConfirmPassword.getText().toString();

        if (email.length() == 0) {
            textViewEmail.setError(getString(R.string.validation_required));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(textViewEmail.getText()).matches()) {
            textViewEmail.setError(getString(R.string.validation_not_valid_email));
            return;
        }
        if (password.length() == 0) {
            textViewPassword.setError(getString(R.string.validation_required));
            return;
        }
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

        Util.hideKeyboard(this);
        progressDialog = Util.showProgressDialog(this, getString(R.string.dialog_wait));

        // Both callbacks dismiss the dialog first, so no spinner is left once a result arrives.
        Emb3DAuthController.getInstance(this).cognitoSignUp(this, email, password, new Emb3D.Emb3DHandler<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.i(LOG_TAG, "SignUp onSuccess()");
                Util.dismissProgressDialog(progressDialog);
                signUpSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                Log.i(LOG_TAG, "SignUp onFailure()");
                Util.dismissProgressDialog(progressDialog);
                // The exception's message is the dialog body, and the form keeps its contents for
                // another try.
                Util.showAlertDialog(SignUpActivity.this, getString(R.string.title_activity_signup), e.getMessage(), getString(R.string.button_close));
            }
        });
    }

    /**
     * Opens the link only when some app can handle it; otherwise the click does nothing.
     */
    @OnClick(R.id.ActivitySignUpTextTermsAndConditions) public void termsAndConditionsClick() {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.emb3d_terms_and_conditions)));
        if (browser.resolveActivity(getPackageManager()) != null) {
            startActivity(browser);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        setupActionBar();
    }

    @Override
    protected void onPause() {
        Util.dismissProgressDialog(progressDialog);
        super.onPause();
    }

    private void setupActionBar() {
        actionBar.setTitleTextColor(Color.WHITE);
        // The back icon finishes without setResult, so SignInActivity gets no RESULT_OK and shows
        // no dialog.
        actionBar.setNavigationIcon(R.drawable.icon_back);
        actionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpActivity.this.finish();
            }
        });
    }

    /**
     * SignInActivity.onActivityResult checks this boolean extra together with RESULT_OK.
     */
    private void signUpSuccess() {
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.extra_key_email_verification), true);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}
