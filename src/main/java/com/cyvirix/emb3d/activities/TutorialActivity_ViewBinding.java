/*
 * Connects TutorialActivity's view fields and its cancel click to the views under a root view. The
 * one-argument constructor uses the window's decor view as that root. The two-argument constructor
 * looks up each id and throws if a view is missing or has the wrong type. unbind undoes everything
 * exactly once.
 */
package com.cyvirix.emb3d.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvirix.emb3d.R;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  private View cancelView;

  public TutorialActivity_ViewBinding(TutorialActivity target) {
    // The decor view holds the whole window, so this constructor only finds the views after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorialViewPager, "field 'viewPager'", ViewPager.class);
    target.d1 = Utils.findRequiredViewAsType(source, R.id.d1, "field 'd1'", ImageView.class);
    target.d2 = Utils.findRequiredViewAsType(source, R.id.d2, "field 'd2'", ImageView.class);
    target.d3 = Utils.findRequiredViewAsType(source, R.id.d3, "field 'd3'", ImageView.class);
    target.d4 = Utils.findRequiredViewAsType(source, R.id.d4, "field 'd4'", ImageView.class);
    target.d5 = Utils.findRequiredViewAsType(source, R.id.d5, "field 'd5'", ImageView.class);
    target.d6 = Utils.findRequiredViewAsType(source, R.id.d6, "field 'd6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'clickCancel'");
    cancelView = view;
    // The debouncing listener drops clicks that follow one another too closely, so a double tap
    // calls clickCancel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.d1 = null;
    target.d2 = null;
    target.d3 = null;
    target.d4 = null;
    target.d5 = null;
    target.d6 = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
