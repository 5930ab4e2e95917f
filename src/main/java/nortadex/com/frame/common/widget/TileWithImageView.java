/*
 * Square tile that fills itself from tile_layout and binds the tile_image view inside it. Callers
 * load an image file into that view through Glide or set a placeholder drawable.
 */
package nortadex.com.frame.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.io.File;

import nortadex.com.frame.R;

public class TileWithImageView extends SquareLayout {

  @BindView(R.id.tile_image)
  ImageView tileImageView;

  public TileWithImageView(Context context) {
    this(context, null);
  }

  public TileWithImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TileWithImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Inflation must come before binding, because binding looks up tile_image among the children
    // that were just inflated.
    inflate(context, R.layout.tile_layout, this);

    ButterKnife.bind(this);
  }

  public ImageView getTileImageView() {
    return tileImageView;
  }

  /**
   * Ties the request to this view's context and fades the loaded image in.
   */
  public void loadImage(File pathFile) {
    Glide
            .with(getContext())
            .load(pathFile)
            .crossFade()
            .into(tileImageView);
  }

  /**
   * Sets the drawable as the background, not the image, so it stays behind whatever image gets
   * loaded.
   */
  public void setPlaceholder(Drawable drawable) {
    tileImageView.setBackground(drawable);
  }
}
