/*
 * Shows a web page whose address comes from the launching intent and reports back whether the user
 * accepted, by setting the activity result before finishing.
 */
package com.cyvirix.emb3d;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Shows the page given by the url extra (the bundled EULA or about page). With the show-accept
 * extra set it offers accept and skip, accept answering RESULT_OK; otherwise only close.
 */
public class WebViewActivity extends AppCompatActivity {

    @BindView(R.id.ActivityWebWebView) WebView webView;
    @BindView(R.id.ActivityWebButtonAccept) Button buttonAccept;
    @BindView(R.id.ActivityWebButtonSkip) TextView buttonSkip;
    @BindView(R.id.ActivityWebButtonClose) ImageButton buttonClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        // Both extra keys are string resources, so a caller must build its intent with the same
        // resource strings; a missing show-accept flag defaults to false, giving the close-only
        // mode.
        String url = getIntent().getStringExtra(getString(R.string.extra_key_web_view_url));
        boolean showAccept = getIntent().getBooleanExtra(getString(R.string.extra_key_web_view_show_accept), false);

        // The three visibilities are set together so that exactly one mode shows: accept and skip
        // together, or close alone.
        buttonAccept.setVisibility(showAccept ? View.VISIBLE : View.GONE);
        buttonSkip.setVisibility(showAccept ? View.VISIBLE : View.GONE);
        buttonClose.setVisibility(showAccept ? View.GONE : View.VISIBLE);

        webView.loadUrl(url);
    }

    @OnClick(R.id.ActivityWebButtonAccept) public void accept() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Skip reports RESULT_CANCELED explicitly; close sets no result, and an activity that finishes
     * without setResult also reports RESULT_CANCELED.
     */
    @OnClick(R.id.ActivityWebButtonSkip) public void skip() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.ActivityWebButtonClose) public void close() {
        finish();
    }
}
