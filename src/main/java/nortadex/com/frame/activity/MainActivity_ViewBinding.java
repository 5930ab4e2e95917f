/*
 * Fills MainActivity's four view fields from its layout and clears them again. A constructor looks
 * each view up by id under a root view, and unbind sets the same four fields back to null. After
 * unbind the activity must not use these fields.
 */
package nortadex.com.frame.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import nortadex.com.frame.R;
import nortadex.com.frame.common.widget.KeyboardAwareContainer;

/**
 * Binds the drawer, its navigation view, the toolbar and the fragments container; a missing or
 * mistyped view throws at bind time.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, searches the window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the id is absent or its
    // view has another type.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.drawerLayoutView = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayoutView'", DrawerLayout.class);
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", Toolbar.class);
    target.keyboardAwareContainer = Utils.findRequiredViewAsType(source, R.id.fragments_container, "field 'keyboardAwareContainer'", KeyboardAwareContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer holds the activity.
    this.target = null;

    target.navigationView = null;
    target.drawerLayoutView = null;
    target.toolbarView = null;
    target.keyboardAwareContainer = null;
  }
}
