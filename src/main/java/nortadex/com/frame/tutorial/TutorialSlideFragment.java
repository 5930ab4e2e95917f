/*
 * Shows one tutorial image: it inflates the slide layout, binds imageView, and sets the drawable
 * whose id arrives in the arguments under TutorialSlideImageKey. TutorialActivity's pager adapter
 * supplies that argument for each slide.
 */
package nortadex.com.frame.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import nortadex.com.frame.R;

public class TutorialSlideFragment extends Fragment
{

  public static String TutorialSlideImageKey = "TUTORIAL_SLIDE_IMAGE_KEY";

  @BindView(R.id.tutorial_image_view) ImageView imageView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    // attachToRoot is false because the pager adds the returned view to the container itself.
    View view = inflater.inflate(R.layout.tutorial_slide, container, false);
    ButterKnife.bind(this, view);
    // getInt returns 0 when the key is absent; the adapter sets it for every slide it creates.
    int imageResId = getArguments().getInt(TutorialSlideImageKey);
    imageView.setImageResource(imageResId);
    return view;
  }
}
