/*
 * Assigns ModelsFragment's tab layout and view pager from the source view by the models tab and
 * pager resource ids. unbind nulls both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.cyvirix.emb3d.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cyvirix.emb3d.R;

public class ModelsFragment_ViewBinding implements Unbinder {
  private ModelsFragment target;

  public ModelsFragment_ViewBinding(ModelsFragment target, View source) {
    this.target = target;

    // Each lookup requires the id in the inflated layout with the stated type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.modelsTabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.model_fragment_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ModelsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
