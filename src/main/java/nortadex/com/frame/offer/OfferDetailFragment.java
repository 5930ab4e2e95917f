/*
 * Shows one offer: onCreateView inflates the offer detail layout, binds its image, credit,
 * advertiser and call-to-action views plus the reaction button handler, then calls initUI.
 * Instances come from createForBundle, which attaches the given bundle as the fragment's
 * arguments.
 */
package nortadex.com.frame.offer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nortadex.com.frame.R;
import nortadex.com.frame.fragment.BaseFragment;

/**
 * Provides information about specific offer and applicable actions.
 */
public class OfferDetailFragment extends BaseFragment {

	public static final String TAG = OfferDetailFragment.class.getCanonicalName();

	@BindView(R.id.fragment_offer_detail_image)
	ImageView mOfferImage;
	@BindView(R.id.fragment_offer_detail_bonus_credits)
	TextView mOfferBonus;
	@BindView(R.id.fragment_offer_detail_left_credits)
	TextView mCredits;
	@BindView(R.id.fragment_offer_detail_advertiser_logo)
	ImageView mOfferAdvertiserLogo;
	@BindView(R.id.fragment_offer_detail_advertiser_text)
	TextView mOfferAdvertiserName;
	@BindView(R.id.fragment_offer_detail_cta_title)
	TextView mOfferCTATitle;
	@BindView(R.id.fragment_offer_detail_cta_text)
	TextView mOfferCTAText;
	@BindView(R.id.fragment_offer_detail_cta_disclaimer)
	TextView mOfferCTADisclaimer;


	private OfferEntity offer;

	/**
	 * Arguments set with setArguments survive recreation by the system, which calls the empty
	 * constructor and restores the bundle.
	 */
	public static OfferDetailFragment createForBundle(Bundle bundle) {
		OfferDetailFragment fragment = new OfferDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View result = inflater.inflate(R.layout.fragment_offer_detail, container, false);

		// Binding must run before initUI so the annotated view fields are set.
		ButterKnife.bind(this, result);

		initUI();

		return result;
	}

	@Override
	public void obtainDependencies() {
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	protected void parseArguments(Bundle arguments) {
	}

	@Override
	protected int getPageNavItemId() {
		return 0;
	}

	private void initUI() {
	}

	/**
	 * Called through the binding's debouncing click listener on the reaction button.
	 */
	@OnClick(R.id.fragment_offer_detail_reaction_button)
	void offerReaction() {
	}
}
