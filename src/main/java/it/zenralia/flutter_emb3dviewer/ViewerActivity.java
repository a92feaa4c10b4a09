/*
 * An Android activity that shows a 3D model file in an Emb3DViewer view and reports the outcome to
 * its caller through activity result codes. onCreate reads the model path and app bar styling from
 * the launch extras or the saved bundle, and registers a viewer listener. When the renderer
 * reports ready, the UI thread applies fixed defaults and loads the model; with the bottom bar
 * shown, it also wires the buttons and reapplies stored preferences. Once the scene loads, a
 * 640×640 JPEG snapshot is written to the cache directory and its path is returned.
 */
package it.zenralia.flutter_emb3dviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.cyvirix.emb3dviewer.Emb3DViewer;

import it.zenralia.flutter_emb3dviewer.utils.MultiImageButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import android.preference.PreferenceManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerActivity extends AppCompatActivity {
	/**
	 * A static instance built through the public constructor with a null marker.
	 */
	public static final Companion Companion = new Companion(null);
	/**
	 * Preferences store the background mode as an int ordinal, which restorePreferences turns back
	 * into a constant through ColorMode.values().
	 */
	private static final int DEFAULT_BACKGROUND_MODE = Emb3DViewer.ColorMode.VIGNETTE.ordinal();
	/**
	 * Set in onCreate before setupListener runs, and read back in onRenderReady to load the model.
	 */
	private String filePath;
	private Emb3DViewer viewer;
	private ProgressBar progressBar;

	/**
	 * Comes from the showBottomBar extra, default true. It decides whether buttons are set up and
	 * preferences restored on render ready, and whether savePreferences writes the background
	 * keys.
	 */
	private boolean showBottomBar;

	private LinearLayout linearBottom;
	private ImageButton resetButton;
	private MultiImageButton lightButton;
	private MultiImageButton sceneModeButton;
	private MultiImageButton sceneMaterialButton;
	private MultiImageButton backgroundModeButton;
	private MultiImageButton backgroundColorButton;
	/**
	 * Loaded from prefGizmo in onCreateOptionsMenu and restorePreferences, flipped by the gizmo
	 * menu item, and written back by savePreferences.
	 */
	private boolean gizmoEnabled;

	/**
	 * Builds a new list of seven color ints on each call. A position in this list is what
	 * prefBackgroundColor stores and what backgroundColorButton holds as its state, so the order
	 * must match the seven color images. Callers read only the red, green and blue channels and
	 * pass alpha 1.0 themselves.
	 */
	private List<Integer> getBackgroundColors() {
		ArrayList<Integer> colors = new ArrayList<>();
		colors.add(Color.BLACK);
		colors.add(Color.WHITE);
		colors.add(7697781);
		colors.add(12000284);
		colors.add(3706428);
		colors.add(2001125);
		colors.add(16635957);
		return colors;
	}

	/**
	 * Captures the rendered scene as a 640×640 thumbnail, flips it vertically, saves it as JPEG at
	 * quality 95 in the cache directory and sets RESULT_OK with its path. The buffer holds
	 * 640*640*4 = 1,638,400 bytes, four per pixel, which is exactly what copyPixelsFromBuffer
	 * needs for an ARGB_8888 bitmap of this size. It is called from onSceneLoaded on the UI
	 * thread, which catches any exception.
	 */
	private void createThumbnail() throws IOException {
		byte[] buffer = new byte[640*640*4];

		Emb3DViewer emb3DViewer = this.viewer;
		if (emb3DViewer == null) {
			// The Kotlin intrinsic throws UninitializedPropertyAccessException naming emb3d if
			// viewer was never assigned. The same guard precedes every use of viewer, progressBar
			// and the buttons in this class.
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer = null;
		}

		emb3DViewer.takeScreenshotRaw("default", 640, 640, buffer);
		Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(THUMB_WIDTH… Bitmap.Config.ARGB_8888)");

		// mirror the image vertically
		Matrix matrix = new Matrix();    
		// Scaling y by −1 around y=320, the vertical center of the bitmap, swaps the top and
		// bottom rows while keeping the image inside 0–640. Row 0 maps to 640 and row 640 maps to
		// 0.
		matrix.postScale(1f, -1f, 320f, 320f);

		// This must follow takeScreenshotRaw, because wrapping shares the filled array and the
		// copy reads it from position 0.
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
		// Applies the flip by creating a second bitmap of the same size. A filter of true smooths
		// sampling during the transform.
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, 640, 640, matrix, true);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 95, stream);
		byte[] byteArray = stream.toByteArray();
		// Only the compressed bytes are needed from here on, so the flipped bitmap's pixel memory
		// is released.
		bm.recycle();

		// The fixed name means each loaded scene replaces the previous thumbnail. Any existing
		// file is deleted first.
		final File file=new File(this.getCacheDir(),"image_temp.jpeg");
		if (file.exists()) 
		{
			file.delete();
		}

		// writeBytes can throw IOException. It reaches the catch in onSceneLoaded before setResult
		// runs, so that load returns no thumbnailPath.
		kotlin.io.FilesKt.writeBytes(file,byteArray);

		Intent intent = new Intent();
		intent.putExtra("thumbnailPath", file.getPath());
		// The caller reads the JPEG location from thumbnailPath. The other codes set in this class
		// are RESULT_CANCELED (no extras or filePath), 1, 2 (both followed by finish) and 3 (model
		// file missing).
		setResult(RESULT_OK, intent);		
	}

	/**
	 * Registers the callbacks that drive loading, thumbnailing and the failure results. It needs
	 * viewer, progressBar and filePath already assigned, which is why onCreate calls it last.
	 */
	private void setupListener() {
		Emb3DViewer emb3DViewer = this.viewer;
		if (emb3DViewer == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer = null;
		}
		emb3DViewer.setListener(new Emb3DViewer.Emb3DViewerListener() {
			@Override
			public void onRenderReady() {
				// Called on the render thread: the views and the blocking viewer calls are used on
				// the UI thread.
				ViewerActivity.this.runOnUiThread(() -> {
					// The fixed defaults are applied before the model loads. When the bottom bar
					// is shown, restorePreferences afterwards replaces the background mode and
					// color with the stored ones.
					ViewerActivity.this.configureViewer();
					String filePath = ViewerActivity.this.filePath;
					if (filePath == null) {
						Intrinsics.throwUninitializedPropertyAccessException("filePath");
						filePath = null;
					}
					ViewerActivity.this.loadModel(filePath);
					// setupButtons must run first, because restorePreferences sets states on the
					// background mode and color buttons that setupButtons has just given images.
					if (ViewerActivity.this.showBottomBar) {
						ViewerActivity.this.setupButtons();
						ViewerActivity.this.restorePreferences();
					}
				});
			}

			public void onSceneLoadFailed(String path) {
				Intrinsics.checkNotNullParameter(path, "filePath");
				ProgressBar progressBar = ViewerActivity.this.progressBar;
				if (progressBar == null) {
					Intrinsics.throwUninitializedPropertyAccessException("progressBar");
					progressBar = null;
				}
				progressBar.setVisibility(View.GONE);
				// Result code 2 tells the caller that the scene file could not be loaded.
				ViewerActivity.this.setResult(2);
				ViewerActivity.this.finish();
			}

			@Override
			public void onSceneLoaded(String path) {
				Intrinsics.checkNotNullParameter(path, "filePath");
				// Called on the render thread: the progress bar and the blocking screenshot are used
				// on the UI thread.
				ViewerActivity.this.runOnUiThread(() -> {
					ProgressBar progressBar = ViewerActivity.this.progressBar;
					if (progressBar == null) {
						Intrinsics.throwUninitializedPropertyAccessException("progressBar");
						progressBar = null;
					}
					progressBar.setVisibility(View.GONE);
					try {
						// Any exception is caught here, so the activity stays open even when no
						// thumbnail was produced.
						ViewerActivity.this.createThumbnail();
					} catch (Exception e) {
					}
				});
			}

			// Result code 1 marks a failure of the viewer itself rather than of the scene.
			public void onViewerFailed() {
				ViewerActivity.this.setResult(1);
				ViewerActivity.this.finish();
			}
		});
	}

	/**
	 * Puts the viewer in a fixed starting state: progress bar hidden, viewpoint reset, lighting
	 * on, SMOOTH scene mode, DEFAULT material and a SOLID white background. It sets no button
	 * states, so the buttons keep whatever state they already have.
	 */
	private void configureViewer() {
		ProgressBar progressBar = this.progressBar;
		Emb3DViewer emb3DViewer = null;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("progressBar");
			progressBar = null;
		}
		progressBar.setVisibility(View.GONE);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer2 = null;
		}
		emb3DViewer2.viewpointReset();
		Emb3DViewer emb3DViewer3 = this.viewer;
		if (emb3DViewer3 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer3 = null;
		}
		emb3DViewer3.enableLighting(true);
		Emb3DViewer emb3DViewer4 = this.viewer;
		if (emb3DViewer4 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer4 = null;
		}
		emb3DViewer4.setSceneMode(Emb3DViewer.SceneMode.SMOOTH);
		Emb3DViewer emb3DViewer5 = this.viewer;
		if (emb3DViewer5 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer5 = null;
		}
		emb3DViewer5.setSceneMaterial(Emb3DViewer.SceneMaterial.DEFAULT);
		Emb3DViewer emb3DViewer6 = this.viewer;
		if (emb3DViewer6 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer6 = null;
		}
		emb3DViewer6.setBackgroundColorMode(Emb3DViewer.ColorMode.SOLID);
		// Color channels of white (0xFFFFFFFF) divided by 255 give 1.0 each, so this is opaque white,
		// passed identically to setBackgroundColor and setPreferredBackgroundColor.
		float red = Color.red(Color.WHITE) / 255.0f;
		float green = Color.green(Color.WHITE) / 255.0f;
		float blue = Color.blue(Color.WHITE) / 255.0f;
		float alpha = Color.alpha(Color.WHITE) / 255.0f;
		Emb3DViewer emb3DViewer7 = this.viewer;
		if (emb3DViewer7 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer7 = null;
		}
		emb3DViewer7.setBackgroundColor(red, green, blue, alpha);
		Emb3DViewer emb3DViewer8 = this.viewer;
		if (emb3DViewer8 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
		} else {
			emb3DViewer = emb3DViewer8;
		}
		emb3DViewer.setPreferredBackgroundColor(red, green, blue, alpha);
	}

	/**
	 * Results in code 3 and finishes when the file does not exist. Otherwise it shows the progress
	 * bar and hands the path and its parent directory to the viewer. File.getParent returns null
	 * for a bare file name with no directory part.
	 */
	private void loadModel(String filePath) {
		File file = new File(filePath);
		// For example, a path whose file was removed after launch ends the activity with code 3
		// and loads nothing.
		if (!file.exists()) {
			setResult(3);
			finish();
			return;
		}
		ProgressBar progressBar = this.progressBar;
		Emb3DViewer emb3DViewer = null;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("progressBar");
			progressBar = null;
		}
		// The bar is hidden again in the listener callbacks and in the lifecycle methods.
		progressBar.setVisibility(View.VISIBLE);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer2 = null;
		}
		// A viewer that reports ready gets loadScene; otherwise the path goes to setScene.
		if (emb3DViewer2.isReady()) {
			Emb3DViewer emb3DViewer3 = this.viewer;
			if (emb3DViewer3 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			} else {
				emb3DViewer = emb3DViewer3;
			}
			String path = file.getPath();
			Intrinsics.checkNotNullExpressionValue(path, "model.path");
			emb3DViewer.loadScene(path, file.getParent());
		} else {
			Emb3DViewer emb3DViewer3 = this.viewer;
			if (emb3DViewer3 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			} else {
				emb3DViewer = emb3DViewer3;
			}
			String path = file.getPath();
			Intrinsics.checkNotNullExpressionValue(path, "model.path");
			emb3DViewer.setScene(path, file.getParent());
		}
	}

	/**
	 * Reads the gizmo flag (default true), the background mode ordinal (default VIGNETTE) and the
	 * color index (default 2), and applies them to the viewer and to the two background buttons.
	 * Stored ints are used directly as indices. The mode must lie within ColorMode.values() and
	 * the color within 0–6, or the lookup throws.
	 */
	private void restorePreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		gizmoEnabled = preferences.getBoolean("prefGizmo", true);
		int modeIndex = preferences.getInt("prefBackgroundMode", DEFAULT_BACKGROUND_MODE);
		Emb3DViewer.ColorMode backgroundMode = Emb3DViewer.ColorMode.values()[modeIndex];
		int colorIndex = preferences.getInt("prefBackgroundColor", 2);
		// With no stored value, index 2 selects the third entry of getBackgroundColors.
		int color = getBackgroundColors().get(colorIndex);
		Emb3DViewer emb3DViewer = this.viewer;
		MultiImageButton multiImageButton = null;
		if (emb3DViewer == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer = null;
		}
		emb3DViewer.setBackgroundColorMode(backgroundMode);
		emb3DViewer.gizmoEnable(gizmoEnabled);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer2 = null;
		}
		// Each channel divided by 255 gives a float from 0 to 1. A channel of 255 becomes 1.0 and
		// a channel of 0 becomes 0.0.
		emb3DViewer2.setBackgroundColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, 1.0f);
		MultiImageButton multiImageButton2 = this.backgroundModeButton;
		if (multiImageButton2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("backgroundModeButton");
			multiImageButton2 = null;
		}
		// Setting the button states to the restored values keeps the buttons consistent with the
		// viewer. It also means a later savePreferences reads back the same color index.
		multiImageButton2.setState(backgroundMode.ordinal());
		MultiImageButton multiImageButton3 = this.backgroundColorButton;
		if (multiImageButton3 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("backgroundColorButton");
		} else {
			multiImageButton = multiImageButton3;
		}
		multiImageButton.setState(colorIndex);
	}

	/**
	 * Called from the background mode and color listeners and from the gizmo menu item. apply
	 * commits the edit asynchronously.
	 */
	private void savePreferences() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		Emb3DViewer emb3DViewer = this.viewer;
		MultiImageButton multiImageButton = null;
		if (emb3DViewer == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer = null;
		}
		// The mode is read back from the viewer and the color from the button state, matching how
		// restorePreferences indexes them. With the bottom bar hidden neither was restored, so
		// only the gizmo flag is saved.
		if (this.showBottomBar) {
			edit.putInt("prefBackgroundMode", emb3DViewer.backgroundColorMode().ordinal());
			MultiImageButton multiImageButton2 = this.backgroundColorButton;
			if (multiImageButton2 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("backgroundColorButton");
			} else {
				multiImageButton = multiImageButton2;
			}
			edit.putInt("prefBackgroundColor", multiImageButton.getState());
		}
		edit.putBoolean("prefGizmo", this.gizmoEnabled);
		edit.apply();
	}

	/**
	 * Gives each MultiImageButton its image array and a state listener. A state indexes the
	 * matching enum or color list, so the number of images bounds the indices the listeners can
	 * receive. Of these listeners, the background mode and color listeners call savePreferences.
	 */
	private void setupButtons() {
		ImageButton imageButton = this.resetButton;
		if (imageButton == null) {
			Intrinsics.throwUninitializedPropertyAccessException("resetButton");
			imageButton = null;
		}
		// A click only resets the viewpoint, through resetView. Lighting, mode, material and
		// background are left as they are.
		imageButton.setOnClickListener(view -> resetView(this, view));

		Drawable[] lightImages = {
			ContextCompat.getDrawable(this, R.drawable.ic_light_on),
			ContextCompat.getDrawable(this, R.drawable.ic_light_off),
		};
		MultiImageButton multiImageButton2 = this.lightButton;
		if (multiImageButton2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("lightButton");
			multiImageButton2 = null;
		}
		multiImageButton2.setImages(lightImages);
		MultiImageButton multiImageButton3 = this.lightButton;
		if (multiImageButton3 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("lightButton");
			multiImageButton3 = null;
		}

		multiImageButton3.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {
				Emb3DViewer emb3DViewer = viewer;
					if (emb3DViewer == null) {
						Intrinsics.throwUninitializedPropertyAccessException("emb3d");
						emb3DViewer = null;
					}
					// The button's own state is ignored. The new value is the negation of what
					// isLightingEnabled returns.
					Boolean lightingEnabled = emb3DViewer.isLightingEnabled();
					// The value is held as a Boolean object, so a null result leaves lighting
					// unchanged.
					if (lightingEnabled != null) {
						Emb3DViewer emb3DViewer2 = viewer;
						if (emb3DViewer2 == null) {
							Intrinsics.throwUninitializedPropertyAccessException("emb3d");
							emb3DViewer2 = null;
						}
						emb3DViewer2.enableLighting(!lightingEnabled);
					}
			}
		});

		Drawable[] sceneModeImages = {
			ContextCompat.getDrawable(this, R.drawable.ic_scene_mode_0),
			ContextCompat.getDrawable(this, R.drawable.ic_scene_mode_1),
			ContextCompat.getDrawable(this, R.drawable.ic_scene_mode_2) };

		MultiImageButton multiImageButton4 = this.sceneModeButton;
		if (multiImageButton4 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("sceneModeButton");
			multiImageButton4 = null;
		}
		multiImageButton4.setImages(sceneModeImages);
		MultiImageButton multiImageButton5 = this.sceneModeButton;
		if (multiImageButton5 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("sceneModeButton");
			multiImageButton5 = null;
		}

		multiImageButton5.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {
				Emb3DViewer emb3DViewer = viewer;
				if (emb3DViewer == null) {
					Intrinsics.throwUninitializedPropertyAccessException("emb3d");
					emb3DViewer = null;
				}
				// The button state indexes the enum directly, so its three images must correspond
				// to the first three constants of SceneMode.
				emb3DViewer.setSceneMode(Emb3DViewer.SceneMode.values()[state]);
			}
		});

		Drawable[] materialImages = {
			ContextCompat.getDrawable(this, R.drawable.ic_material_0),
			ContextCompat.getDrawable(this, R.drawable.ic_material_1),
			ContextCompat.getDrawable(this, R.drawable.ic_material_2) };

		MultiImageButton multiImageButton6 = this.sceneMaterialButton;
		if (multiImageButton6 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("sceneMaterialButton");
			multiImageButton6 = null;
		}
		multiImageButton6.setImages(materialImages);
		MultiImageButton multiImageButton7 = this.sceneMaterialButton;
		if (multiImageButton7 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("sceneMaterialButton");
			multiImageButton7 = null;
		}
		multiImageButton7.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {
				Emb3DViewer emb3DViewer = viewer;
				if (emb3DViewer == null) {
					Intrinsics.throwUninitializedPropertyAccessException("emb3d");
					emb3DViewer = null;
				}
				// As with scene mode, the three images must correspond to the first three
				// constants of SceneMaterial.
				emb3DViewer.setSceneMaterial(Emb3DViewer.SceneMaterial.values()[state]);
			}
		});
		Drawable[] backgroundModeImages = {
			ContextCompat.getDrawable(this, R.drawable.ic_background_mode_0),
			ContextCompat.getDrawable(this, R.drawable.ic_background_mode_1),
			ContextCompat.getDrawable(this, R.drawable.ic_background_mode_2) };

				MultiImageButton multiImageButton8 = this.backgroundModeButton;
				if (multiImageButton8 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("backgroundModeButton");
					multiImageButton8 = null;
				}
				multiImageButton8.setImages(backgroundModeImages);
				MultiImageButton multiImageButton9 = this.backgroundModeButton;
				if (multiImageButton9 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("backgroundModeButton");
					multiImageButton9 = null;
				}
				multiImageButton9.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
					@Override
					public void onStateChanged(int state) {
						Emb3DViewer emb3DViewer = viewer;
						if (emb3DViewer == null) {
							Intrinsics.throwUninitializedPropertyAccessException("emb3d");
							emb3DViewer = null;
						}
						// The state indexes ColorMode.values(), and restorePreferences sets this
						// button from a mode ordinal. The three images must therefore correspond
						// to the first three ColorMode constants, including the VIGNETTE default.
						emb3DViewer.setBackgroundColorMode(Emb3DViewer.ColorMode.values()[state]);
						savePreferences();
					}
				});
				// same order as getBackgroundColors()
				Drawable[] colorImages = {
					ContextCompat.getDrawable(this, R.drawable.ic_color_black),
					ContextCompat.getDrawable(this, R.drawable.ic_color_white),
					ContextCompat.getDrawable(this, R.drawable.ic_color_gray),
					ContextCompat.getDrawable(this, R.drawable.ic_color_red),
					ContextCompat.getDrawable(this, R.drawable.ic_color_green),
					ContextCompat.getDrawable(this, R.drawable.ic_color_blue),
					ContextCompat.getDrawable(this, R.drawable.ic_color_yellow) };

				// The list is fetched once and captured by the listener below, so each state
				// change indexes the same seven entries.
				List<Integer> colors = getBackgroundColors();

				MultiImageButton multiImageButton10 = this.backgroundColorButton;
				if (multiImageButton10 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("backgroundColorButton");
					multiImageButton10 = null;
				}
				multiImageButton10.setImages(colorImages);
				MultiImageButton multiImageButton11 = this.backgroundColorButton;
				if (multiImageButton11 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("backgroundColorButton");
					multiImageButton11 = null;
				}

				multiImageButton11.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
					@Override
					public void onStateChanged(int state) {
						// For example, state 0 selects Color.BLACK, which gives channels 0, 0, 0
						// with alpha 1.0.
						int color = colors.get(state);
						Emb3DViewer emb3DViewer = viewer;
						if (emb3DViewer == null) {
							Intrinsics.throwUninitializedPropertyAccessException("emb3d");
							emb3DViewer = null;
						}
						emb3DViewer.setBackgroundColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, 1.0f);
						// savePreferences reads the color index back from this button's getState.
						savePreferences();
					}
				});
	}

	/**
	 * A static helper behind the reset click. The clicked view is accepted but not read.
	 */
	private static final void resetView(ViewerActivity viewerActivity, View view) {
		Intrinsics.checkNotNullParameter(viewerActivity, "this$0");

		Emb3DViewer emb3DViewer = viewerActivity.viewer;
		if (emb3DViewer == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer = null;
		}
		emb3DViewer.viewpointReset();
	}

	@Override
	public boolean onSupportNavigateUp() {
		ProgressBar progressBar = this.progressBar;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("progressBar");
			progressBar = null;
		}
		progressBar.setVisibility(View.GONE);
		onBackPressed();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All views are looked up before the extras are checked. The early-finish paths still
		// reach onPause and onDestroy, which dereference viewer and progressBar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewer);
		View view = findViewById(R.id.Emb3DViewer);
		Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.Emb3DViewer)");
		this.viewer = (Emb3DViewer) view;
		View view2 = findViewById(R.id.ButtonReset);
		Intrinsics.checkNotNullExpressionValue(view2, "findViewById(R.id.ButtonReset)");
		this.resetButton = (ImageButton) view2;
		View view3 = findViewById(R.id.ButtonSceneMode);
		Intrinsics.checkNotNullExpressionValue(view3, "findViewById(R.id.ButtonSceneMode)");
		this.sceneModeButton = (MultiImageButton) view3;
		View view4 = findViewById(R.id.ButtonReset);
		Intrinsics.checkNotNullExpressionValue(view4, "findViewById(R.id.ButtonReset)");
		this.resetButton = (ImageButton) view4;
		View view5 = findViewById(R.id.linear_bottom);
		Intrinsics.checkNotNullExpressionValue(view5, "findViewById(R.id.linear_bottom)");
		this.linearBottom = (LinearLayout) view5;
		View view6 = findViewById(R.id.ButtonLight);
		Intrinsics.checkNotNullExpressionValue(view6, "findViewById(R.id.ButtonLight)");
		this.lightButton = (MultiImageButton) view6;
		View view7 = findViewById(R.id.ButtonSceneMaterial);
		Intrinsics.checkNotNullExpressionValue(view7, "findViewById(R.id.ButtonSceneMaterial)");
		this.sceneMaterialButton = (MultiImageButton) view7;
		View view8 = findViewById(R.id.ButtonBackgroundMode);
		Intrinsics.checkNotNullExpressionValue(view8, "findViewById(R.id.ButtonBackgroundMode)");
		this.backgroundModeButton = (MultiImageButton) view8;
		View view9 = findViewById(R.id.ButtonBackgroundColor);
		Intrinsics.checkNotNullExpressionValue(view9, "findViewById(R.id.ButtonBackgroundColor)");
		this.backgroundColorButton = (MultiImageButton) view9;
		View view10 = findViewById(R.id.progress);
		Intrinsics.checkNotNullExpressionValue(view10, "findViewById(R.id.progress)");
		this.progressBar = (ProgressBar) view10;
		// After recreation the extras come from the bundle saved in onSaveInstanceState, otherwise
		// from the launching intent. Without them, or without filePath, the activity finishes with
		// RESULT_CANCELED.
		Bundle extras = savedInstanceState != null ? savedInstanceState.getBundle("extras") : getIntent().getExtras();
		if (extras == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String filePath = extras.getString("filePath");
		if (filePath == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		this.filePath = filePath;
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
		}
		String appBarColorString = extras.getString("appBarColor");
		Number iconBarColor = null;
		// Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a color name, and throws
		// IllegalArgumentException otherwise. For example, "#FF0000" becomes opaque red.
		Number appBarColor = appBarColorString != null ? Integer.valueOf(Color.parseColor(appBarColorString)) : null;
		String iconBarColorString = extras.getString("iconBarColor");
		if (iconBarColorString != null) {
			iconBarColor = Integer.valueOf(Color.parseColor(iconBarColorString));
		}
		String titleColor = extras.getString("titleColor");
		if (titleColor == null) {
			// The title color is a raw string placed inside an HTML font tag, so any value that
			// tag accepts works here.
			titleColor = "white";
		}
		String title = extras.getString("title");
		if (title == null) {
			title = "";
		}
		setTitle(title);
		if (appBarColor != null) {
			int appBarColorValue = appBarColor.intValue();
			if (actionBar != null) {
				actionBar.setBackgroundDrawable(new ColorDrawable(appBarColorValue));
			}
			ProgressBar progressBar = this.progressBar;
			if (progressBar == null) {
				Intrinsics.throwUninitializedPropertyAccessException("progressBar");
				progressBar = null;
			}
			// The progress spinner takes the same color as the app bar.
			progressBar.getIndeterminateDrawable().setTint(appBarColorValue);
		}
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
		Intrinsics.checkNotNull(drawable);
		if (iconBarColor != null) {
			int iconBarColorValue = iconBarColor.intValue();
			// BlendModeColorFilter exists only from API 29 (Q). Earlier versions use the
			// PorterDuff overload with the same SRC_ATOP mode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				drawable.setColorFilter(new BlendModeColorFilter(iconBarColorValue, BlendMode.SRC_ATOP));
			} else {
				drawable.setColorFilter(iconBarColorValue, PorterDuff.Mode.SRC_ATOP);
			}
		}
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(drawable);
		}
		if (actionBar != null) {
			// getTitle returns the text given to setTitle above, wrapped in a font tag so the
			// action bar shows it in titleColor.
			actionBar.setTitle(HtmlCompat.fromHtml("<font color=\"" + titleColor + "\">" + getTitle() + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
		}
		boolean showBottomBar = extras.getBoolean("showBottomBar", true);
		this.showBottomBar = showBottomBar;
		if (!showBottomBar) {
			LinearLayout layout = this.linearBottom;
			if (layout == null) {
				Intrinsics.throwUninitializedPropertyAccessException("linearBottom");
				layout = null;
			}
			layout.setVisibility(View.GONE);
		}
		// Registered last, after filePath and showBottomBar are set, because onRenderReady reads
		// both.
		setupListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Intrinsics.checkNotNullParameter(menu, "menu");
		getMenuInflater().inflate(R.menu.viewer_menu, menu);
		// The flag is reloaded here so the icon reflects the stored value. Item 0 of viewer_menu
		// is assumed to be the gizmo action.
		this.gizmoEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefGizmo", true);
		menu.getItem(0).setIcon(this.gizmoEnabled ? R.drawable.ic_gizmo : R.drawable.ic_no_gizmo);
		return true;
	}

	@Override
	protected void onDestroy() {
		Emb3DViewer emb3DViewer = this.viewer;
		if (emb3DViewer == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
			emb3DViewer = null;
		}
		// The viewer is torn down before the activity's own destruction runs.
		emb3DViewer.destroyViewer();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intrinsics.checkNotNullParameter(item, "item");
		boolean handled = true;
		// Each selection flips the flag. For example, true becomes false, the icon becomes
		// ic_no_gizmo, the viewer gizmo is disabled and the flag is saved.
		if (item.getItemId() == R.id.action_gizmo) {
			this.gizmoEnabled = !this.gizmoEnabled;
			item.setIcon(this.gizmoEnabled ? R.drawable.ic_gizmo : R.drawable.ic_no_gizmo);
			Emb3DViewer emb3DViewer = this.viewer;
			if (emb3DViewer == null) {
				Intrinsics.throwUninitializedPropertyAccessException("emb3d");
				emb3DViewer = null;
			}
			emb3DViewer.gizmoEnable(this.gizmoEnabled);
			savePreferences();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		ProgressBar progressBar = this.progressBar;
		Emb3DViewer emb3DViewer = null;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("progressBar");
			progressBar = null;
		}
		progressBar.setVisibility(View.GONE);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
		} else {
			emb3DViewer = emb3DViewer2;
		}
		// The viewer is paused before super.onPause, and onResume resumes it only after
		// super.onResume.
		emb3DViewer.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ProgressBar progressBar = this.progressBar;
		Emb3DViewer emb3DViewer = null;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("progressBar");
			progressBar = null;
		}
		progressBar.setVisibility(View.GONE);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("emb3d");
		} else {
			emb3DViewer = emb3DViewer2;
		}
		emb3DViewer.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Intrinsics.checkNotNullParameter(outState, "outState");
		super.onSaveInstanceState(outState);
		// Saves the original launch extras, not the viewer state. A recreated activity therefore
		// reloads the same file with the same styling, and button states come back from
		// preferences.
		outState.putBundle("extras", getIntent().getExtras());
	}

	/**
	 * Holds no members besides its two constructors. The public one takes a marker argument and
	 * delegates to the private one.
	 */
	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
