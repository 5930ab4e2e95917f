/*
 * Shows a sorted contact list in a RecyclerView, grouped under letter headers and optionally led
 * by a find-my-campaign button, and supplies section names for the fast scroller. swapContactData
 * sorts incoming contacts, keeps them as the master list and rebuilds the flat row list; filter
 * rebuilds the rows from the master list by a name substring. getItemViewType classifies each row,
 * onCreateViewHolder inflates the matching holder and onBindViewHolder fills it. Row clicks and
 * checkbox taps are reported to the Delegate, and getSelectedContacts reads each contact's
 * isSelected flag back from the master list.
 */
package nortadex.com.frame.contacts.view.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nortadex.com.frame.R;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.ContactUnit;
import nortadex.com.frame.model.rest.aws.entity.Contacts;

import org.apache.commons.lang3.StringUtils;
import org.parceler.guava.collect.FluentIterable;

public class RecipientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * View-type ids: getItemViewType checks the button kind first, then header, and treats
     * everything else as a contact; onCreateViewHolder throws for any other id.
     */
    private static final int TYPE_CAMPAIGN_BUTTON_ITEM = 0;
    private static final int TYPE_HEADER_ITEM = 1;
    private static final int TYPE_CONTACT_ITEM = 2;

    private static final String BLANK = " ";
    private static final String COMMA_BLANK = ", ";

    /**
     * Master list from the last swap, kept in sorted order; filter, hasContacts and
     * getSelectedContacts all read it, and filter never changes it.
     */
    @NonNull
    protected final Contacts initialContactEntityList;

    /**
     * Rows actually shown, in order: the optional button, then headers and contacts interleaved.
     * Adapter positions index straight into this list.
     */
    @NonNull
    protected final List<RecipientAdapterItem> allItems;

    @NonNull
    private final Context context;

    /**
     * True shows checkboxes and unit labels on contact rows and leaves out the button row; false
     * hides both and puts the button first.
     */
    protected final boolean isCampaignRecipients;

    @NonNull
    private final Delegate delegate;

    public interface Delegate {

        void onContactSelected(@NonNull Contact contact);

        /**
         * Does nothing by default, so implementers need to handle only contact selection.
         */
        default void onFindMyCampaignClick() {

        }
    }

    // View holders for contact list.
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_recepient_address)
        TextView mRecepientAddress;
        @BindView(R.id.item_recepient_name)
        TextView mRecepientName;
        @BindView(R.id.recipient_checkbox)
        CheckBox mRecipientCheckbox;
        @BindView(R.id.item_recipient_unit_label)
        TextView mRecipientUnitLabel;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textView)
        TextView mTextView;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(RecipientAdapterItem.HeaderItem item) {
            mTextView.setText(item.getTitle());
        }
    }

    static class FindMyCampaignButtonViewHolder extends RecyclerView.ViewHolder {

        FindMyCampaignButtonViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public RecipientListAdapter(Context context, boolean isCampaignRecipients,
                                @NonNull Delegate delegate) {
        this.context = context;
        this.isCampaignRecipients = isCampaignRecipients;
        this.delegate = delegate;
        // Both lists start empty, so nothing is shown until swapContactData runs.
        this.initialContactEntityList = new Contacts();
        this.allItems = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTACT_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_recepient_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_CAMPAIGN_BUTTON_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.find_my_campaign_button, parent, false);
            return new FindMyCampaignButtonViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for getItemViewType at this same position, so the casts below
        // match the item's kind.
        RecipientAdapterItem item = allItems.get(position);

        if (item.isContactItem()) {
            Contact contact = item.toInstanceOf(RecipientAdapterItem.ContactItem.class)
                    .getContact();
            ItemViewHolder itemHolder = ((ItemViewHolder) holder);
            itemHolder.mRecepientName.setText(getDisplayNameForContact(contact));
            CheckBox recipientCheckbox = itemHolder.mRecipientCheckbox;
            TextView recipientUnitLabel = itemHolder.mRecipientUnitLabel;
            // Listeners and visibility are set on every bind because holders are recycled; a
            // reused checkbox would otherwise report the contact it showed before.
            if (isCampaignRecipients) {
                recipientCheckbox.setVisibility(View.VISIBLE);
                recipientCheckbox.setChecked(contact.isSelected());
                recipientCheckbox.setOnClickListener(v -> delegate.onContactSelected(contact));
                recipientUnitLabel.setVisibility(
                        contact.hasUnitInfo() ? View.VISIBLE : View.GONE);
                recipientUnitLabel.setText(unitInfoToText(contact.getUnit()));
            } else {
                recipientCheckbox.setVisibility(View.GONE);
                recipientUnitLabel.setVisibility(View.GONE);
            }
            // With one address, city and state are joined: "Austin" and "TX" give "Austin, TX",
            // state only gives "TX", city only gives "Austin".
            if (contact.shouldDisplayAddress()) {
                if (contact.getAddresses().size() == 1) {
                    String state = StringUtils.defaultIfEmpty(contact.getAddresses().get(0).getState(), "");
                    String city = StringUtils.defaultIfEmpty(contact.getAddresses().get(0).getCity(), "");

                    String addressStr = "";
                    if (state.isEmpty()) {
                        addressStr = city;
                    } else if (!city.isEmpty()) {
                        addressStr = city + COMMA_BLANK + state;
                    } else {
                        addressStr = state;
                    }

                    if (addressStr.isEmpty()) {
                        // Only reached in the one-address branch, so the text is "1 " followed by
                        // the address_text string.
                        addressStr = contact.getAddresses().size()
                                + BLANK + context.getString(R.string.address_text);
                    }

                    itemHolder.mRecepientAddress.setText(addressStr);
                } else if (contact.getAddresses().size() > 1) {
                    itemHolder.mRecepientAddress.setText(context.getString(
                            R.string.recepient_list_multiple_address));
                } else {
                    // Null clears address text left over from a recycled row.
                    itemHolder.mRecepientAddress.setText(null);
                }
            } else {
                itemHolder.mRecepientAddress.setText(null);
            }
            itemHolder.itemView.setOnClickListener(v -> delegate.onContactSelected(contact));
        }

        if (item.isHeaderItem()) {
            ((HeaderViewHolder) holder).bind(
                    item.toInstanceOf(RecipientAdapterItem.HeaderItem.class));
        }

        if (item.isCampaignButtonItem()) {
            ((FindMyCampaignButtonViewHolder) holder).itemView.setOnClickListener(
                    v -> delegate.onFindMyCampaignClick());
        }
    }

    /**
     * Reads the master list, so this stays true while a filter matches no rows.
     */
    public boolean hasContacts() {
        return !initialContactEntityList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecipientAdapterItem item = allItems.get(position);
        if (item.isCampaignButtonItem()) {
            return TYPE_CAMPAIGN_BUTTON_ITEM;
        }

        if (item.isHeaderItem()) {
            return TYPE_HEADER_ITEM;
        }

        return TYPE_CONTACT_ITEM;
    }

    @NonNull
    public List<Contact> getSelectedContacts() {
        // Reads the master list rather than the shown rows, so selected contacts hidden by the
        // current filter are still returned.
        return FluentIterable.from(initialContactEntityList)
                .filter(Contact::isSelected)
                .toList();
    }

    public void swapContactData(@NonNull Contacts contacts) {
        // sortContacts reorders the passed collection in place and returns that same object, so
        // the caller's list ends up sorted too.
        Contacts handledContacts = sortContacts(contacts);

        this.initialContactEntityList.clear();
        this.initialContactEntityList.addAll(handledContacts);

        allItems.clear();
        // The button row is included only when not in campaign mode.
        allItems.addAll(composeAdapterItems(handledContacts, !isCampaignRecipients));

        notifyDataSetChanged();
    }

    @NonNull
    protected static List<RecipientAdapterItem> composeAdapterItems(@NonNull Contacts contacts,
                                                                    boolean includeCampaignButton) {
        // Example: sorted Amy, adam, Bob, then a phone-only contact give [button], A, Amy, adam,
        // B, Bob, #, phone contact.
        List<RecipientAdapterItem> items = new ArrayList<>();

        if (includeCampaignButton) {
            items.add(RecipientAdapterItem.fromCampaign());
        }

        for (final Contact contactEntity : contacts) {
            final String newSectionName = getSectionNameForContact(contactEntity);

            // Scans every row built so far, comparing titles case-insensitively. A header is added
            // only the first time a section name appears, and later contacts of that section are
            // appended where they fall, so grouping depends on sortContacts' order.
            boolean sectionExists = false;
            for (RecipientAdapterItem item : items) {
                if (item.isHeaderItem()
                        && item.toInstanceOf(RecipientAdapterItem.HeaderItem.class).getTitle()
                        .equalsIgnoreCase(newSectionName)) {
                    sectionExists = true;
                    break;
                }
            }

            if (!sectionExists) {
                items.add(RecipientAdapterItem.fromHeader(newSectionName));
            }

            items.add(RecipientAdapterItem.fromContact(contactEntity));
        }
        return items;
    }

    @NonNull
    private static Contacts sortContacts(final @NonNull Contacts contacts) {
        // Case-insensitive sort by display name, done by comparing lowercased strings.
        Collections.sort(contacts, (lhs, rhs) ->
                getDisplayNameForContact(lhs).toLowerCase()
                        .compareTo(getDisplayNameForContact(rhs).toLowerCase()));

        // Contacts whose first and last names both lack a leading ASCII letter (for example
        // email-only or phone-only contacts) are moved to the end. The removed items are re-added
        // in the order collected, so they stay sorted among themselves.
        final List<Contact> contactsWithoutStartLetter = new ArrayList<>();
        for (Contact contact : contacts) {
            if (!shouldDisplayFirstLetter(contact)) {
                contactsWithoutStartLetter.add(contact);
            }
        }
        contacts.removeAll(contactsWithoutStartLetter);
        contacts.addAll(contactsWithoutStartLetter);
        return contacts;
    }

    public void filter(String query) {
        // query must be non-null. An empty query restores every contact from the master list.
        if (query.isEmpty()) {
            allItems.clear();
            allItems.addAll(composeAdapterItems(initialContactEntityList, !isCampaignRecipients));
        } else {
            Contacts newList = new Contacts();
            for (Contact contact : initialContactEntityList) {
                // Only the display name is searched, case-insensitively: "an" matches "Dana Smith"
                // and "ANN", but an email is searched only when the contact has no name.
                String contactName = getDisplayNameForContact(contact).toLowerCase();
                String queryLetters = query.toLowerCase();
                if (contactName.contains(queryLetters)) {
                    newList.add(contact);
                }
            }
            allItems.clear();
            allItems.addAll(composeAdapterItems(newList, !isCampaignRecipients));
        }

        notifyDataSetChanged();
    }

    @SuppressLint("DefaultLocale")
    @NonNull
    protected static String getDisplayNameForContact(Contact contact) {
        // The order is: first and last name, either name alone, email, phone, then the first
        // address line. The last step reads the first address, when there is one.
        if (!StringUtils.isEmpty(contact.getFirstName())) {
            if (!StringUtils.isEmpty(contact.getLastName())) {
                // First and last names are joined by one space.
                return contact.getFirstName() + " " + contact.getLastName();
            } else {
                return contact.getFirstName();
            }
        } else if (!StringUtils.isEmpty(contact.getLastName())) {
            return contact.getLastName();
        } else if (!StringUtils.isEmpty(contact.getEmail())) {
            return contact.getEmail();
        } else if (!StringUtils.isEmpty(contact.getPhoneNumber())) {
            return contact.getPhoneNumber();
        } else if (contact.shouldDisplayAddress() && !contact.getAddresses().isEmpty()
                && !StringUtils.isEmpty(contact.getAddresses().get(0).getAddress1())) {
            return contact.getAddresses().get(0).getAddress1();
        } else {
            return "";
        }
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // The divider decoration asks for position + 1, which is past the end for the last row.
        // "ZZZ" then differs from every one-character section name, so a divider is drawn under
        // that row.
        if (position < allItems.size()) {
            RecipientAdapterItem item = allItems.get(position);
            if (item.isContactItem()) {
                return getSectionNameForContact(item.toInstanceOf(
                        RecipientAdapterItem.ContactItem.class).getContact());
            }

            if (item.isHeaderItem()) {
                return item.toInstanceOf(
                        RecipientAdapterItem.HeaderItem.class).getTitle();
            }

            if (item.isCampaignButtonItem()) {
                // The button row's section label is its button name.
                return item.toInstanceOf(
                        RecipientAdapterItem.FindCampaignButtonItem.class).getButtonName();
            }

        }
        return "ZZZ";
    }

    @SuppressLint("DefaultLocale")
    @NonNull
    private static String getSectionNameForContact(@NonNull final Contact contact) {
        final String displayName = getDisplayNameForContact(contact);
        // shouldDisplayFirstLetter being true means a first or last name is non-empty, so the
        // display name has a first character here. Everything else goes under "#".
        return shouldDisplayFirstLetter(contact) ?
                String.valueOf(displayName.charAt(0)).toUpperCase() : "#";
    }

    @SuppressLint("DefaultLocale")
    protected static boolean shouldDisplayFirstLetter(@NonNull final Contact contact) {
        // Either name alone is enough: first name "42" with last name "Lee" counts as starting
        // with a letter.
        return (contact.getFirstName() != null && doesStartWithLetter(contact.getFirstName()))
                || (contact.getLastName() != null && doesStartWithLetter(contact.getLastName()));
    }

    private static boolean doesStartWithLetter(final String str) {
        boolean doesStartWithLetter = false;
        if (str != null && str.length() > 0) {
            char c = str.charAt(0);
            // Only ASCII letters count, so a name beginning with an accented or non-Latin letter,
            // or with a digit, falls under "#".
            doesStartWithLetter = c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
        }
        return doesStartWithLetter;
    }

    @NonNull
    private static String unitInfoToText(ContactUnit unit) {
        // Any other value, including null, gives empty text.
        if (unit == ContactUnit.SCHOOL) {
            return "MY SCHOOL";
        } else if (unit == ContactUnit.DISTRICT) {
            return "MY LOCAL";
        } else {
            return "";
        }
    }
}
