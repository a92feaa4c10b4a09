/*
 * Connects a WebViewActivity's web view and three buttons to their layout views and routes button
 * clicks to its accept, skip and close methods. Creating the binding fills the target's fields;
 * unbind clears those fields and detaches the click listeners, and may run only once.
 */
package com.cyvirix.emb3d;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View acceptView;
  private View skipView;
  private View closeView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.ActivityWebWebView, "field 'webView'", WebView.class);
    // The view is looked up once, cast for the field and also kept so unbind can detach its
    // listener; the lookup fails with an error naming the field and method if the id is absent.
    view = Utils.findRequiredView(source, R.id.ActivityWebButtonAccept, "field 'buttonAccept' and method 'accept'");
    target.buttonAccept = Utils.castView(view, R.id.ActivityWebButtonAccept, "field 'buttonAccept'", Button.class);
    acceptView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not run
    // accept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.accept();
      }
    });
    view = Utils.findRequiredView(source, R.id.ActivityWebButtonSkip, "field 'buttonSkip' and method 'skip'");
    target.buttonSkip = Utils.castView(view, R.id.ActivityWebButtonSkip, "field 'buttonSkip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.ActivityWebButtonClose, "field 'buttonClose' and method 'close'");
    target.buttonClose = Utils.castView(view, R.id.ActivityWebButtonClose, "field 'buttonClose'", ImageButton.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws, since the first has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.buttonAccept = null;
    target.buttonSkip = null;
    target.buttonClose = null;

    // Removing the listeners drops their references to the activity, which would otherwise stay
    // reachable through the views after unbind.
    acceptView.setOnClickListener(null);
    acceptView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
