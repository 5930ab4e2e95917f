/*
 * Models the rows of a recipient list as one of three item kinds, a contact, a section header or a
 * find-campaign button, each created through a static factory. Code holding an item checks its
 * kind with the is methods. Each of these defaults to false and is overridden to true by one of
 * the three nested classes. The item is then narrowed with toInstanceOf to reach getContact,
 * getTitle or getButtonName.
 */
package nortadex.com.frame.contacts.view.select;

import androidx.annotation.NonNull;

import nortadex.com.frame.model.rest.aws.entity.Contact;

public interface RecipientAdapterItem {

    static RecipientAdapterItem fromContact(@NonNull Contact contact) {
        return new ContactItem(contact);
    }

    static RecipientAdapterItem fromHeader(@NonNull String title) {
        return new HeaderItem(title);
    }

    static RecipientAdapterItem fromCampaign() {
        return new FindCampaignButtonItem();
    }

    default boolean isContactItem() {
        return false;
    }

    default boolean isHeaderItem() {
        return false;
    }

    default boolean isCampaignButtonItem() {
        return false;
    }

    /**
     * clazz.cast throws ClassCastException when this item is not of the requested class, so check
     * the matching is method first.
     */
    default <T extends RecipientAdapterItem> T  toInstanceOf(Class<T> clazz) {
        return clazz.cast(this);
    }

    class ContactItem implements RecipientAdapterItem {
        private final Contact contact;

        public ContactItem(@NonNull Contact contact) {
            this.contact = contact;
        }

        public Contact getContact() {
            return contact;
        }

        @Override
        public boolean isContactItem() {
            return true;
        }
    }

    class HeaderItem implements RecipientAdapterItem {
        private final String title;

        public HeaderItem(@NonNull String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public boolean isHeaderItem() {
            return true;
        }
    }

    class FindCampaignButtonItem implements RecipientAdapterItem {

        public FindCampaignButtonItem() {

        }

        public String getButtonName() {
            // The label is fixed, so every campaign button item shows the same text.
            return "Find My Campaign";
        }

        @Override
        public boolean isCampaignButtonItem() {
            return true;
        }
    }
}
