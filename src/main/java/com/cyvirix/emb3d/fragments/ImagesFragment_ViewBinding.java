/*
 * Assigns ImagesFragment's tab layout and view pager from the source view by resource id, matching
 * the ids ImagesFragment declares for those fields. unbind nulls both fields and the target, and
 * throws if called again.
 */
package com.cyvirix.emb3d.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cyvirix.emb3d.R;

public class ImagesFragment_ViewBinding implements Unbinder {
  private ImagesFragment target;

  public ImagesFragment_ViewBinding(ImagesFragment target, View source) {
    this.target = target;

    // A missing or mistyped view fails at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.imagesTabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.image_fragment_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ImagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
