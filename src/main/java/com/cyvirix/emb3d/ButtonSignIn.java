/*
 * A clickable, focusable row showing a sign-in logo and a label; the constructor inflates its
 * layout into itself and binds both child views, and setIcon and setText restyle them later.
 */
package com.cyvirix.emb3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ButtonSignIn extends LinearLayout {
  private static final String LOG_TAG = ButtonSignIn.class.getSimpleName();
  
  @BindView(R.id.ButtonSignInLogo)
  ImageView imageView;
  
  @BindView(R.id.ButtonSignInText)
  TextView textView;
  
  public ButtonSignIn(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_button_signin, this, true);
    ButterKnife.bind(this);
    setFocusable(true);
    setClickable(true);
  }
  
  public void setIcon(int resId) {
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
    this.imageView.setImageDrawable(bitmapDrawable);
  }
  
  /**
   * color is a packed ARGB value handed straight to setTextColor, not a color resource id.
   */
  public void setText(String text, int color) {
    this.textView.setText(text);
    this.textView.setTextColor(color);
  }
}
