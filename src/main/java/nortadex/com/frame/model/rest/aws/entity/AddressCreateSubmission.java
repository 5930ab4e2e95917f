package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The six parts of a postal address, as sent when creating a contact or a user. Address,
 * PartialAddress and NormalizedAddress extend it. toString gives a readable one-line address.
 */
public class AddressCreateSubmission implements Serializable {

  @SerializedName("address1")
  private String address1 = null;

  @SerializedName("address2")
  private String address2 = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("state")
  private String state = null;

  @SerializedName("zip")
  private String zip = null;

  @SerializedName("country")
  private String country = null;

  /**
   * @return address1
   **/
  public String getAddress1() {
    return address1;
  }

  public void setAddress1(String address1) {
    this.address1 = address1;
  }

  /**
   * @return address2
   **/
  public String getAddress2() {
    return address2;
  }

  public void setAddress2(String address2) {
    this.address2 = address2;
  }

  /**
   * @return city
   **/
  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  /**
   * @return state
   **/
  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  /**
   * @return zip
   **/
  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  /**
   * @return country
   **/
  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  /**
   * For example "12 Main St, Apt 4, Boston, MA 02101". Empty parts are left out; the country is
   * not shown.
   */
  @Override
  public String toString() {
    List<String> parts = new ArrayList<>();
    for (String part : new String[]{address1, address2, city,
        StringUtils.defaultString(state) + " " + StringUtils.defaultString(zip)}) {
      if (StringUtils.isNotBlank(part)) {
        parts.add(part.trim());
      }
    }
    return StringUtils.join(parts, ", ");
  }

}
