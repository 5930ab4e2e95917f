/*
 * Extends the recipient list adapter for large contact lists. Above 1000 contacts, it splits the
 * list once into 27 first-letter buckets and appends them a chunk at a time through
 * showContactsListPart, applying the current filter to each bucket. At 1000 or fewer, it keeps the
 * list and leaves display and filtering to the parent. swapContactData must run before filter or
 * showContactsListPart, since both read allContacts.
 */
package nortadex.com.frame.campaign_select_recipients;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nortadex.com.frame.contacts.view.select.RecipientListAdapter;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.Contacts;

import org.apache.commons.lang3.StringUtils;
import org.parceler.guava.collect.FluentIterable;
import org.parceler.guava.collect.ImmutableList;

public class CampaignRecipientListAdapter  extends RecipientListAdapter {

    /**
     * Index of the next bucket to show; it only grows until refreshList resets it.
     */
    private int showedPartsAmount = 0;
    private Contacts allContacts;
    private ArrayList<Contacts> listParts;
    /**
     * Used only on the large-list path, and kept across chunks until filter changes it.
     */
    private String filter = "";

    public CampaignRecipientListAdapter(Context context, boolean isCampaignRecipients, Delegate delegate) {
        super(context, isCampaignRecipients, delegate);
    }

    @Override
    public void swapContactData(Contacts contacts) {
        if(contacts.size() > 1000){
            // Buckets are built from the first large list, also after a smaller one, and the shown
            // rows start again. Later calls keep those buckets and only show the next chunk.
            if(allContacts == null || allContacts.size() <= 1000) {
                allContacts = contacts;
                refreshList();
                initialContactEntityList.clear();
                initialContactEntityList.addAll(contacts);
                listParts = new ArrayList<>();
                for(int i = 0; i < 27; i++){
                    listParts.add(new Contacts());
                }
                for(Contact item : contacts){
                    // 'a' to 'z' map to buckets 0 to 25, so "Bob" goes to 1. Digits, symbols,
                    // letters outside a to z and an empty name all go to bucket 26.
                    int partNumber = StringUtils.defaultIfEmpty(getDisplayNameForContact(item), "#").toLowerCase().charAt(0) - 'a';
                    if(partNumber >= 0 && partNumber <= 25)
                        listParts.get(partNumber).add(item);
                    else
                        listParts.get(26).add(item);
                }
            }
            showContactsListPart();
        }else{
            allContacts = contacts;
            super.swapContactData(contacts);
        }
    }

    public void showContactsListPart() {
        // Does nothing for lists of 1000 or fewer.
        if(allContacts.size() > 1000) {
            Contacts chunk = new Contacts();
            // Takes whole buckets until the chunk holds at least 15 contacts, so one bucket of 40
            // names is added in full. Under a filter, several nearly empty buckets may be consumed
            // in one call.
            while (chunk.size() < 15 && showedPartsAmount < listParts.size()) {
                Contacts sorted = sortContacts(listParts.get(showedPartsAmount++));
                // Filtering is a case-insensitive substring match on the display name.
                if(filter.isEmpty())
                    chunk.addAll(sorted);
                else {
                    for(Contact item : sorted)
                        if(getDisplayNameForContact(item).toLowerCase().contains(filter.toLowerCase()))
                            chunk.add(item);
                }
            }
            // Appends to the rows already shown; only refreshList clears them.
            allItems.addAll(composeAdapterItems(chunk, !isCampaignRecipients));
            notifyDataSetChanged();
        }
    }

    @Override
    public List<Contact> getSelectedContacts() {
        // Before any swapContactData call there is no list, so an empty result is returned.
        if (allContacts != null) {
            ImmutableList<Contact> unselectedContacts = FluentIterable.from(initialContactEntityList)
                    .filter(contactsEntity -> !contactsEntity.isSelected())
                    .toList();
            // The result is every loaded contact minus those in initialContactEntityList that are
            // not marked selected, removed by Contact equality.
            Contacts selectedContactsData = new Contacts();
            selectedContactsData.addAll(allContacts);
            selectedContactsData.removeAll(unselectedContacts);
            return selectedContactsData;
        } else {
            return new Contacts();
        }
    }

    private Contacts sortContacts(Contacts list) {
        // Sorts the bucket in place by lower-cased display name, so the bucket itself is
        // reordered.
        Collections.sort(list,
                (o1, o2) -> getDisplayNameForContact(o1).toLowerCase().compareTo(getDisplayNameForContact(o2).toLowerCase()));

        if (allContacts.size()<1000) {
            List<Contact> noLetterSection = new ArrayList<>();
            for (Contact contactEntity : list) {
                if (!shouldDisplayFirstLetter(contactEntity)) {
                    noLetterSection.add(contactEntity);
                }
            }
            list.removeAll(noLetterSection);
            list.addAll(noLetterSection);
        }
        return list;
    }

    private void refreshList(){
        // Clears the shown rows and rewinds to the first bucket, so the next chunk starts from
        // 'a'.
        allItems.clear();
        showedPartsAmount = 0;
    }

    @Override
    public void filter(String query) {
        // For a large list, stores the query and rebuilds the rows from the first bucket instead
        // of filtering the rows already shown.
        if(allContacts.size() > 1000) {
            this.filter = query;
            refreshList();
            showContactsListPart();
        }else
            super.filter(query);
    }
}
