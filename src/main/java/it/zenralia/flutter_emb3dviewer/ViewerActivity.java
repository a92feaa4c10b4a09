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

import n0.b_2;

import palette.RgbColor;

import ya.g_2;
import ya.l_2;

public final class ViewerActivity extends AppCompatActivity {
	public static final Companion Companion = new Companion(null);
	/**
	 * Only the ordinal is persisted, so reordering that enum changes the meaning of stored
	 * prefBackgroundMode values.
	 */
	private static final int DEFAULT_BACKGROUND_MODE = Emb3DViewer.a_2.VIGNETTE.ordinal();
	private String filePath;
	private Emb3DViewer viewer;
	private ProgressBar progressBar;

	private boolean showBottomBar;

	private LinearLayout linearBottom;
	private ImageButton resetButton;
	private MultiImageButton lightButton;
	private MultiImageButton sceneModeButton;
	private MultiImageButton sceneMaterialButton;
	private MultiImageButton backgroundModeButton;
	private MultiImageButton backgroundColorButton;
	private boolean gizmoEnabled;

	/**
	 * The list index is what gets stored as prefBackgroundColor and is also the color button's
	 * state. Entries must stay in the same order as the swatch drawables in setupButtons, and
	 * reordering them changes what saved values mean.
	 */
	private List<RgbColor> getBackgroundColors() {
		ArrayList<RgbColor> arrayList = new ArrayList<>();
		arrayList.add(new RgbColor(-16777216));
		arrayList.add(new RgbColor(-1));
		arrayList.add(new RgbColor(7697781));
		arrayList.add(new RgbColor(12000284));
		arrayList.add(new RgbColor(3706428));
		arrayList.add(new RgbColor(2001125));
		arrayList.add(new RgbColor(16635957));
		return arrayList;
	}

	private void createThumbnail() throws IOException {
		// One 640×640 frame at 4 bytes per pixel, 640*640*4 = 1,638,400 bytes. This matches the
		// ARGB_8888 bitmap below, and copyPixelsFromBuffer needs at least the bitmap's byte count.
		byte[] buffer = new byte[640*640*4];

		Emb3DViewer emb3DViewer = this.viewer;
		if (emb3DViewer == null) {
			l_2.p("emb3d");
			emb3DViewer = null;
		}

		emb3DViewer.I0("default", 640, 640, buffer);
		Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		l_2.d(bitmap, "createBitmap(THUMB_WIDTH… Bitmap.Config.ARGB_8888)");

		// mirror the image vertically
		Matrix matrix = new Matrix();    
		// The pivot at 320, half of 640, flips the rows about the image's centre line, so row 0
		// becomes row 639 and the result still fills 0..639.
		matrix.postScale(1f, -1f, 320f, 320f);

		// The raw pixels must be in the source bitmap before the transformed copy is made, because
		// createBitmap reads them at that moment.
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, 640, 640, matrix, true);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel, so any transparency in the frame is lost here.
		bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, stream);
		byte[] byteArray = stream.toByteArray();
		bm.recycle();

		// A single fixed name in the cache dir means each thumbnail replaces the previous one.
		final File file=new File(this.getCacheDir(),"image_temp.jpeg");
		if (file.exists()) 
		{
			file.delete();
		}

		nb.a_2.g(file,byteArray);

		Intent intent = new Intent();
		intent.putExtra("thumbnailPath", file.getPath());
		// -1 is RESULT_OK, and the caller reads the JPEG location from thumbnailPath. The other
		// codes set in this class are 0 (no extras or filePath), 1, 2 (both followed by finish)
		// and 3 (model file missing).
		setResult(-1, intent);		
	}

	private void setupListener() {
		Emb3DViewer emb3DViewer = this.viewer;
		if (emb3DViewer == null) {
			l_2.p("emb3d");
			emb3DViewer = null;
		}
		emb3DViewer.setListener(new Emb3DViewer.e_2() {
			@Override
			public void a() {
				ViewerActivity viewerActivity = ViewerActivity.this;
				viewerActivity.configureViewer();
				ViewerActivity viewerActivity2 = ViewerActivity.this;
				String str = viewerActivity2.filePath;
				if (str == null) {
					l_2.p("filePath");
					str = null;
				}
				viewerActivity2.loadModel(str);
				// With the bottom bar hidden, the buttons are never wired and stored background
				// preferences are not applied.
				if (ViewerActivity.this.showBottomBar) {
					ViewerActivity.this.setupButtons();
					ViewerActivity.this.restorePreferences();
				}
			}

			@Override
			public void b(String path) {
				l_2.e(path, "filePath");
				ProgressBar progressBar = ViewerActivity.this.progressBar;
				if (progressBar == null) {
					l_2.p("progressBar");
					progressBar = null;
				}
				progressBar.setVisibility(8);
				ViewerActivity.this.setResult(2);
				ViewerActivity.this.finish();
			}

			@Override
			public void c(String path) {
				l_2.e(path, "filePath");
				ProgressBar progressBar = ViewerActivity.this.progressBar;
				if (progressBar == null) {
					l_2.p("progressBar");
					progressBar = null;
				}
				progressBar.setVisibility(8);
				// Any exception while creating the thumbnail is dropped, so no thumbnail result is
				// set and the activity stays open.
				try {
					ViewerActivity.this.createThumbnail();
				} catch (Exception e) {
				}

			}

			@Override
			public void d() {
				ViewerActivity.this.setResult(1);
				ViewerActivity.this.finish();
			}
		});
	}

	private void configureViewer() {
		ProgressBar progressBar = this.progressBar;
		Emb3DViewer emb3DViewer = null;
		if (progressBar == null) {
			l_2.p("progressBar");
			progressBar = null;
		}
		progressBar.setVisibility(8);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			l_2.p("emb3d");
			emb3DViewer2 = null;
		}
		emb3DViewer2.N0();
		Emb3DViewer emb3DViewer3 = this.viewer;
		if (emb3DViewer3 == null) {
			l_2.p("emb3d");
			emb3DViewer3 = null;
		}
		emb3DViewer3.L(true);
		Emb3DViewer emb3DViewer4 = this.viewer;
		if (emb3DViewer4 == null) {
			l_2.p("emb3d");
			emb3DViewer4 = null;
		}
		emb3DViewer4.setSceneMode(Emb3DViewer.g_2.SMOOTH);
		Emb3DViewer emb3DViewer5 = this.viewer;
		if (emb3DViewer5 == null) {
			l_2.p("emb3d");
			emb3DViewer5 = null;
		}
		emb3DViewer5.setSceneMaterial(Emb3DViewer.f_2.DEFAULT);
		Emb3DViewer emb3DViewer6 = this.viewer;
		if (emb3DViewer6 == null) {
			l_2.p("emb3d");
			emb3DViewer6 = null;
		}
		emb3DViewer6.setBackgroundColorMode(Emb3DViewer.a_2.SOLID);
		// Color channels of -1 (0xFFFFFFFF) divided by 255 give 1.0 each, so this is opaque white,
		// passed identically to A0 and D0.
		float red = Color.red(-1) / 255.0f;
		float green = Color.green(-1) / 255.0f;
		float blue = Color.blue(-1) / 255.0f;
		float alpha = Color.alpha(-1) / 255.0f;
		Emb3DViewer emb3DViewer7 = this.viewer;
		if (emb3DViewer7 == null) {
			l_2.p("emb3d");
			emb3DViewer7 = null;
		}
		emb3DViewer7.A0(red, green, blue, alpha);
		Emb3DViewer emb3DViewer8 = this.viewer;
		if (emb3DViewer8 == null) {
			l_2.p("emb3d");
		} else {
			emb3DViewer = emb3DViewer8;
		}
		emb3DViewer.D0(red, green, blue, alpha);
	}

	private void loadModel(String filePath) {
		File file = new File(filePath);
		// A missing file ends the activity with result code 3 before any loading starts.
		if (!file.exists()) {
			setResult(3);
			finish();
			return;
		}
		ProgressBar progressBar = this.progressBar;
		Emb3DViewer emb3DViewer = null;
		if (progressBar == null) {
			l_2.p("progressBar");
			progressBar = null;
		}
		// 0 is View.VISIBLE. The bar is hidden again (8, View.GONE) in the listener callbacks and
		// in the lifecycle methods.
		progressBar.setVisibility(0);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			l_2.p("emb3d");
			emb3DViewer2 = null;
		}
		if (emb3DViewer2.n0()) {
			Emb3DViewer emb3DViewer3 = this.viewer;
			if (emb3DViewer3 == null) {
				l_2.p("emb3d");
			} else {
				emb3DViewer = emb3DViewer3;
			}
			String path = file.getPath();
			l_2.d(path, "model.path");
			emb3DViewer.p0(path, file.getParent());
		} else {
			Emb3DViewer emb3DViewer3 = this.viewer;
			if (emb3DViewer3 == null) {
				l_2.p("emb3d");
			} else {
				emb3DViewer = emb3DViewer3;
			}
			String path = file.getPath();
			l_2.d(path, "model.path");
			emb3DViewer.E0(path, file.getParent());
		}
	}

	private void restorePreferences() {
		SharedPreferences preferences = b_2.a(this);
		gizmoEnabled = preferences.getBoolean("prefGizmo", true);
		int modeIndex = preferences.getInt("prefBackgroundMode", DEFAULT_BACKGROUND_MODE);
		// A stored ordinal outside values() throws ArrayIndexOutOfBoundsException. Values written
		// by savePreferences are always ordinals of the same enum.
		Emb3DViewer.a_2 backgroundMode = Emb3DViewer.a_2.values()[modeIndex];
		// The default index 2 picks the third entry of getBackgroundColors(). An index beyond the
		// list size throws IndexOutOfBoundsException.
		int colorIndex = preferences.getInt("prefBackgroundColor", 2);
		RgbColor color = getBackgroundColors().get(colorIndex);
		Emb3DViewer emb3DViewer = this.viewer;
		MultiImageButton multiImageButton = null;
		if (emb3DViewer == null) {
			l_2.p("emb3d");
			emb3DViewer = null;
		}
		emb3DViewer.setBackgroundColorMode(backgroundMode);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			l_2.p("emb3d");
			emb3DViewer2 = null;
		}
		emb3DViewer2.A0(color.getRed(), color.getGreen(), color.getBlue(), 1.0f);
		MultiImageButton multiImageButton2 = this.backgroundModeButton;
		if (multiImageButton2 == null) {
			l_2.p("backgroundModeButton");
			multiImageButton2 = null;
		}
		multiImageButton2.setState(backgroundMode.ordinal());
		MultiImageButton multiImageButton3 = this.backgroundColorButton;
		if (multiImageButton3 == null) {
			l_2.p("backgroundColorButton");
		} else {
			multiImageButton = multiImageButton3;
		}
		multiImageButton.setState(colorIndex);
	}

	private void savePreferences() {
		SharedPreferences.Editor edit = b_2.a(this).edit();
		Emb3DViewer emb3DViewer = this.viewer;
		MultiImageButton multiImageButton = null;
		if (emb3DViewer == null) {
			l_2.p("emb3d");
			emb3DViewer = null;
		}
		// The mode is read back from the viewer and the color from the button state, matching how
		// restorePreferences indexes them.
		edit.putInt("prefBackgroundMode", emb3DViewer.F().ordinal());
		MultiImageButton multiImageButton2 = this.backgroundColorButton;
		if (multiImageButton2 == null) {
			l_2.p("backgroundColorButton");
		} else {
			multiImageButton = multiImageButton2;
		}
		edit.putInt("prefBackgroundColor", multiImageButton.getState());
		edit.putBoolean("prefGizmo", this.gizmoEnabled);
		// apply() writes asynchronously. The three values are saved together, so a mode change
		// also rewrites the color and gizmo keys.
		edit.apply();
	}

	private void setupButtons() {
		ImageButton imageButton3 = this.resetButton;
		if (imageButton3 == null) {
			l_2.p("resetButton");
			imageButton3 = null;
		}
		imageButton3.setOnClickListener(view -> resetView(this, view));

		Drawable[] lightImages = {
			ContextCompat.getDrawable(this, R.drawable.ic_light_on),
			ContextCompat.getDrawable(this, R.drawable.ic_light_off),
		};
		MultiImageButton multiImageButton2 = this.lightButton;
		if (multiImageButton2 == null) {
			l_2.p("lightButton");
			multiImageButton2 = null;
		}
		multiImageButton2.setImages(lightImages);
		MultiImageButton multiImageButton3 = this.lightButton;
		if (multiImageButton3 == null) {
			l_2.p("lightButton");
			multiImageButton3 = null;
		}

		multiImageButton3.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {
				Emb3DViewer emb3DViewer = viewer;
					if (emb3DViewer == null) {
						l_2.p("emb3d");
						emb3DViewer = null;
					}
					// The button's own state is ignored. The new value is the negation of what m0
					// returns, and nothing changes when it returns null.
					Boolean it = emb3DViewer.m0();
					if (it != null) {
						boolean booleanValue = it;
						Emb3DViewer emb3DViewer2 = viewer;
						if (emb3DViewer2 == null) {
							l_2.p("emb3d");
							emb3DViewer2 = null;
						}
						emb3DViewer2.L(!booleanValue);
					}
			}
		});

		Drawable[] sceneModeImages = {
			ContextCompat.getDrawable(this, R.drawable.ic_scene_mode_0),
			ContextCompat.getDrawable(this, R.drawable.ic_scene_mode_1),
			ContextCompat.getDrawable(this, R.drawable.ic_scene_mode_2) };

		MultiImageButton multiImageButton4 = this.sceneModeButton;
		if (multiImageButton4 == null) {
			l_2.p("sceneModeButton");
			multiImageButton4 = null;
		}
		multiImageButton4.setImages(sceneModeImages);
		MultiImageButton multiImageButton5 = this.sceneModeButton;
		if (multiImageButton5 == null) {
			l_2.p("sceneModeButton");
			multiImageButton5 = null;
		}

		multiImageButton5.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {
				Emb3DViewer emb3DViewer = viewer;
				if (emb3DViewer == null) {
					l_2.p("emb3d");
					emb3DViewer = null;
				}
				// The button state indexes the enum directly, so its three images must correspond
				// to the first three constants of g_2.
				emb3DViewer.setSceneMode(Emb3DViewer.g_2.values()[state]);
			}
		});

		Drawable[] materialImages = {
			ContextCompat.getDrawable(this, R.drawable.ic_material_0),
			ContextCompat.getDrawable(this, R.drawable.ic_material_1),
			ContextCompat.getDrawable(this, R.drawable.ic_material_2) };

		MultiImageButton multiImageButton6 = this.sceneMaterialButton;
		if (multiImageButton6 == null) {
			l_2.p("sceneMaterialButton");
			multiImageButton6 = null;
		}
		multiImageButton6.setImages(materialImages);
		MultiImageButton multiImageButton7 = this.sceneMaterialButton;
		if (multiImageButton7 == null) {
			l_2.p("sceneMaterialButton");
			multiImageButton7 = null;
		}
		multiImageButton7.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {
				Emb3DViewer emb3DViewer = viewer;
				if (emb3DViewer == null) {
					l_2.p("emb3d");
					emb3DViewer = null;
				}
				// As with scene mode, the three images must correspond to the first three
				// constants of f_2.
				emb3DViewer.setSceneMaterial(Emb3DViewer.f_2.values()[state]);
			}
		});
		Drawable[] backgrounds = {
			ContextCompat.getDrawable(this, R.drawable.ic_background_mode_0),
			ContextCompat.getDrawable(this, R.drawable.ic_background_mode_1),
			ContextCompat.getDrawable(this, R.drawable.ic_background_mode_2) };

				MultiImageButton multiImageButton8 = this.backgroundModeButton;
				if (multiImageButton8 == null) {
					l_2.p("backgroundModeButton");
					multiImageButton8 = null;
				}
				multiImageButton8.setImages(backgrounds);
				MultiImageButton multiImageButton9 = this.backgroundModeButton;
				if (multiImageButton9 == null) {
					l_2.p("backgroundModeButton");
					multiImageButton9 = null;
				}
				multiImageButton9.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
					@Override
					public void onStateChanged(int state) {
						Emb3DViewer emb3DViewer = viewer;
						if (emb3DViewer == null) {
							l_2.p("emb3d");
							emb3DViewer = null;
						}
						// Background mode and color are saved on every change, while light, scene
						// mode and material are not persisted.
						emb3DViewer.setBackgroundColorMode(Emb3DViewer.a_2.values()[state]);
						savePreferences();
					}
				});
				// same order as getBackgroundColors()
				Drawable[] backgrounds2 = {
					ContextCompat.getDrawable(this, R.drawable.ic_color_black),
					ContextCompat.getDrawable(this, R.drawable.ic_color_white),
					ContextCompat.getDrawable(this, R.drawable.ic_color_gray),
					ContextCompat.getDrawable(this, R.drawable.ic_color_red),
					ContextCompat.getDrawable(this, R.drawable.ic_color_green),
					ContextCompat.getDrawable(this, R.drawable.ic_color_blue),
					ContextCompat.getDrawable(this, R.drawable.ic_color_yellow) };

				// The list is built once and captured by the listener, so state N always maps to
				// entry N.
				List<RgbColor> colors = getBackgroundColors();

				MultiImageButton multiImageButton10 = this.backgroundColorButton;
				if (multiImageButton10 == null) {
					l_2.p("backgroundColorButton");
					multiImageButton10 = null;
				}
				multiImageButton10.setImages(backgrounds2);
				MultiImageButton multiImageButton11 = this.backgroundColorButton;
				if (multiImageButton11 == null) {
					l_2.p("backgroundColorButton");
					multiImageButton11 = null;
				}

				multiImageButton11.setOnStateChangedListener(new MultiImageButton.OnStateChangedListener() {
					@Override
					public void onStateChanged(int state) {
						RgbColor color = colors.get(state);
						Emb3DViewer emb3DViewer = viewer;
						if (emb3DViewer == null) {
							l_2.p("emb3d");
							emb3DViewer = null;
						}
						emb3DViewer.A0(color.getRed(), color.getGreen(), color.getBlue(), 1.0f);
						savePreferences();
					}
				});
	}

	/**
	 * Static, taking the activity explicitly, so the reset button lambda can call it with the
	 * captured instance.
	 */
	private static final void resetView(ViewerActivity viewerActivity, View view) {
		l_2.e(viewerActivity, "this$0");

		Emb3DViewer emb3DViewer = viewerActivity.viewer;
		if (emb3DViewer == null) {
			l_2.p("emb3d");
			emb3DViewer = null;
		}
		emb3DViewer.N0();
	}

	@Override
	public boolean onSupportNavigateUp() {
		ProgressBar progressBar = this.progressBar;
		if (progressBar == null) {
			l_2.p("progressBar");
			progressBar = null;
		}
		// Hides the spinner before leaving, then uses the normal back handling.
		progressBar.setVisibility(8);
		onBackPressed();
		return true;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_viewer);
		View view = findViewById(R.id.Emb3DViewer);
		l_2.d(view, "findViewById(R.id.Emb3DViewer)");
		this.viewer = (Emb3DViewer) view;
		View view2 = findViewById(R.id.ButtonReset);
		l_2.d(view2, "findViewById(R.id.ButtonReset)");
		this.resetButton = (ImageButton) view2;
		View view3 = findViewById(R.id.ButtonSceneMode);
		l_2.d(view3, "findViewById(R.id.ButtonSceneMode)");
		this.sceneModeButton = (MultiImageButton) view3;
		View view4 = findViewById(R.id.ButtonReset);
		l_2.d(view4, "findViewById(R.id.ButtonReset)");
		this.resetButton = (ImageButton) view4;
		View view5 = findViewById(R.id.linear_bottom);
		l_2.d(view5, "findViewById(R.id.linear_bottom)");
		this.linearBottom = (LinearLayout) view5;
		View view6 = findViewById(R.id.ButtonLight);
		l_2.d(view6, "findViewById(R.id.ButtonLight)");
		this.lightButton = (MultiImageButton) view6;
		View view7 = findViewById(R.id.ButtonSceneMaterial);
		l_2.d(view7, "findViewById(R.id.ButtonSceneMaterial)");
		this.sceneMaterialButton = (MultiImageButton) view7;
		View view8 = findViewById(R.id.ButtonBackgroundMode);
		l_2.d(view8, "findViewById(R.id.ButtonBackgroundMode)");
		this.backgroundModeButton = (MultiImageButton) view8;
		View view9 = findViewById(R.id.ButtonBackgroundColor);
		l_2.d(view9, "findViewById(R.id.ButtonBackgroundColor)");
		this.backgroundColorButton = (MultiImageButton) view9;
		View view10 = findViewById(R.id.progress);
		l_2.d(view10, "findViewById(R.id.progress)");
		this.progressBar = (ProgressBar) view10;
		// After recreation the extras come from the bundle saved in onSaveInstanceState, otherwise
		// from the launching intent. Without them, or without filePath, the activity finishes with
		// RESULT_CANCELED (0).
		Bundle bundle4 = bundle != null ? bundle.getBundle("extras") : getIntent().getExtras();
		if (bundle4 == null) {
			setResult(0);
			finish();
			return;
		}
		String string = bundle4.getString("filePath");
		if (string == null) {
			setResult(0);
			finish();
			return;
		}
		this.filePath = string;
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.s(true);
		}
		ActionBar actionBar2 = getSupportActionBar();
		if (actionBar2 != null) {
			actionBar2.t(true);
		}
		String string2 = bundle4.getString("appBarColor");
		Number number = null;
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as an
		// unknown color name.
		Number valueOf = string2 != null ? Integer.valueOf(Color.parseColor(string2)) : null;
		String string3 = bundle4.getString("iconBarColor");
		if (string3 != null) {
			number = Integer.valueOf(Color.parseColor(string3));
		}
		String str = bundle4.getString("titleColor");
		if (str == null) {
			str = "white";
		}
		String str2 = bundle4.getString("title");
		if (str2 == null) {
			str2 = "";
		}
		setTitle(str2);
		if (valueOf != null) {
			int intValue = valueOf.intValue();
			ActionBar actionBar3 = getSupportActionBar();
			if (actionBar3 != null) {
				actionBar3.q(new ColorDrawable(intValue));
			}
			ProgressBar progressBar = this.progressBar;
			if (progressBar == null) {
				l_2.p("progressBar");
				progressBar = null;
			}
			// The progress spinner takes the app bar color, and only when appBarColor is given.
			progressBar.getIndeterminateDrawable().setTint(intValue);
		}
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
		l_2.b(drawable);
		if (number != null) {
			int intValue2 = number.intValue();
			// BlendModeColorFilter exists from API 29, and older versions fall back to the
			// PorterDuff overload with the same SRC_ATOP effect.
			if (Build.VERSION.SDK_INT >= 29) {
				drawable.setColorFilter(new BlendModeColorFilter(intValue2, BlendMode.SRC_ATOP));
			} else {
				drawable.setColorFilter(intValue2, PorterDuff.Mode.SRC_ATOP);
			}
		}
		ActionBar actionBar4 = getSupportActionBar();
		if (actionBar4 != null) {
			actionBar4.u(drawable);
		}
		ActionBar actionBar5 = getSupportActionBar();
		if (actionBar5 != null) {
			// The title color, "white" unless given, is placed into a font tag and rendered as
			// HTML.
			actionBar5.w(HtmlCompat.fromHtml("<font color=\"" + str + "\">" + getTitle() + "</font>", 0));
		}
		// The bottom bar is shown unless the caller passes false.
		boolean showBottomBar = bundle4.getBoolean("showBottomBar", true);
		this.showBottomBar = showBottomBar;
		if (!showBottomBar) {
			LinearLayout layout = this.linearBottom;
			if (layout == null) {
				l_2.p("linearBottom");
				layout = null;
			}
			layout.setVisibility(8);
		}
		// The listener is attached last, after every view field and filePath are set, because its
		// callbacks use them.
		setupListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		l_2.e(menu, "menu");
		getMenuInflater().inflate(R.menu.viewer_menu, menu);
		this.gizmoEnabled = b_2.a(this).getBoolean("prefGizmo", true);
		// Item 0 of viewer_menu is taken to be the gizmo action, and its icon mirrors the stored
		// preference (default true).
		menu.getItem(0).setIcon(this.gizmoEnabled ? R.drawable.ic_gizmo : R.drawable.ic_no_gizmo);
		return true;
	}

	@Override
	protected void onDestroy() {
		Emb3DViewer emb3DViewer = this.viewer;
		if (emb3DViewer == null) {
			l_2.p("emb3d");
			emb3DViewer = null;
		}
		emb3DViewer.J();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		l_2.e(item, "item");
		boolean handled = true;
		if (item.getItemId() == R.id.action_gizmo) {
			// Toggles the flag, updates the icon, applies it to the viewer and persists it at
			// once.
			this.gizmoEnabled = !this.gizmoEnabled;
			item.setIcon(this.gizmoEnabled ? R.drawable.ic_gizmo : R.drawable.ic_no_gizmo);
			Emb3DViewer emb3DViewer = this.viewer;
			if (emb3DViewer == null) {
				l_2.p("emb3d");
				emb3DViewer = null;
			}
			emb3DViewer.j0(this.gizmoEnabled);
			savePreferences();
		} else {
			// Other items are reported as unhandled so the framework can process them.
			handled = false;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		ProgressBar progressBar = this.progressBar;
		Emb3DViewer emb3DViewer = null;
		if (progressBar == null) {
			l_2.p("progressBar");
			progressBar = null;
		}
		progressBar.setVisibility(8);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			l_2.p("emb3d");
		} else {
			emb3DViewer = emb3DViewer2;
		}
		// The viewer is paused before super.onPause, mirroring onResume, where it resumes after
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
			l_2.p("progressBar");
			progressBar = null;
		}
		progressBar.setVisibility(8);
		Emb3DViewer emb3DViewer2 = this.viewer;
		if (emb3DViewer2 == null) {
			l_2.p("emb3d");
		} else {
			emb3DViewer = emb3DViewer2;
		}
		emb3DViewer.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		l_2.e(bundle, "outState");
		super.onSaveInstanceState(bundle);
		// The original extras are saved so onCreate can rebuild from them after recreation.
		bundle.putBundle("extras", getIntent().getExtras());
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(g_2 marker) {
			this();
		}
	}
}
