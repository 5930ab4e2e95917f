/*
 * Shows contacts in a RecyclerView as one flat list of letter headers and contact rows, and gives
 * fast-scroll section labels. swapContactData sorts the incoming contacts by display name and
 * moves those whose first and last names don't begin with an ASCII letter to the end. It keeps the
 * sorted contacts as a master list and builds the shown list, putting a String header before the
 * first contact of each section. filter rebuilds the shown list from the master list by a name
 * search, and both methods refresh the whole list. Whether an entry is a String or a Contact
 * decides its view type, holder and binding, and row taps go to the callback.
 */
package nortadex.com.frame.contacts.view.select;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nortadex.com.frame.R;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.Contacts;

import org.apache.commons.lang3.StringUtils;

public class RecepientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder: headers are 0,
     * contacts 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final String BLANK = " ";
    private static final String COMMA_BLANK = ", ";

    /**
     * Used only to read string resources for the address line.
     */
    private Context mContext;

    private ContactClickCallback mContactClickCallback;
    //Object can be Contact entity or Letter header
    private List<Object> contactsAndHeaders;
    /**
     * Sorted master list filled by swapContactData. filter always searches this list, not the rows
     * currently shown, so clearing the query brings every contact back.
     */
    private Contacts initialContactEntityList;

    /**
     * Both lists start empty, so getItemCount is 0 until the first swapContactData.
     */
    public RecepientListAdapter(@NonNull Context context, @NonNull ContactClickCallback contactClickCallback) {
        mContext = context;
        mContactClickCallback = contactClickCallback;
        initialContactEntityList = new Contacts();
        contactsAndHeaders = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_recepient_item,
                    parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_header,
                    parent, false);
            return new HeaderViewHolder(view);
        } else {
            // Only the two values from getItemViewType should arrive here. Any other value means
            // the two methods disagree.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder type was chosen from this same entry, so the casts below hold as long as the
        // list is not replaced without a notify.
        Object obj = contactsAndHeaders.get(position);

        if (holder instanceof ItemViewHolder) {

            Contact contact = (Contact) obj;
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.mRecepientName.setText(displayNameForContact(contact));
            // With exactly one address the line shows "City, State", or just one of them. For
            // example, city "Austin" and state "TX" give "Austin, TX". If both are empty it falls
            // back to the count and the address label, which here is "1 " followed by that string.
            if (contact.getAddresses().size() == 1) {
                String state = StringUtils.defaultIfEmpty(contact.getAddresses().get(0).getState(), "");
                String city = StringUtils.defaultIfEmpty(contact.getAddresses().get(0).getCity(), "");
                if (state.isEmpty()) {
                    state = city;
                } else if (!city.isEmpty()) {
                    state = city + COMMA_BLANK + state;
                }
                String addressText = state.isEmpty() ? contact.getAddresses().size() + BLANK + mContext.getString(R.string.address_text) : state;
                itemViewHolder.mRecepientAddress.setText(addressText);
            } else if (contact.getAddresses().size() > 1) {
                itemViewHolder.mRecepientAddress.setText(mContext.getString(R.string.recepient_list_multiple_address));
            } else {
                // Clearing the text matters because a recycled holder could still show another
                // contact's address.
                itemViewHolder.mRecepientAddress.setText(null);
            }

            // The listener reads the contact at the bound position when clicked. Only the edit
            // callback is called from this adapter.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContactClickCallback.onContactEditClick((Contact) contactsAndHeaders.get(position));
                }
            });

        } else if (holder instanceof HeaderViewHolder) {

            // Header entries are the section strings themselves.
            String character = (String) obj;
            ((HeaderViewHolder) holder).mTextView.setText(character);

        }
    }

    @Override
    public int getItemCount() {
        return contactsAndHeaders.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * Headers and contacts share one list, so the entry's runtime type alone decides the row kind.
     */
    private boolean isPositionHeader(int position) {
        Object obj = contactsAndHeaders.get(position);
        return obj instanceof String;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textView)
        TextView mTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_recepient_address)
        TextView mRecepientAddress;
        @BindView(R.id.item_recepient_name)
        TextView mRecepientName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    //------------------------------------------------------------------
    // Public methods
    //-----------------------------------------------------------------

    public void swapContactData(Contacts newContactEntityList) {
        // sortContacts reorders the caller's list in place, and the master list is cleared and
        // refilled so it holds only the newest data.
        initialContactEntityList.clear();
        newContactEntityList = sortContacts(newContactEntityList);
        initialContactEntityList.addAll(newContactEntityList);
        // The shown list is rebuilt from the full set, which drops any active filter text.
        contactsAndHeaders = listWithContactsAndHeaders(newContactEntityList);
        notifyDataSetChanged();
    }

    //contactEntities should be sorted before using this method, as this method find unic letters
    private List<Object> listWithContactsAndHeaders(Contacts contactEntities) {
        // For each contact it scans the entries built so far for a header equal to its section
        // name, ignoring case. It adds a header only if none exists, then appends the contact.
        // Example: Anna, adam, Bob gives A, Anna, adam, B, Bob. With unsorted input, a contact
        // whose section already appeared lands under whatever header came last.
        List<Object> listWithContactsAndHeaders = new ArrayList<>();

        for (Contact contactEntity : contactEntities) {
            boolean isSectionNamePresent = false;
            String newSectionName = getSectionNameForContact(contactEntity);
            for (Object o : listWithContactsAndHeaders) {
                if (o instanceof String && o.toString().compareToIgnoreCase(newSectionName) == 0) {
                    isSectionNamePresent = true;
                    break;
                }
            }
            if (!isSectionNamePresent) {
                listWithContactsAndHeaders.add(newSectionName);
            }

            listWithContactsAndHeaders.add(contactEntity);
        }

        return listWithContactsAndHeaders;
    }

    private Contacts sortContacts(@NonNull Contacts input) {

        // Case-insensitive order by display name, made by lower-casing both sides, so "bob" sorts
        // before "Carl".
        Collections.sort(input, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
               return displayNameForContact(lhs).toLowerCase().compareTo(displayNameForContact(rhs).toLowerCase());
            }
        });

        // Contacts whose name doesn't start with a letter go to the end
        List<Contact> contactsWithoutStartLetter = new ArrayList<>();
        // Collects contacts whose first and last names both fail to start with an ASCII letter.
        // This includes contacts named only by email, phone or address.
        for (Contact contactEntity : input) {
            if (!shouldDisplayFirstLetter(contactEntity)) {
                contactsWithoutStartLetter.add(contactEntity);
            }
        }

        // Removing and then re-appending keeps each group in its sorted order: lettered contacts
        // first, the rest after.
        input.removeAll(contactsWithoutStartLetter);

        input.addAll(contactsWithoutStartLetter);

        return input;
    }

    /**
     * An empty query rebuilds the sections from the full master list. Otherwise it keeps contacts
     * whose display name contains the query, ignoring case, so "an" matches "Joanna" and "ANDY".
     * The master list is already sorted, so the subset stays sorted as listWithContactsAndHeaders
     * requires. A null query throws on isEmpty.
     */
    public void filter(String charText) {
        if (charText.isEmpty()) {
            contactsAndHeaders = listWithContactsAndHeaders(initialContactEntityList);
        } else {
            Contacts contactEntities = new Contacts();
            for (Contact contactEntity : initialContactEntityList) {
                boolean isContainsInName = displayNameForContact(contactEntity).toLowerCase().contains(charText.toLowerCase());
                if (isContainsInName) {
                    contactEntities.add(contactEntity);
                }
            }
            contactsAndHeaders = listWithContactsAndHeaders(contactEntities);
        }

        notifyDataSetChanged();
    }

    /**
     * Takes the first non-empty source in this order: "first last", first name alone, last name,
     * email, phone number, the first address's first line, and otherwise "". Example: an empty
     * first name and last name "Lee" give "Lee". Sorting, filtering and section letters all depend
     * on this, so changing it changes all three.
     */
    private String displayNameForContact(Contact contact) {
        String name;
        if (!StringUtils.isEmpty(contact.getFirstName())) {
            if (!StringUtils.isEmpty(contact.getLastName())) {
                name = contact.getFirstName() + BLANK + contact.getLastName();
            } else {
                name = contact.getFirstName();
            }
        } else {
            if (!StringUtils.isEmpty(contact.getLastName())) {
                name = contact.getLastName();
            } else {
                if (!StringUtils.isEmpty(contact.getEmail())) {
                    name = contact.getEmail();
                } else {
                    if (!StringUtils.isEmpty(contact.getPhoneNumber())) {
                        name = contact.getPhoneNumber();
                    } else {
                       name = !contact.getAddresses().isEmpty() && !StringUtils.isEmpty(contact.getAddresses().get(0).getAddress1()) ? contact.getAddresses().get(0).getAddress1() : "";
                    }
                }
            }
        }

        return name;
    }

    //------------------------------------------------------------------
    // SectionedAdapter
    //-----------------------------------------------------------------


    @NonNull
    @Override
    public String getSectionName(int position) {
        // Label for the fast-scroll bubble. A contact position gives its section letter or "#", a
        // header position gives its own text, and a position past the end gives "ZZZ".
        return position < contactsAndHeaders.size() ?
                contactsAndHeaders.get(position) instanceof Contact ?
                        getSectionNameForContact((Contact)contactsAndHeaders.get(position))
                        : contactsAndHeaders.get(position) instanceof String ?
                        (String)contactsAndHeaders.get(position) : "ZZZ" : "ZZZ";
    }


    //First letter of the display name, or "#" when the contact's name doesn't start with a letter
    private String getSectionNameForContact(Contact contact) {
        // A letter is used only when a first or last name is lettered and the display name itself
        // starts with a letter. First name "9lives" and last name "Smith" give "#", because
        // "9lives Smith" starts with a digit.
        String name = displayNameForContact(contact);
        if (shouldDisplayFirstLetter(contact) && doesStartWithLetter(name)) {
            return String.valueOf(name.charAt(0)).toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * True when the first or last name is non-null and starts with an ASCII letter. Email, phone
     * and address are not checked.
     */
    private boolean shouldDisplayFirstLetter(Contact contact) {
        return (contact.getFirstName() != null && doesStartWithLetter(contact.getFirstName()))
                || (contact.getLastName() != null && doesStartWithLetter(contact.getLastName()));
    }

    private static boolean doesStartWithLetter(String value) {
        if (value != null && value.length() > 0) {
            Character ch = value.charAt(0);
            // Only ASCII A–Z (65–90) and a–z (97–122) count, so accented or non-Latin initials are
            // treated as non-letters.
            return (ch >= 65 && ch <= 90) || (ch >= 97 && ch <= 122);
        } else {
            return false;
        }
    }

    /**
     * Receives contact actions from the list. In this adapter only onContactEditClick is called,
     * on a row tap.
     */
    public interface ContactClickCallback {
        void onContactEditClick(Contact contact);
        void onContactDeleteClick(Contact contact);
        void onContactSendClick(Contact contact);
    }
}
