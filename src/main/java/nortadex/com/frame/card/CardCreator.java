/*
 * Holds one postcard being composed, in a single PostcardInfo owned by a process-wide singleton,
 * and turns it into submission objects for the server. Screens fill it step by step through the
 * chaining setters, which return this. assemblePostcard builds a one-recipient submission from the
 * recipient and the selected address. assembleCampaignPostcard builds one campaign submission
 * holding an entry for every address of every campaign recipient. The recipient must be set before
 * any call that reads or replaces the selected address, because those calls dereference it. State
 * lasts across screens until clear() is called.
 */
package nortadex.com.frame.card;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nortadex.com.frame.model.rest.aws.entity.Address;
import nortadex.com.frame.model.rest.aws.entity.CampaignItem;
import nortadex.com.frame.model.rest.aws.entity.CampaignPostcardContact;
import nortadex.com.frame.model.rest.aws.entity.CampaignPostcardSubmission;
import nortadex.com.frame.model.rest.aws.entity.CampaignSenderData;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.NormalizedAddress;
import nortadex.com.frame.model.rest.aws.entity.PartialAddress;
import nortadex.com.frame.model.rest.aws.entity.PostcardContact;
import nortadex.com.frame.model.rest.aws.entity.PostcardSubmission;
import nortadex.com.frame.model.rest.aws.entity.SocialMailOption;

import org.apache.commons.lang3.StringUtils;

public class CardCreator {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one object
     * and its postcard state.
     */
    private static CardCreator instance = new CardCreator();
    private final PostcardInfo postcardInfo = new PostcardInfo();


    private CardCreator() {
    }

    public void addCardImageUrl(String url) {
        postcardInfo.cardImageUrl = url;
    }

    public String getCardImageUrl() {
        return postcardInfo.cardImageUrl;
    }

    /**
     * Choosing a local image also assigns a new random UUID, so getUuid returns null until this
     * method has been called once.
     */
    public CardCreator setCardImageLocalUrl(@NonNull final String url) {
        postcardInfo.uuid = generateUuid();
        postcardInfo.cardImageUrlLocal = url;
        return this;
    }

    /**
     * The Contact reference itself is stored, so setNormalizedAddress later writes into the list
     * returned by this contact's getAddresses().
     */
    public CardCreator setRecipient(@NonNull final Contact recipient) {
        postcardInfo.recipient = recipient;
        return this;
    }

    public void addMessage(String message) {
        postcardInfo.message = message;
    }

    public String getCardImageLocalUrl() {
        return postcardInfo.cardImageUrlLocal;
    }

    public Contact getRecipient() {
        return postcardInfo.recipient;
    }

    public String getMessage() {
        return postcardInfo.message;
    }

    /**
     * The index is not checked here; it is only applied later against the recipient's address
     * list, where an out-of-range value makes List.get or List.set throw
     * IndexOutOfBoundsException.
     */
    public CardCreator setSelectedAddressIndex(int index) {
        postcardInfo.selectedAddressIndex = index;
        return this;
    }

    public Address getSelectedAddress() {
        return postcardInfo.getSelectedAddress();
    }

    public PartialAddress getPartialAddress() {
        return postcardInfo.selectedAddressToPartial();
    }

    /**
     * Needs a recipient already set, since the selected entry of its address list is replaced by
     * an Address built from the normalized values.
     */
    public CardCreator setNormalizedAddress(NormalizedAddress normalizedAddress) {
        postcardInfo.setNormalizedAddress(normalizedAddress);
        return this;
    }

    public NormalizedAddress getNormalizedAddress() {
        return postcardInfo.normalizedAddress;
    }

    public UUID getUuid() {
        return postcardInfo.uuid;
    }

    public CardCreator setCampaignItem(CampaignItem campaignItem) {
        postcardInfo.campaignItem = campaignItem;
        return this;
    }

    private static UUID generateUuid() {
        return UUID.randomUUID();
    }

    public CardCreator setCampaignRecipients(List<Contact> recipients) {
        postcardInfo.setCampaignRecipients(recipients);
        return this;
    }

    public List<Contact> getCampaignRecipients() {
        return postcardInfo.getCampaignRecipients();
    }

    /**
     * Returns null when there is no campaign item or it has no mail option, so callers must handle
     * a missing template.
     */
    public String getDefaultCampaignMessageTemplate() {

        CampaignItem campaignItem = getCampaignItem();
        if (campaignItem == null || campaignItem.getCampaignMailOption() == null) {
            return null;
        }

        return campaignItem.getCampaignMailOption().getMessage();
    }

    /**
     * Keys are placeholder names without braces; getCampaignMessageWithPlaceholders wraps each one
     * as {key} before replacing it. Most values are star markers that end up highlighted. With a
     * blank sender name, {SenderFirstName} maps to itself, so the placeholder survives the
     * replacement unchanged.
     */
    public Map<String, String> getDefaultCampaignMessageParameters() {

        CampaignSenderData senderData = getCampaignSenderData();
        String senderFirstName =
                senderData != null && StringUtils.isNotBlank(senderData.getFirstName()) ? senderData.getFirstName() : "";

        Map<String, String> map = new HashMap<>();

        map.put("Firstname", "*Firstname");
        map.put("RecipientFirstName", "*RecipientFirstName");
        // Keep the placeholder when the sender's first name is not known yet.
        senderFirstName = senderFirstName.isEmpty() ? "{SenderFirstName}" : senderFirstName;
        map.put("SenderFirstName", senderFirstName);
        map.put("CANDIDATE_WITHOFFICE", "*MyDistrictCandidate");
        map.put("CANDIDATE_NAME", "*CandidateName");

        return map;
    }

    public CampaignItem getCampaignItem() {
        return postcardInfo.campaignItem;
    }

    /**
     * After a reset, shouldSilentlyOnboardNewUser returns false and assembleCampaignPostcard sends
     * a null sender address uuid.
     */
    public CardCreator resetCampaignSenderData() {
        // explicit null value will indicate it has been reset
        setCampaignSenderData(null);
        return this;
    }

    public CardCreator setCampaignSenderData(CampaignSenderData campaignSenderData) {
        postcardInfo.campaignSenderData = campaignSenderData;
        return this;
    }

    public CampaignSenderData getCampaignSenderData() {
        return postcardInfo.campaignSenderData;
    }

    /**
     * True only when all four checks pass and the mail option type is not friends. For example,
     * sender data with full data and a mail option of any other type gives true, while missing
     * sender data gives false before the campaign item is even read.
     */
    public boolean shouldSilentlyOnboardNewUser() {

        CampaignSenderData newUserData  = getCampaignSenderData();
        CampaignItem       campaignItem = getCampaignItem();

        if (newUserData == null) {
            return false;
        }
        if (!newUserData.hasFullData()) {
            return false;
        }
        if (campaignItem == null) {
            return false;
        }
        if (campaignItem.getCampaignMailOption() == null) {
            return false;
        }

        return campaignItem.getCampaignMailOption().getType() != SocialMailOption.friends;
    }

    /**
     * Uses the remote image URL, not the local one, and needs a non-null recipient with a valid
     * selected address index, because createSubmissionForContact dereferences both.
     */
    public PostcardSubmission assemblePostcard() {
        PostcardSubmission postcardSubmission = new PostcardSubmission();

        postcardSubmission.setMessage(postcardInfo.message);
        postcardSubmission.setImageUrl(postcardInfo.cardImageUrl);
        postcardSubmission.setRecipient(createSubmissionForContact(postcardInfo.recipient));

        return postcardSubmission;
    }

    /**
     * Needs a campaign item with a campaign and a mail option; a missing one throws
     * NullPointerException. The sender address id goes through stripToNull, so a blank id becomes
     * null and an id with spaces on either side is trimmed.
     */
    @NonNull
    public CampaignPostcardSubmission assembleCampaignPostcard() {

        CampaignSenderData senderData = getCampaignSenderData();
        String senderAddressUuid = senderData == null
                ? null
                : StringUtils.stripToNull(senderData.getAddressId());

        return new CampaignPostcardSubmission()
                .setMessage(postcardInfo.message)
                .setImageUrl(postcardInfo.cardImageUrl)
                .setRecipients(createCampaignSubmissionForContacts(postcardInfo.campaignRecipients))
                .setCampaignId(postcardInfo.campaignItem.getCampaign().getId())
                .setSenderAddressUuid(senderAddressUuid)
                // send the postcard's campaign type
                .setSocialMailOption(getCampaignItem().getCampaignMailOption().getType().toString());
    }

    /**
     * Flattens recipients into one entry per address, keeping order. Two contacts with three and
     * zero addresses give three entries.
     */
    private List<CampaignPostcardContact> createCampaignSubmissionForContacts(List<Contact> contacts) {

        List<CampaignPostcardContact> campaignPostcardContacts = new ArrayList<>();

        for (Contact contact : contacts) {
            campaignPostcardContacts.addAll(createCampaignSubmissionForContact(contact));
        }

        return campaignPostcardContacts;
    }

    private List<CampaignPostcardContact> createCampaignSubmissionForContact(Contact contact) {

        List<CampaignPostcardContact> campaignPostcardContacts = new ArrayList<>();

        for (Address address : contact.getAddresses()) {
            campaignPostcardContacts.add(new CampaignPostcardContact(contact.getId(), address));
        }

        return campaignPostcardContacts;
    }

    /**
     * The address always comes from postcardInfo's selected index. It matches this contact only
     * because assemblePostcard passes postcardInfo.recipient.
     */
    private PostcardContact createSubmissionForContact(Contact contact) {
        PostcardContact postcardContact = new PostcardContact();

        postcardContact.setFirstName(contact.getFirstName());
        postcardContact.setLastName(contact.getLastName());
        postcardContact.setId(contact.getId());
        // only the selected address is submitted
        List<Address> addresses = Collections.singletonList(postcardInfo.getSelectedAddress());
        postcardContact.setAddresses(addresses);

        return postcardContact;
    }

    public void clear() {
        postcardInfo.clear();
    }

    /**
     * Works in three passes. Every {key} is replaced with its value, or with an empty string when
     * the value is null. Then the literal *SenderFirstName is replaced with the known sender name.
     * Last, star markers are highlighted. For example, "Hi {RecipientFirstName},
     * {SenderFirstName}" with the default map and a sender named Ann becomes "Hi
     * *RecipientFirstName, Ann", with *RecipientFirstName given the background colour.
     */
    public SpannableString getCampaignMessageWithPlaceholders(
            @NonNull String originalMessage, @NonNull Map<String, String> parameters, int bgColor) {

        String message = originalMessage;
        for (String key : parameters.keySet()) {
            String bracketKey = "{" + key + "}";
            String value = parameters.get(key);
            if (value != null) {
                message = message.replace(bracketKey, value);
            } else {
                message = message.replace(bracketKey, "");
            }
        }

        // replace the sender first name marker with the sender's first name, when it is known
        CampaignSenderData senderData = getCampaignSenderData();
        if (senderData != null && senderData.getFirstName() != null) {
            message = message.replace("*SenderFirstName", senderData.getFirstName());
        }

        // Highlight every remaining marker that starts with a * followed by a capitalized word.
        SpannableString spannableString = new SpannableString(message);
        // The scan does not depend on the entry, so every entry except SenderFirstName reruns the
        // same scan over the whole message. A map that holds nothing but SenderFirstName
        // highlights nothing.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {

            // the sender first name is never highlighted
            String key = entry.getKey();
            if ("SenderFirstName".equals(key)) {
                continue;
            }

            // Matches a star, one capital letter, then at least one more letter. *Firstname
            // matches, but a lone *A does not.
            Pattern pattern = Pattern.compile("[*][A-Z][A-Za-z]+");
            Matcher matcher = pattern.matcher(message);
            while (matcher.find()) {
                spannableString.setSpan(
                        new BackgroundColorSpan(bgColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        return spannableString;
    }

    /**
     * Shared mutable state behind the singleton. campaignRecipients is a list owned here that is
     * only ever refilled, never replaced.
     */
    private static class PostcardInfo {
        private String cardImageUrl;
        private String cardImageUrlLocal;
        private UUID uuid;
        private String message;
        private CampaignSenderData campaignSenderData;
        private NormalizedAddress normalizedAddress;
        private final List<Contact> campaignRecipients;
        private Contact recipient;
        private int selectedAddressIndex;
        private CampaignItem campaignItem;

        /**
         * Resets every field except uuid, which changes only when setCardImageLocalUrl picks a new
         * image.
         */
        void clear() {
            cardImageUrl = null;
            cardImageUrlLocal = null;
            recipient = null;
            message = null;
            selectedAddressIndex = 0;
            normalizedAddress = null;
            campaignRecipients.clear();
            campaignItem = null;
            campaignSenderData = null;
        }

        PostcardInfo() {
            campaignRecipients = new ArrayList<>();
        }

        /**
         * Throws NullPointerException without a recipient, and IndexOutOfBoundsException when the
         * index is outside the recipient's address list.
         */
        Address getSelectedAddress() {
            return recipient.getAddresses().get(selectedAddressIndex);
        }

        /**
         * Null fields of the selected address become empty strings, so a missing second address
         * line yields "" rather than null.
         */
        PartialAddress selectedAddressToPartial() {
            Address toCopy = getSelectedAddress();
            PartialAddress addrToReturn = new PartialAddress();
            addrToReturn.setAddress1(StringUtils.defaultString(toCopy.getAddress1()));
            addrToReturn.setAddress2(StringUtils.defaultString(toCopy.getAddress2()));
            addrToReturn.setCity(StringUtils.defaultString(toCopy.getCity()));
            addrToReturn.setState(StringUtils.defaultString(toCopy.getState()));
            addrToReturn.setZip(StringUtils.defaultString(toCopy.getZip()));
            addrToReturn.setCountry(StringUtils.defaultString(toCopy.getCountry()));

            return addrToReturn;
        }

        /**
         * The selected address is read for its id before its slot is overwritten, so the
         * replacement Address keeps the original id.
         */
        void setNormalizedAddress(NormalizedAddress normalizedAddress) {
            this.normalizedAddress = normalizedAddress;
            recipient.getAddresses().set(selectedAddressIndex,
                    fromNormalized(getSelectedAddress().getId(), normalizedAddress));
        }

        /**
         * Copies the elements into the owned list, so later changes to the caller's list are not
         * seen here; a null argument makes addAll throw NullPointerException.
         */
        void setCampaignRecipients(List<Contact> campaignRecipients) {
            this.campaignRecipients.clear();
            this.campaignRecipients.addAll(campaignRecipients);
        }

        /**
         * Returns a read-only view, not a snapshot, so later setCampaignRecipients calls show
         * through it.
         */
        List<Contact> getCampaignRecipients(){
            return Collections.unmodifiableList(campaignRecipients);
        }

        /**
         * Only the id is carried over from the old address; every other field comes from the
         * normalized one.
         */
        private Address fromNormalized(Integer addressId, NormalizedAddress normalizedAddress) {
            Address address = new Address();
            address.setId(addressId);
            address.setAddress1(normalizedAddress.getAddress1());
            address.setAddress2(normalizedAddress.getAddress2());
            address.setCountry(normalizedAddress.getCountry());
            address.setState(normalizedAddress.getState());
            address.setCity(normalizedAddress.getCity());
            address.setZip(normalizedAddress.getZip());
            return address;
        }
    }

    /**
     * Returns the single shared instance created at class load.
     */
    public static CardCreator getInstance() {
        return instance;
    }
}
