/*
 * Feeds a list of NotificationEntity items into a RecyclerView, inflating one row layout per item.
 * The adapter owns its backing list: swapData replaces the contents wholesale and redraws every
 * row. Each bound holder loads the cover image with Glide, fills in description and date, and
 * sends row taps to the callback given at construction.
 */
package nortadex.com.frame.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import nortadex.com.frame.R;
import nortadex.com.frame.model.functional.IItemClickable;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {
  /**
   * Callers' lists are copied into this one, so later changes to a passed list only show after the
   * next swapData.
   */
  private final List<NotificationEntity> mNotificationList;
  private Context context;

  private IItemClickable mClickCallback;

  public NotificationListAdapter(Context context, IItemClickable clickCallback) {
    super();
    this.context = context;
    this.mNotificationList = new ArrayList<>();
    this.mClickCallback = clickCallback;
  }

  @Override
  public NotificationListAdapter.NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.fragment_notification_item, parent, false);

    return new NotificationListAdapter.NotificationViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
    // position indexes mNotificationList directly, so it must stay below getItemCount.
    holder.bind(mNotificationList.get(position), mClickCallback);
  }

  @Override
  public int getItemCount() {
    return mNotificationList.size();
  }

  /**
   * Clears, then copies; an empty list leaves zero rows. notifyDataSetChanged makes every visible
   * row rebind, without per-item animations.
   */
  public void swapData(List<NotificationEntity> data) {
    mNotificationList.clear();
    mNotificationList.addAll(data);
    notifyDataSetChanged();
  }

  public static class NotificationViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.fragment_notification_item_cover)
    ImageView mNotificationCover;
    @BindView(R.id.fragment_notification_item_description)
    TextView mNotificationDescription;
    @BindView(R.id.fragment_notification_item_date)
    TextView mNotificationDate;
    @BindView(R.id.fragment_notification_item_label)
    TextView mNotificationLabel;

    private Context mContext;

    public NotificationViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      mContext = itemView.getContext();
    }

    /**
     * The placeholder shows while the image loads. The click listener is replaced on each bind, so
     * a recycled row reports the notification it now shows.
     */
    public void bind(final NotificationEntity notification, final IItemClickable<NotificationEntity> clickCallback) {
      Glide.with(mContext)
          .load(notification.getNotificationImageUrl())
          .placeholder(R.drawable.ic_image_placeholder)
          .fitCenter()
          .into(mNotificationCover);

      mNotificationDescription.setText(notification.getNotificationText());
      mNotificationDate.setText(notification.getNotificationDate());

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          clickCallback.itemClick(notification);
        }
      });
    }
  }
}
