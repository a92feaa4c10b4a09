/*
 * Binds the fragment's three view fields by looking up required views of the expected types by id
 * in the inflated layout; unbind nulls them and drops the fragment reference.
 */
package com.cyvirix.emb3d.fragments;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cyvirix.emb3d.R;

public class NavigationFragment_ViewBinding implements Unbinder {
  private NavigationFragment target;

  public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
    this.target = target;

    // The lookup throws with the quoted field name if a view is missing or has the wrong type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NavigationFragment target = this.target;
    // A second unbind fails because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.bottomNavigationView = null;
    target.toolbar = null;
  }
}
