/*
 * Renders each album as a grid cell with a name label and a four-tile preview, and passes taps on
 * the cell to the click listener given at construction. It accepts every position, so it acts as
 * the view type for every item it is asked about. Binding starts loading the preview tiles.
 * Recycling cancels those loads and clears the tile images, so a reused cell does not show another
 * album's pictures.
 */
package nortadex.com.frame.albums.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nortadex.com.frame.R;
import nortadex.com.frame.albums.AlbumEntity;
import nortadex.com.frame.common.delegates.AdapterDelegateWithRecycling;
import nortadex.com.frame.common.widget.TileWithImageView;

/**
 * {@link com.hannesdorfmann.adapterdelegates2.AdapterDelegate} to render view {@link DeviceAlbumViewHolder} which represents device
 * album as a square which contains {@link FourTilesContainerView} a {@link TextView} for displaying album name (which is a folder name
 * on a device).
 */

final class DeviceAlbumAdapterDelegate implements AdapterDelegateWithRecycling<AlbumsDataModel> {

    private final AlbumsGridAdapter.OnAlbumClickListener albumClickListener;

    DeviceAlbumAdapterDelegate(AlbumsGridAdapter.OnAlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull AlbumsDataModel items, int position) {
        return true;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((DeviceAlbumViewHolder) holder).unbind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new DeviceAlbumViewHolder(AlbumsGridAdapter.inflate(parent, R.layout.device_album_four_tiles_view));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumsDataModel items, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((DeviceAlbumViewHolder) holder).bind(items.getAlbumAtPosition(position), albumClickListener);
    }

    static class DeviceAlbumViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.album_name_label)
        TextView albumNameTextLabelView;
        @BindView(R.id.four_tiles_container)
        FourTilesContainerView fourTilesContainerView;

        DeviceAlbumViewHolder(View albumView) {
            super(albumView);
            ButterKnife.bind(this, albumView);
        }

        public void bind(AlbumEntity album, AlbumsGridAdapter.OnAlbumClickListener albumClickListener) {
            // A new listener is set on each bind, so a reused cell reports the album it shows now,
            // not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    albumClickListener.onAlbumClicked(album);
                }
            });

            albumNameTextLabelView.setText(album.getName());

            fourTilesContainerView.loadAlbumPreviewTiles(album);
        }

        public void unbind() {
            // Pending loads are cancelled first so that none can fill a tile after it is cleared
            // below.
            fourTilesContainerView.cancelTilesLoading();

            // tileViews is the container's package-private list, reachable here because both
            // classes share a package.
            for (TileWithImageView tileView : fourTilesContainerView.tileViews) {
                tileView.getTileImageView().setImageDrawable(null);
            }
        }
    }
}
