/*
 * Hosts the augmented reality scene. It keeps the screen on, makes sure camera permission is
 * granted, then places a SceneArFragment built from the scene and story ids in the starting
 * intent. Without permission it asks for it and adds the fragment only after a grant; a denial
 * shows a toast and closes the activity.
 */
package com.cyvirix.emb3d.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.fragments.SceneArFragment;

public class SceneActivity extends AppCompatActivity {

    /**
     * Intent extra keys that a caller sets when starting this activity; both are read as strings.
     */
    public static final String SCENE_ID = "sceneID";
    public static final String STORY_ID = "storyID";


    /**
     * Matched in onRequestPermissionsResult, so only the answer to this request is acted on.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 325;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        //keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // When permission is already granted, no request is made and the scene is set up
        // immediately.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
        } else {
            setSceneAndStory();
        }
    }

    /**
     * Used to set the intent extras to the SceneArFragment
     */
    private void setSceneAndStory(){
        // A missing extra is passed on as null.
        SceneArFragment fragment = SceneArFragment.newInstance(getIntent().getStringExtra(SCENE_ID), getIntent().getStringExtra(STORY_ID));
        // Uses replace, so any fragment already in the container, for example after the activity
        // is recreated, is swapped for the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.scene_framelayout,fragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // closes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setSceneAndStory();
            } else {
                Toast.makeText(SceneActivity.this, "Camera permission denied, cannot start Augmented Reality", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
