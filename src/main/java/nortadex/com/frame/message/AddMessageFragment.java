/*
 * Lets the user write the card's message within a 300-unit budget, then stores it on the shared
 * CardCreator and moves on to the delivery summary. A TextWatcher recomputes the cost after every
 * edit. Each newline costs 50 units and any other character costs one. When the text goes over
 * budget, the watcher trims it from the end and then refreshes the counter. Setup reads the
 * recipient, address and card image from CardCreator, so earlier steps must have filled them in.
 * The host activity must be a MainActivity.
 */
package nortadex.com.frame.message;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.DimensionUtils;

/**
 * Screen for writing the message of the card
 */

public class AddMessageFragment extends BaseFragment {
	static public final String TAG = AddMessageFragment.class.getCanonicalName();

	/**
	 * Global view components
	 */
	@BindView(R.id.recipient_text_view)                TextView  mRecipientTextView;
	@BindView(R.id.add_message_edit_text)              EditText  mAddMessageEditText;
	@BindView(R.id.add_message_counter)                TextView  mCounterText;
	@BindView(R.id.add_message_not_required)           TextView  mNotRequiredText;
	@BindView(R.id.add_message_card_background)        ImageView mBackgroundImage;


	/**
	 * Total cost budget for a message; the counter text spells out 300 on its own, so the two must
	 * change together.
	 */
	private static final int MAX_SYMBOLS = 300;
	/**
	 * A newline costs this instead of one, so five line breaks alone spend 250 of the 300 units.
	 */
	private static final int CHARACTER_SPACE_PER_NEW_LINE = 50;
	private static final String BLANK_SYMBOL = " ";


	@Override
	protected String getPageName() {
		return getString(R.string.fragment_add_message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called, which is where the Done action comes from.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		FrameApplication.trackSimpleStatisticEvent("Write a message", "screen appeared");

		final View root = inflater.inflate(R.layout.fragment_add_message, container, false);
		ButterKnife.bind(this, root);

		// From here on the counter is driven by edits; initUI sets the starting value itself, and
		// the focus gives the keyboard opened later a target.
		mAddMessageEditText.addTextChangedListener(mAddMessageWatcher);
		mAddMessageEditText.requestFocus();

		DimensionUtils.addStatusBarActionBarTopPadding(root, getActivity());

		initUI();

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The casts below require the host to be a MainActivity; turning off the drawer indicator
		// lets the toolbar show an up arrow instead.
		super.onActivityCreated(savedInstanceState);

		((MainActivity) getActivity()).getToggle().setDrawerIndicatorEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((MainActivity) getActivity()).getToolbarView()
									  .setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));

		// SHOW_IMPLICIT opens the keyboard for the edit text focused in onCreateView; the null
		// check skips this when the service is not available.
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set only when the host can take it; otherwise the toolbar keeps its
		// previous title.
		if (getActivity() instanceof IPageNavigator) {
			((IPageNavigator) getActivity()).setNavigationPageTitle(
					getString(R.string.fragment_add_message_title));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setToolbarVisibility(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first keeps menu items from earlier screens out, so only this screen's actions
		// appear.
		clearOptionsMenu();
		inflater.inflate(R.menu.fragment_add_message_menu_bar, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The keyboard is hidden and the message stored before navigating, so the summary
			// screen finds the text as typed here.
			case R.id.action_add_message_done:
				FrameApplication.trackSimpleStatisticEvent("Write a message", "next");
				hideKeyboard(getContext());
				CardCreator.getInstance().addMessage(mAddMessageEditText.getText().toString());
				AppNavigator.instance().navigate(FrameRoute.DELIVERY_SUMMARY, getActivity());
				return true;
			case R.id.credit_counter:
				showToast("Action credit");
				return true;
			default:
				break;
		}

		// Unhandled ids return false so the activity or other fragments may still handle them.
		return false;
	}

	@Override
	public void onDestroyView() {
		// Runs before super so the focused view still has a window token to close the keyboard
		// with.
		hideKeyboard(getContext());
		super.onDestroyView();
	}

	public void hideKeyboard(Context context) {
		final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);

		View focusedView = getActivity().getCurrentFocus();
		// With no focused view there is no window token, and the keyboard is left as it is.
		if (null == focusedView)
			return;
		inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
	}

	/**
	 * Sub-functions and private logic
	 */
	private void initUI() {
		setRecipientText();
		setBackgroundCard();
		// Multi-line input is what lets newlines, and their 50-unit cost, into the message.
		mAddMessageEditText.setSingleLine(false);
		// For an empty field this yields 300, which shows the not-required note instead of the
		// counter.
		updateMessageCounter(charactersLeft(mAddMessageEditText.getText().toString()));
	}

	private void setRecipientText() {
		final String recipientString = String.format("%s %s \n %s",
													 CardCreator.getInstance().getRecipient().getFirstName(),
													 CardCreator.getInstance().getRecipient().getLastName(),
													 CardCreator.getInstance().getNormalizedAddress().getAddress1());
		mRecipientTextView.setText(recipientString);
	}

	private void setBackgroundCard() {
		final String imageUrl = CardCreator.getInstance().getCardImageLocalUrl();
		// Without a local image the background keeps what the layout gives it.
		if (imageUrl != null) {
			Glide
					.with(this)
					.load(imageUrl)
					.asBitmap()
					.into(mBackgroundImage);
		}
	}

	private void updateMessageCounter(int symbols) {
		// Exactly 300 left means nothing has been counted, as with an empty message, so the note
		// that a message is optional shows instead of the counter.
		mNotRequiredText.setVisibility(symbols < MAX_SYMBOLS ? View.GONE : View.VISIBLE);
		mCounterText.setVisibility(symbols < MAX_SYMBOLS ? View.VISIBLE : View.GONE);

		mCounterText.setText(symbols + " out of 300 characters remaining");
	}

	private int countCharactersWithoutNewLines(String message) {
		return message.replaceAll("\n", "").length();
	}

	private int countCharactersForNewLines(String message) {
		// Newlines are counted as the drop in length when they are removed: "a\nb\nc" is 5 long
		// and 3 without them, so 2 newlines cost 100.
		int newLineNumber =
				Math.max(0, message.length() - message.replace("\n", "").length());
		return newLineNumber * CHARACTER_SPACE_PER_NEW_LINE;
	}

	private int charactersToCount(String message) {
		// Plain characters plus newline cost, e.g. "hi\nyo" is 4 + 50 = 54.
		return countCharactersForNewLines(message) + countCharactersWithoutNewLines(message);
	}

	private int charactersLeft(String message) {
		// Clamped at -1 so any overrun reads as one negative value; 280 plain characters plus a
		// newline cost 330, giving -1 rather than -30.
		return Math.max(-1, MAX_SYMBOLS - charactersToCount(message));
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are left empty.
	 */
	private final TextWatcher mAddMessageWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String message = s.toString();

			// When over budget, characters are dropped from the end until the message fits. The
			// text is then set once, and the cursor goes back to the end.
			if (charactersLeft(message) < 0) {
				// E.g. 290 plain characters with a newline typed at the end cost 340; dropping the
				// last character removes the newline and leaves 10 units. Trimming is always from
				// the end, even when the edit was in the middle.
				while (charactersLeft(message) < 0) {
					message = message.substring(0, message.length() - 1);
				}
				// Setting the text fires this watcher again; that pass finds the text within
				// budget and only updates the counter.
				mAddMessageEditText.setText(s.subSequence(0, message.length()));
				mAddMessageEditText.setSelection(mAddMessageEditText.getText().length());
			}

			// Reads the field rather than message, so the counter reflects the text actually
			// shown.
			updateMessageCounter(charactersLeft(mAddMessageEditText.getText().toString()));
		}
	};

}
