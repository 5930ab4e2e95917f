/*
 * Runs a three-slide image tutorial in a ViewPager, with tab dots tracking the current page. The
 * pager adapter creates a TutorialSlideFragment per position and passes it the matching drawable
 * id; a page-change listener switches which of the Exit, Skip and Next buttons is visible and logs
 * a statistic event for each page shown. Exit and Skip both log an event and finish the activity,
 * while Next only advances the pager.
 */
package nortadex.com.frame.tutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;

public class TutorialActivity extends AppCompatActivity
{
  private int currentSlide;
  /**
   * Slide order defines the pages: getCount returns this length (3), and onPageSelected tests
   * positions 1 and 2 directly, so changing the number of slides also means changing those checks.
   */
  private static final Integer[] tutorialImages = {
    R.drawable.carousel_1,
    R.drawable.carousel_2,
    R.drawable.carousel_3
  };
  private PagerAdapter pagerAdapter;
  private TutorialActivityDelegate delegate;

  @BindView(R.id.pager) ViewPager viewPager;
  @BindView(R.id.tabDots) TabLayout tabDots;
  @BindView(R.id.exitTutorialButton) Button exitButton;
  @BindView(R.id.skipTutorialButton) Button skipButton;
  @BindView(R.id.nextTutorialButton) Button nextButton;

  @OnClick(R.id.exitTutorialButton)
  void onExit() {
    FrameApplication.trackSimpleStatisticEvent("Tutorial", "clicked button last slide");
    finish();
  }

  @OnClick(R.id.skipTutorialButton)
  void onSkip() {
    FrameApplication.trackSimpleStatisticEvent("Tutorial", "skip tap");
    finish();
  }

  @OnClick(R.id.nextTutorialButton)
  void onNext() {
    // Advances one page with smooth scrolling; ViewPager clamps an index past the end, and Next is
    // hidden on the last page anyway.
    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tutorial_activity);
    ButterKnife.bind(this);
    pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // Passing true makes the dots repopulate if the adapter's data changes.
    tabDots.setupWithViewPager(viewPager, true);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {

      }

      @Override
      public void onPageSelected(int position)
      {
        // Positions are zero-based: 2 is the third slide and shows only Exit, 1 shows only Next,
        // and 0 shows Skip and Next.
        if (position == 2)
        {
          exitButton.setVisibility(View.VISIBLE);
          skipButton.setVisibility(View.GONE);
          nextButton.setVisibility(View.GONE);
        }
        else if (position == 1)
        {
          exitButton.setVisibility(View.GONE);
          skipButton.setVisibility(View.GONE);
          nextButton.setVisibility(View.VISIBLE);
        }
        else
        {
          exitButton.setVisibility(View.GONE);
          skipButton.setVisibility(View.VISIBLE);
          nextButton.setVisibility(View.VISIBLE);
        }
        // The logged page number is one-based, so position 2 is reported as page 3.
        FrameApplication.trackSimpleStatisticEvent("Tutorial", "screen appeared", "Page Number", position + 1);
      }

      @Override
      public void onPageScrollStateChanged(int state)
      {

      }
    });

    // Lets the content lay out behind the status bar while keeping insets stable when system bars
    // change.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    // The first page is logged here because ViewPager does not call onPageSelected for the initial
    // item.
    FrameApplication.trackSimpleStatisticEvent("Tutorial", "screen appeared", "Page Number", 1);
  }

  public void setDelegate(TutorialActivityDelegate delegate)
  {
    this.delegate = delegate;
  }

  /**
   * A state adapter may destroy off-screen slide fragments and recreate them through getItem, so
   * each call builds a fresh fragment with its own argument bundle.
   */
  private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
  {
    public ScreenSlidePagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
      Bundle bundle = new Bundle();
      // ViewPager only asks for positions from 0 to getCount() - 1, so the array index stays in
      // range.
      bundle.putInt(TutorialSlideFragment.TutorialSlideImageKey, tutorialImages[position]);
      Fragment fragment = new TutorialSlideFragment();
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override
    public int getCount()
    {
      return tutorialImages.length;
    }
  }
}
