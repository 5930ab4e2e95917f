/*
 * Inflates a layout of four tile views into itself, binds them into tileViews in first-to-fourth
 * order and gives each tile the placeholder from the ftcv_tilePlaceholder attribute.
 * loadAlbumPreviewTiles fills the tiles from an album in that order, and cancelTilesLoading clears
 * each tile's image request. The album holder calls the first on bind and the second on recycle.
 */
package nortadex.com.frame.albums.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import nortadex.com.frame.R;
import nortadex.com.frame.albums.AlbumEntity;
import nortadex.com.frame.albums.ImageTileEntity;
import nortadex.com.frame.common.widget.TileWithImageView;

/**
 * Container view which has four tile images.
 */

public class FourTilesContainerView extends FrameLayout {

    @BindViews({R.id.first_tile, R.id.second_tile, R.id.third_tile, R.id.fourth_tile})
    List<TileWithImageView> tileViews;

    public FourTilesContainerView(Context context) {
        this(context, null);
    }

    public FourTilesContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourTilesContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the layout's views to this container, so
        // ButterKnife.bind(this) below can find the tile ids.
        inflate(context, R.layout.four_tiles_container_component, this);

        ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FourTilesContainerView);

        // The result is null when the attribute is unset.
        Drawable placeholderDrawable = typedArray.getDrawable(R.styleable.FourTilesContainerView_ftcv_tilePlaceholder);
        setupPlaceholderForTiles(placeholderDrawable);

        // The TypedArray must not be read after recycle, so the drawable is fetched before this
        // call.
        typedArray.recycle();

        setupPlaceholderForTiles(placeholderDrawable);
    }

    private void setupPlaceholderForTiles(Drawable placeholderDrawable) {
        for (TileWithImageView tileView : tileViews) {
            tileView.setPlaceholder(placeholderDrawable);
        }
    }

    public void loadAlbumPreviewTiles(final AlbumEntity album) {
        // The album is asked for as many tiles as there are views, and the index check still
        // guards against getting more. For example, a fifth tile is skipped instead of indexing
        // past the list. Views beyond the tiles returned are left untouched.
        int tileIndex = 0;
        for (ImageTileEntity tile : album.getTiles(tileViews.size())) {
            if (tileIndex < tileViews.size()) {
                tileViews.get(tileIndex).loadImage(tile.getImageFile());
            }
            tileIndex++;
        }
    }

    public void cancelTilesLoading() {
        for (TileWithImageView tileView : tileViews) {
            Glide.clear(tileView);
        }
    }

}
