/*
 * Shows one list row per mail option of each campaign and reports which row's call-to-action
 * button was tapped. updateCampaigns flattens campaigns into CampaignItem pairs. getView reuses or
 * inflates a row, keeps its ViewHolder in the row's tag, and binds the item. Each button click is
 * passed to the Delegate given at construction.
 */
package nortadex.com.frame.campaign_selection;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import nortadex.com.frame.R;
import nortadex.com.frame.model.rest.aws.entity.Campaign;
import nortadex.com.frame.model.rest.aws.entity.CampaignItem;
import nortadex.com.frame.model.rest.aws.entity.CampaignMailOption;

final class CampaignSelectionArrayAdapter extends ArrayAdapter<CampaignItem> {
    interface Delegate {
        void onCampaignSelected(CampaignItem campaign);
    }

    static class ViewHolder {
        @BindView(R.id.campaignSelectionItemImageView)
        ImageView campaignImageView;

        @BindView(R.id.campaignSelectionItemNameTextView)
        TextView nameTV;

        @BindView(R.id.campaignSelectionItemNameSubtitleTextView)
        TextView nameSubtitleTV;

        @BindView(R.id.campaignSelectionItemCTAButton)
        Button ctaButton;

        @BindView(R.id.campaignSelectionDescriptionTextView)
        TextView descriptionTV;

        final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        /**
         * The image is requested before the mail option is checked, so a row without a mail option
         * still loads the campaign image.
         */
        void bind(final CampaignItem item) {
            Glide
                    .with(itemView.getContext())
                    .load(item.getCampaign().getImageUrl())
                    .into(campaignImageView);
            final CampaignMailOption mailOption = item.getCampaignMailOption();
            // Returning here leaves the four text views as they were, which on a recycled row
            // means the previous item's texts.
            if (mailOption == null) return;
            nameTV.setText(toBoldText(mailOption.getName()));
            nameSubtitleTV.setText(mailOption.getOrganizationDescription());
            ctaButton.setText(toBoldText(mailOption.getButtonTitle()));
            descriptionTV.setText(mailOption.getActionDescription());
        }

        /**
         * The span covers the whole string, so for a five-letter title the bold style runs from
         * index 0 to 5.
         */
        private SpannableString toBoldText(String text) {
            SpannableString str = new SpannableString(text);
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), 0);
            return str;
        }
    }

    private final CampaignSelectionArrayAdapter.Delegate delegate;

    CampaignSelectionArrayAdapter(@NonNull Context context, @NonNull final Delegate delegate) {
        // Resource id 0 is never used because getView inflates its own layout. The ArrayList is
        // modifiable, which the clear and addAll calls in updateCampaigns need.
        super(context, 0, new ArrayList<CampaignItem>());
        this.delegate = delegate;
    }

    @Override
    @NonNull
    public View getView(int position, final View convertView, @NonNull ViewGroup parent) {
        final CampaignItem campaignItem = getItem(position);

        View holderView = convertView;
        // A recycled convertView already has its ViewHolder in the tag, so only new rows are
        // inflated and given one.
        if (holderView == null) {
            holderView = LayoutInflater.from(getContext()).inflate(R.layout.campaign_selection_list_item, parent, false);
            holderView.setTag(new ViewHolder(holderView));
        }

        if (campaignItem == null) return holderView;

        final ViewHolder holder = (ViewHolder) holderView.getTag();
        holder.bind(campaignItem);
        // The listener is replaced on every bind, so a recycled button reports the item now at
        // this position rather than the one it showed before.
        holder.ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onCampaignSelected(campaignItem);
            }
        });
        return holderView;
    }

    /**
     * Replaces the contents rather than appending. A campaign with two mail options gives two
     * rows, and one with null options gives none.
     */
    void updateCampaigns(List<Campaign> items) {
        clear();
        List<CampaignItem> campaignItemList = new ArrayList<>();
        for (Campaign campaign : items) {
            if (campaign.getMailOptions() == null) continue;
            for (CampaignMailOption mailOption : campaign.getMailOptions()) {
                campaignItemList.add(new CampaignItem(mailOption, campaign));
            }
        }
        addAll(campaignItemList);
    }
}
