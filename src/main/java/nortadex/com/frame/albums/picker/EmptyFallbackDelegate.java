/*
 * Supplies a zero-size item view with no content as the fallback type, and leaves binding as a
 * no-op.
 */
package nortadex.com.frame.albums.picker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates2.AbsFallbackAdapterDelegate;

/**
 * Fallback to an empty view when pass through {@link RecyclerView} wrong data.
 */
final class EmptyFallbackDelegate extends AbsFallbackAdapterDelegate<AlbumsDataModel> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(emptyView(parent)) {
        };
    }

    private View emptyView(ViewGroup parent) {
        View emptyView = new View(parent.getContext());
        // A 0 by 0 size keeps such an item from taking up space of its own in the grid.
        emptyView.setLayoutParams(new ViewGroup.MarginLayoutParams(0, 0));
        return emptyView;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumsDataModel items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // do nothing
    }
}
