/*
 * Connects the album review fragment's fields to the views in its layout and routes taps on the
 * photo request button to the fragment's requestPhotoAccess. The constructor fills every field
 * from the source view, and unbind later clears them. Unbind can run only once per binding.
 */
package nortadex.com.frame.albums.review;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public final class AlbumReviewFragment_ViewBinding implements Unbinder {
  private AlbumReviewFragment target;

  /**
   * Holds the request button so unbind can remove the click listener it set.
   */
  private View view7f09022d;

  public AlbumReviewFragment_ViewBinding(final AlbumReviewFragment target, View source) {
    this.target = target;

    View view;
    target.pageRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'pageRootView'", ViewGroup.class);
    target.previewImageContainerView = Utils.findRequiredViewAsType(source, R.id.preview_image_container, "field 'previewImageContainerView'", ViewGroup.class);
    target.noImagesOverlay = Utils.findRequiredViewAsType(source, R.id.album_no_images, "field 'noImagesOverlay'", TextView.class);
    target.imagesGridView = Utils.findRequiredViewAsType(source, R.id.images_grid_view, "field 'imagesGridView'", RecyclerView.class);
    // Each required lookup throws if the id is missing from the source view, so a layout without
    // these ids fails at bind time and not at first use.
    view = Utils.findRequiredView(source, R.id.request_photo_button, "field 'mRequestPermissionPhoto' and method 'requestPhotoAccess'");
    target.mRequestPermissionPhoto = Utils.castView(view, R.id.request_photo_button, "field 'mRequestPermissionPhoto'", TextView.class);
    view7f09022d = view;
    // The debouncing listener drops rapid repeated taps, so a burst of taps does not ask for
    // access several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestPhotoAccess();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumReviewFragment target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageRootView = null;
    target.previewImageContainerView = null;
    target.noImagesOverlay = null;
    target.imagesGridView = null;
    target.mRequestPermissionPhoto = null;

    // Removing the listener stops the button from keeping the fragment alive through the anonymous
    // class.
    view7f09022d.setOnClickListener(null);
    view7f09022d = null;
  }
}
