/*
 * Assigns the fragment's view pager and tab layout from the source view by resource id, and unbind
 * sets both fields and the stored target to null.
 */
package com.cyvirix.emb3d.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cyvirix.emb3d.R;

public class AugmentedRealityFragment_ViewBinding implements Unbinder {
  private AugmentedRealityFragment target;

  public AugmentedRealityFragment_ViewBinding(AugmentedRealityFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.ar_fragment_view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.arTabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    AugmentedRealityFragment target = this.target;
    // The target is nulled before the fields, so a second unbind fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
