/*
 * Runs ViewerActivity under Robolectric, started with the same extras its caller passes and with a
 * one-triangle OBJ model written to the app's files directory. Each test readies the viewer
 * surface and waits for the activity's result. It then checks the result code, the returned
 * thumbnail, which views are visible, or the gizmo state saved in the default shared preferences.
 * The failure cases cover a path to no file and an intent with no extras.
 */
package it.zenralia.flutter_emb3dviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;

import com.cyvirix.emb3d.AppTestCase;
import com.cyvirix.emb3dviewer.Emb3DViewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ViewerActivityTest extends AppTestCase {

    /** Started as its caller starts it, with the extras it reads. */
    private static ViewerActivity start(String filePath) {
        // The extras set the model path, the title, the bar colours and whether the bottom bar
        // shows. showsTheModel then checks the title "Cube" and the bottom bar against these.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class)
            .putExtra("filePath", filePath)
            .putExtra("title", "Cube")
            .putExtra("appBarColor", "#3F51B5")
            .putExtra("iconBarColor", "white")
            .putExtra("showBottomBar", true);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tests look them up.
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheModel_andReturnsItsThumbnail() throws Exception {
        File model = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cube.obj");
        // Three vertices and one face make the smallest model that has something to draw.
        Files.write(model.toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes(StandardCharsets.US_ASCII));
        ViewerActivity activity = start(model.getPath());
        // The 640 by 640 surface size is the size the returned thumbnail is later expected to
        // have.
        surfaceReady(activity.findViewById(R.id.Emb3DViewer), 640, 640);

        waitUntil(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        File thumbnail = new File(shadowOf(activity).getResultIntent().getStringExtra("thumbnailPath"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image's width and height, without decoding its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnail.getPath(), size);
        assertEquals(640, size.outWidth);
        assertEquals(640, size.outHeight);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_bottom).getVisibility());
        assertTrue(visibleTexts(activity).contains("Cube"));
    }

    @Test
    public void missingFileOrNoFile_endsWithoutAThumbnail() {
        ViewerActivity missing = start("/nowhere/gone.obj");
        surfaceReady(missing.findViewById(R.id.Emb3DViewer), 640, 640);
        waitUntil(missing::isFinishing);
        // A path to no file is expected to end the activity with result code 3, while an intent
        // with no extras finishes it at once with RESULT_CANCELED.
        assertEquals(3, shadowOf(missing).getResultCode());

        ViewerActivity noFile = Robolectric.buildActivity(ViewerActivity.class).setup().get();
        assertTrue(noFile.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noFile).getResultCode());
    }

    @Test
    public void theGizmoIsShownAsLastSaved() throws Exception {
        File model = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cube.obj");
        Files.write(model.toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes(StandardCharsets.US_ASCII));
        for (boolean saved : new boolean[] {true, false}) {
            // commit() writes synchronously, so the value is stored before the activity starts and
            // reads it. Trying both true and false keeps the check from passing on a default.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefGizmo", saved).commit();
            ViewerActivity activity = start(model.getPath());
            Emb3DViewer viewer = activity.findViewById(R.id.Emb3DViewer);
            surfaceReady(viewer, 640, 640);
            waitUntil(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
            assertEquals(saved, viewer.gizmoIsEnabled());
        }
    }
}
