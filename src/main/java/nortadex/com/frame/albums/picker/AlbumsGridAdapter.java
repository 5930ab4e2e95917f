/*
 * Fills a RecyclerView grid from an AlbumsDataModel by handing view-type lookup, holder creation,
 * binding and recycling to a delegates manager. The constructor sets up the manager once, with the
 * album delegate and an empty fallback delegate. Each adapter callback then passes the current
 * model and position straight through to the manager. Swapping in a new model redraws the whole
 * grid, and while no model is set the item count is zero.
 */
package nortadex.com.frame.albums.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import nortadex.com.frame.albums.AlbumEntity;
import nortadex.com.frame.common.delegates.AdapterDelegatesManagerWithRecycling;

/**
 * {@link RecyclerView.Adapter} implementation for handling display different albums list in a grid layout.
 */

final class AlbumsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until the first swap, and getItemCount reports 0 until then.
     */
    @Nullable
    private AlbumsDataModel albumsDataModel;

    private final AdapterDelegatesManagerWithRecycling<AlbumsDataModel> delegatesManager = new AdapterDelegatesManagerWithRecycling<>();

    /**
     * Inflates with attachToRoot set to false, so the RecyclerView attaches the item view itself
     * while the parent's layout params still apply.
     */
    public static View inflate(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    AlbumsGridAdapter(OnAlbumClickListener albumClickListener) {
        delegatesManager.addDelegate(new DeviceAlbumAdapterDelegate(albumClickListener))
                .setFallbackDelegate(new EmptyFallbackDelegate());
    }

    void swapAlbumsDataModel(@Nullable AlbumsDataModel albumsDataModel) {
        this.albumsDataModel = albumsDataModel;
        AlbumsGridAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(albumsDataModel, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(albumsDataModel, position, holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        delegatesManager.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return albumsDataModel == null ? 0 : albumsDataModel.getAlbumsCount();
    }

    interface OnAlbumClickListener {
        void onAlbumClicked(AlbumEntity album);
    }
}
