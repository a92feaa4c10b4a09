/*
 * Shows an image loaded from a file path passed in the launching intent and closes when its close
 * view is tapped.
 */
package com.cyvirix.emb3d.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.R;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.ImagePreview)
    ImageView imagePreview;

    @BindView(R.id.ClosePreview)
    ImageView closePreview;
    private Drawable image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        // Reads the imagePath extra; if it is missing or the file cannot be decoded, the drawable
        // is null and the view shows nothing.
        image = Drawable.createFromPath(getIntent().getStringExtra("imagePath"));
        imagePreview.setImageDrawable(image);
        closePreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only closePreview gets this listener, so any click acts like the Back button and leaves
        // the preview.
        onBackPressed();
    }
}
