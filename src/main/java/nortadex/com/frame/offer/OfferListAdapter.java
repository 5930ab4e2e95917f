/*
 * Shows a RecyclerView of offers from one PageData snapshot. swapData replaces the snapshot and
 * redraws every row. getItemCount is the number of offers, or 0 before the first swap, so no row
 * asks for data that is not there. onBindViewHolder gives each holder its offer, or the user info
 * for a title row, together with the shared click callback. The holder fills its views and passes
 * taps to that callback. Offer rows cancel any earlier image request before starting a new one,
 * because RecyclerView reuses holders for other positions.
 */
package nortadex.com.frame.offer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.model.functional.IItemClickable;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.util.DimensionUtils;

import org.apache.commons.lang3.StringUtils;

import rx.functions.Action1;

final class OfferListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are returned by getItemViewType and switched on in onCreateViewHolder, so the
     * two must agree.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;


    private final IItemClickable<OfferEntity> mClickCallback;
    /**
     * Null until swapData is first called. getItemCount guards against that, so no binding happens
     * before data arrives.
     */
    private PageData pageData;

    OfferListAdapter(IItemClickable<OfferEntity> clickCallback) {
        mClickCallback = clickCallback;
    }

    /**
     * Redraws every row rather than computing a diff, because the whole snapshot is replaced at
     * once.
     */
    void swapData(PageData pageData) {
        this.pageData = pageData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case HEADER_VIEW_TYPE:
                return new OfferTitleViewHolder(
                        LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_offers_title_item, parent, false));
            case ITEM_VIEW_TYPE:
                return new OfferItemViewHolder(parent.getContext(),
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.fragment_offers_item, parent, false));
        }
        // Reached only for a view type that neither case handles.
        throw new IllegalStateException("Should never happen exception!");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type decides the cast, so a holder is never cast to the other
        // class.
        boolean isHeaderView = holder.getItemViewType() == HEADER_VIEW_TYPE;
        if(isHeaderView) {
            ((OfferTitleViewHolder) holder).bind(pageData.getUserInfo(), mClickCallback);
        } else {
            // The adapter position is used directly as the offer index. Row 0 is offer 0, and
            // getItemCount keeps positions below the list size.
            OfferEntity dto = pageData.getOfferByPosition(position);
            ((OfferItemViewHolder) holder).bind(dto, mClickCallback);
        }
    }

    @Override
    public int getItemCount() {
        return pageData == null ? 0 : pageData.getOffers().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the item type, so with this code onCreateViewHolder only ever
        // builds OfferItemViewHolder rows.
        return ITEM_VIEW_TYPE;
    }

    static class OfferTitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.offer_list_title_item_top_container)
        View headerContainer;

        @BindView(R.id.share_code_text)
        TextView shareCodeView;

        TextView mOfferListCreditCounter;

        OfferTitleViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The counter text sits inside the header container, so it is found there after
            // ButterKnife has set headerContainer.
            mOfferListCreditCounter = headerContainer.findViewById(R.id.credit_counter_text);
        }

        public void bind(UserInfo userInfo, IItemClickable<OfferEntity> clickListener) {
            mOfferListCreditCounter.setVisibility(View.VISIBLE);
            mOfferListCreditCounter.setText(String.valueOf(3));
            // A null referral code is shown as an empty string instead of failing in setText.
            shareCodeView.setText(StringUtils.defaultString(userInfo.getReferralPromocode()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the title row sends the special share entry, which the fragment's
                    // callback tells apart from real offers.
                    clickListener.itemClick(OfferEntity.shareOffer());
                }
            });
        }
    }

    static class OfferItemViewHolder extends RecyclerView.ViewHolder {

        Context mContext;

        @BindView(R.id.offer_list_item_image)
        ImageView mOfferListItemImage;

        @BindView(R.id.offer_item_credit_info)
        TextView mOfferListItemCreditInfo;

        @BindView(R.id.offer_item_description)
        TextView mOfferListItemPreview;

        @BindView(R.id.offer_list_item_advertiser_name)
        TextView mOfferListItemAdvertiserName;

        @BindView(R.id.offer_item_credit_container)
        View mOfferListCreditCounterContainer;

        TextView mOfferListCreditCounter;
        ImageView mOfferListCreditCounterIcon;

        OfferItemViewHolder(Context context, View itemView) {
            super(itemView);
            this.mContext = context;
            ButterKnife.bind(this, itemView);
            // Both the counter views live inside the bound credit container, so they are looked up
            // only after ButterKnife.bind has run.
            mOfferListCreditCounter = mOfferListCreditCounterContainer.findViewById(R.id.credit_counter_text);
            mOfferListCreditCounterIcon = mOfferListCreditCounterContainer.findViewById(R.id.credit_counter_icon);
        }

        void unbind() {
            // Cancels any Glide request still pending on this ImageView and clears it, so a reused
            // row never shows the previous offer's image.
            Glide.clear(mOfferListItemImage);
        }

        void bind(final OfferEntity dto, final IItemClickable<OfferEntity> clickListener) {
            // Runs first so that an offer with no image URL leaves the view empty rather than
            // showing a stale picture.
            unbind();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.itemClick(dto);
                }
            });

            loadOfferImage(dto);

            mOfferListCreditCounterIcon.setColorFilter(ContextCompat.getColor(mContext,R.color.offers_list_expiration_color));
            mOfferListCreditCounter.setVisibility(View.VISIBLE);
            // Formats the credit count with the device locale, so a value like 12 uses the local
            // digits.
            mOfferListCreditCounter.setText(String.format(Locale.getDefault(), "%d", dto.getCredits()));

            mOfferListItemCreditInfo.setText(dto.getCreditInfo());
            mOfferListItemPreview.setText(dto.getDescription());
            mOfferListItemAdvertiserName.setText(dto.getAdvertiserName());

        }

        private void loadOfferImage(OfferEntity dto) {
            // Nothing is loaded when the URL is absent. The view stays as the earlier unbind left
            // it.
            dto.getImageUrl().doOnPresent(new Action1<String>() {
                @Override
                public void call(String imageUrl) {
                    FrameApplication application = FrameApplication.getInstance();
                    // The request is tied to the application context rather than to a screen. The
                    // rounded-corner transform uses a 2 dp radius converted to pixels and a margin
                    // of 0.
                    Glide.with(application)
                            .load(imageUrl)
                            .fitCenter()
                            .bitmapTransform(new RoundedCornersTransformation(Glide.get(application).getBitmapPool(), DimensionUtils.dpToPixels(2).asInt(), 0))
                            .into(mOfferListItemImage);
                }
            });
        }
    }
}
