/*
 * Connects TutorialActivity's pager, tab dots and three button fields to views under a root view,
 * and forwards each button's click through a debounced listener to onExit, onSkip or onNext. The
 * one-argument constructor uses the activity window's decor view as that root, so it needs
 * setContentView to have run first. unbind nulls every field and removes the three listeners, and
 * it can run only once.
 */
package nortadex.com.frame.tutorial;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import nortadex.com.frame.R;

public class TutorialActivity_ViewBinding implements Unbinder
{
  private TutorialActivity target;

  private View view7f090139;
  private View view7f090260;
  private View view7f0901ee;

  @UiThread
  public TutorialActivity_ViewBinding(TutorialActivity target)
  {
    // Root is the decor view, which holds the activity's content only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TutorialActivity_ViewBinding(final TutorialActivity target, View source)
  {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabDots = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'tabDots'", TabLayout.class);
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.exitTutorialButton, "field 'exitButton' and method 'onExit'");
    target.exitButton = Utils.castView(view, R.id.exitTutorialButton, "field 'exitButton'", Button.class);
    // Kept so unbind can detach this listener; the same holds for the other two saved views.
    view7f090139 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.skipTutorialButton, "field 'skipButton' and method 'onSkip'");
    target.skipButton = Utils.castView(view, R.id.skipTutorialButton, "field 'skipButton'", Button.class);
    view7f090260 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextTutorialButton, "field 'nextButton' and method 'onNext'");
    target.nextButton = Utils.castView(view, R.id.nextTutorialButton, "field 'nextButton'", Button.class);
    view7f0901ee = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    TutorialActivity target = this.target;
    // target is cleared first, so a second unbind throws rather than touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabDots = null;
    target.exitButton = null;
    target.skipButton = null;
    target.nextButton = null;

    // Each listener captures the activity, so detaching them stops the views from holding a
    // reference to it.
    view7f090139.setOnClickListener(null);
    view7f090139 = null;
    view7f090260.setOnClickListener(null);
    view7f090260 = null;
    view7f0901ee.setOnClickListener(null);
    view7f0901ee = null;
  }
}
