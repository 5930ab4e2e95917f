/*
 * A RecyclerView adapter that shows album images as a grid of thumbnails and marks the selected
 * tile with a visible shutter view. Taps go from each holder's click listener to an internal
 * listener. That listener records the adapter position, saves it through PhotoAlbumStateHolder,
 * updates the shutters on attached tiles and passes the tile to the caller's listener. The shutter
 * state is kept correct in several places: on bind, on attach to the window, on recycle and in
 * highlightLastlySelectedTile.
 */
package nortadex.com.frame.albums.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import nortadex.com.frame.R;
import nortadex.com.frame.albums.ImageTileEntity;
import nortadex.com.frame.model.functional.guava.Optional;

final class ThumbnailsGridAdapter extends RecyclerView.Adapter<ThumbnailsGridAdapter.ImageItemViewHolder> {

  // Internal click handle for ViewHolder
  private final ThumbnailsGridAdapter.OnInternalItemClickListener internalItemClickListener;

  /**
   * swapData copies the caller's list into this one, so later changes to the caller's list do not
   * affect the adapter.
   */
  private final List<ImageTileEntity> imageTiles = new ArrayList<>();
  /**
   * This can point past the end of the list, for example after clearData. Readers check it against
   * getItemCount.
   */
  private int lastlySelectedItemAdapterPosition;

  /**
   * This is set when the adapter is attached, and stays null until then, which
   * highlightLastlySelectedTile checks.
   */
  private RecyclerView recyclerView;

  ThumbnailsGridAdapter(
      int selectedItemPosition, final OnImageItemClickListener itemClickListener) {
    lastlySelectedItemAdapterPosition = selectedItemPosition;
    internalItemClickListener = new OnInternalItemClickListener() {
      @Override
      public void onViewHolderClickedAtPosition(int position) {
        // A tile tapped before the layout after a swap has no position yet.
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        // The position is saved before the highlight and the callback run, so the callback already
        // sees the new selection in the state holder.
        lastlySelectedItemAdapterPosition = position;
        PhotoAlbumStateHolder.Instance.setLastClickedImagePosition(
            lastlySelectedItemAdapterPosition);
        highlightLastlySelectedTile();

        // The tile is looked up by the position at click time, which is the tile now shown there.
        itemClickListener.onImageItemClicked(imageTiles.get(position));
      }
    };
  }

  void swapData(List<ImageTileEntity> imageTiles) {
    this.imageTiles.clear();
    // The list is replaced in place and a full refresh is requested. The selected position is left
    // unchanged.
    this.imageTiles.addAll(imageTiles);
    notifyDataSetChanged();
  }

  boolean isDataEmpty() {
    return imageTiles.isEmpty();
  }

  void clearData() {
    swapData(new ArrayList<ImageTileEntity>());
  }

  Optional<ImageTileEntity> getCurrentlySelectedImageEntity() {
    // If the list is empty, or the saved position is 5 with only 3 tiles, the result is absent and
    // no exception is thrown.
    return (lastlySelectedItemAdapterPosition < getItemCount())
        ? Optional.fromNullable(getImageAtPosition(lastlySelectedItemAdapterPosition))
        : Optional.<ImageTileEntity>absent();
  }

  boolean isSelectionWindow(int start, int end) {
    // Both ends are included, so a window from 3 to 8 contains a selection at 8.
    return lastlySelectedItemAdapterPosition >= start && lastlySelectedItemAdapterPosition <= end;
  }

  @Override
  public ThumbnailsGridAdapter.ImageItemViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.thumbnail_grid_tile, parent, false);
    return new ThumbnailsGridAdapter.ImageItemViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(ImageItemViewHolder holder, int position) {
    holder.bind(getImageAtPosition(position), internalItemClickListener);
    // Only shows the shutter here. Hiding depends on unbind setting it GONE on recycle, on
    // highlightLastlySelectedTile and on onViewAttachedToWindow for tiles back from the cache.
    if (position == lastlySelectedItemAdapterPosition) {
      if (holder.selectionShutterView.getVisibility() != View.VISIBLE) {
        holder.selectionShutterView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public int getItemCount() {
    return imageTiles.size();
  }

  @Override
  public void onViewAttachedToWindow(ImageItemViewHolder holder) {
    // Tiles kept in the view cache come back without a rebind, so their shutter is set here.
    holder.selectionShutterView.setVisibility(
        holder.getAdapterPosition() == lastlySelectedItemAdapterPosition ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onViewRecycled(ImageItemViewHolder holder) {
    holder.unbind();
  }

  private ImageTileEntity getImageAtPosition(int position) {
    return imageTiles.get(position);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    // A fixed size tells the RecyclerView that changes to the adapter's contents do not change its
    // own size.
    recyclerView.setHasFixedSize(true);
    // Up to 20 off-screen tiles stay cached without rebinding. onViewAttachedToWindow sets their
    // shutter state when they return.
    this.recyclerView.setItemViewCacheSize(20);
    this.recyclerView.setDrawingCacheEnabled(true);
    this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
  }

  /**
   * Walks only the attached children. Off-screen tiles get their state when they are next attached.
   */
  void highlightLastlySelectedTile() {
    // Before attachment there are no children to update, so this does nothing.
    if (recyclerView != null) {
      for (int i = 0; i < recyclerView.getChildCount(); i++) {
        ThumbnailsGridAdapter.ImageItemViewHolder holder =
            (ThumbnailsGridAdapter.ImageItemViewHolder) recyclerView.getChildViewHolder(
                recyclerView.getChildAt(i));
        // Tiles are compared by adapter position and not by child index, because child 0 may show
        // any position in the list.
        int position = holder.getAdapterPosition();
        int visibility = holder.selectionShutterView.getVisibility();
        if (lastlySelectedItemAdapterPosition == position) {
          if (visibility != View.VISIBLE) {
            holder.selectionShutterView.setVisibility(View.VISIBLE);
          }
        } else {
          if (visibility != View.GONE) {
            holder.selectionShutterView.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  // Internal click handling for ViewHolder to report back to the adapter
  private interface OnInternalItemClickListener {
    void onViewHolderClickedAtPosition(int adapterPosition);
  }

  // Click handling for the Adapter user
  interface OnImageItemClickListener {
    void onImageItemClicked(ImageTileEntity tileEntity);
  }

  static final class ImageItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image_thumbnail) ImageView imageThumbnailView;
    @BindView(R.id.selection_shutter_frame) View selectionShutterView;
    private final Context context;
    private final RequestManager glide;

    ImageItemViewHolder(View itemView) {
      super(itemView);
      // Annotation binding runs in the constructor, so the bound views are set before bind or
      // unbind is first called.
      ButterKnife.bind(this, itemView);
      context = itemView.getContext();
      // One request manager per holder, tied to the tile's context, is reused for every image
      // loaded into this tile.
      glide = Glide.with(context);
    }

    void unbind() {
      // Clearing the Glide load when the tile is recycled stops an earlier request from filling
      // the tile after it is reused.
      Glide.clear(imageThumbnailView);

      selectionShutterView.setVisibility(View.GONE);
    }

    void bind(final ImageTileEntity imageTile,
        final ThumbnailsGridAdapter.OnInternalItemClickListener itemClickListener) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Pass the handling up
          itemClickListener.onViewHolderClickedAtPosition(getAdapterPosition());
        }
      });
      loadThumbnailImage(imageTile);
    }

    private void loadThumbnailImage(ImageTileEntity imageTile) {
      // A thumbnail multiplier of 1.0 loads the full image as its own thumbnail. The placeholder
      // is shown until the image fades in.
      glide.load(imageTile.getImageFile()).thumbnail(1.0f)
          .crossFade()
          .placeholder(R.drawable.image_tile_placeholder_dark_gray)
          .into(imageThumbnailView);
    }
  }
}
