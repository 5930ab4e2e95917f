package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A stored postal address: the address parts plus the server id and, for campaign records, the
 * record uuid. Serializable, so address lists can travel in a Bundle.
 */
public class Address extends AddressCreateSubmission {

  @SerializedName("id")
  private Integer id = null;

  @SerializedName("uuid")
  private String uuid = null;

  /**
   * @return id
   **/
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  /**
   * @return uuid
   **/
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
