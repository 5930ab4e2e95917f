/*
 * Represents one person record returned by a campaign lookup and converts it into the app's
 * general Contact model. Gson fills the package-private fields by serialized name. The public
 * getters turn a missing uuid or name into an empty string, while toContact copies the raw fields,
 * so nulls pass through to the Address and Contact setters.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class CampaignContact {
    @SerializedName("uuid")
    String uuid;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("city")
    String city;
    @SerializedName("state")
    String state;
    @SerializedName("unit")
    String unit;

    /**
     * No-argument constructor used by Gson's reflective creation; it is package-private, so
     * outside this package instances come only from deserialization.
     */
    CampaignContact() {
    }

    public String getUuid() {
        return StringUtils.defaultString(uuid);
    }

    public String getFirstName() {
        return StringUtils.defaultString(firstName);
    }

    public String getLastName() {
        return StringUtils.defaultString(lastName);
    }

    /**
     * Adds a space and the last name only when a last name exists. First "Ann" with last "Lee"
     * gives "Ann Lee", first "Ann" with no last name gives "Ann", and with neither name the result
     * is an empty string.
     */
    public String getFullName() {
        String name = getFirstName();
        if (getLastName().isEmpty()) {
            return name;
        } else {
            return name + ' ' + getLastName();
        }
    }

    /**
     * Converts the raw unit text through ContactUnit.from on every call; that method receives null
     * when the JSON had no unit.
     */
    public ContactUnit getUnit() {
        return ContactUnit.from(unit);
    }

    /**
     * Builds a single-address Contact marked as a campaign contact. The address carries only uuid,
     * state and city. The names are the raw fields rather than the defaulted getter values, so a
     * missing name stays null here.
     */
    public Contact toContact() {
        Address address = new Address();
        address.setUuid(uuid);
        address.setState(state);
        address.setCity(city);

        Contact contact = new Contact();
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        contact.setAddresses(Collections.singletonList(address));
        contact.setCampaignContact(true);
        contact.setUnit(getUnit());
        return contact;
    }

    /**
     * City, state and unit are left out, so two records with the same uuid and names but different
     * locations compare equal. hashCode uses the same three fields, which keeps sets and maps
     * consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CampaignContact that = (CampaignContact) o;
        return Objects.equals(uuid, that.uuid) &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(lastName, that.lastName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, firstName, lastName);
    }

    @Override
    public String toString() {
        return "CampaignContact{" +
                "uuid='" + uuid + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
