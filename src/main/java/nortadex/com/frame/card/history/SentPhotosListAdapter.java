/*
 * Shows sent postcards in a RecyclerView, one row per Postcard, with a cover thumbnail, the
 * recipient's name and the creation date, and reports row taps to a callback. swapData replaces
 * the whole list and redraws every row. Each cover's thumbnail key is turned into a public URL by
 * ApiFacade's S3 manager and loaded with Glide into a target that switches the progress bar and
 * error text. A holder keeps its last load so that a rebind can cancel it before the reused views
 * are filled again.
 */
package nortadex.com.frame.card.history;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nortadex.com.frame.R;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.entity.Postcard;

public class SentPhotosListAdapter extends RecyclerView.Adapter<SentPhotosListAdapter.ViewHolder> {

    /**
     * Receives the postcard of the tapped row.
     */
    interface HistoryItemClickCallback {
        void itemClick(Postcard postcard);
    }

    /**
     * Owned by the adapter; swapData copies entries into it rather than keeping the caller's list.
     */
    private List<Postcard>         historyCardList = new ArrayList<>();
    private HistoryItemClickCallback historyItemClickCallback;
    /**
     * Created once from the constructor's context and shared by every row's cover load.
     */
    private final RequestManager     glide;

    public SentPhotosListAdapter(final Context context, HistoryItemClickCallback historyItemClickCallback) {
        this.historyItemClickCallback = historyItemClickCallback;
        glide = Glide.with(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; passing the parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sent_photo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(historyCardList.get(position));
        // A new listener is set on every bind. It reads the list at the position captured when
        // this bind happened.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyItemClickCallback.itemClick(historyCardList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyCardList.size();
    }

    /**
     * Copies the new entries, so later changes to the caller's list are not shown; a null argument
     * makes addAll throw NullPointerException.
     */
    public void swapData(List<Postcard> historyCardList) {
        this.historyCardList.clear();
        this.historyCardList.addAll(historyCardList);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.history_item_cover)
        ImageView   mHistoryCover;
        @BindView(R.id.history_item_recipient)
        TextView    mHistorySender;
        @BindView(R.id.history_sent_date)
        TextView    mHistoryDate;
        @BindView(R.id.sent_photos_unable_download)
        TextView    mErrorText;
        @BindView(R.id.history_item_progress)
        ProgressBar mProgressBar;
        /**
         * The cover load of the last bind; binding the holder again cancels it.
         */
        private SimpleTarget<GlideDrawable> coverTarget;

        public ViewHolder(View view) {
            super(view);
            // Fills the five @BindView fields from this row's view.
            ButterKnife.bind(this, view);
        }

        public void bind(Postcard postcard) {
            // Holders are reused, so the previous row's load is cancelled and its cover, states,
            // name and date are cleared before this postcard's are set.
            if (coverTarget != null) {
                Glide.clear(coverTarget);
            }
            mHistoryCover.setImageDrawable(null); // TODO: add default drawable we decide to use it or remove it otherwise
            mErrorText.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mHistorySender.setText(null);
            mHistoryDate.setText(null);

            // With no thumbnail URL, nothing is loaded, no error text is shown and the cover stays
            // empty.
            if (postcard.getThumbnailUrl() != null) {

                Optional<URL> s3PublicUrl =
                        ApiFacade.s3Manager().getS3PublicUrl(postcard.getThumbnailUrl());

                if (s3PublicUrl.isPresent()) {
                    mErrorText.setVisibility(View.GONE);

                    // The returned target is kept so the next bind can cancel this load.
                    // DiskCacheStrategy.SOURCE caches the downloaded original, and centerCrop
                    // fills the cover area.
                    coverTarget = glide.load(s3PublicUrl.get().toString())
                         .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                         .centerCrop()
                         .into(new SimpleTarget<GlideDrawable>() {
                             @Override
                             public void onLoadStarted(Drawable placeholder) {
                                 super.onLoadStarted(placeholder);
                                 mProgressBar.setVisibility(View.VISIBLE);
                             }

                             @Override
                             public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                 super.onLoadFailed(e, errorDrawable);
                                 mProgressBar.setVisibility(View.GONE);
                                 mErrorText.setVisibility(View.VISIBLE);
                             }

                             @Override
                             public void onResourceReady(GlideDrawable resource,
                                                         GlideAnimation<? super GlideDrawable> glideAnimation) {
                                 mErrorText.setVisibility(View.GONE);
                                 mProgressBar.setVisibility(View.GONE);
                                 mHistoryCover.setImageDrawable(resource.getCurrent());
                             }
                         });

                } else {
                    // No public URL could be made, so the error text appears at once without any
                    // progress indicator.
                    mErrorText.setVisibility(View.VISIBLE);
                }

            }

            if (postcard.getRecipient() != null) {
                // A null first or last name is printed as the text "null" by string concatenation,
                // for example "Ann null".
                mHistorySender.setText(postcard.getRecipient().getFirstName() + " " + postcard.getRecipient().getLastName());
            }

            if (postcard.getCreated() != null) {
                // Formats the date as the full month name, a two-digit day and a four-digit year,
                // in the device's default locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
                mHistoryDate.setText(dateFormat.format(postcard.getCreated()));
            }
        }
    }
}
