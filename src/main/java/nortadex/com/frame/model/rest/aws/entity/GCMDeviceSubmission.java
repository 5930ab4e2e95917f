/*
 * Holds the device id and registration id that Gson writes under device_id and registration_id.
 * Both start null, and the setters store any value, including null, without checks.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body for registering the device for push messages.
 */
public class GCMDeviceSubmission {

  @SerializedName("device_id")
  private String deviceId = null;

  @SerializedName("registration_id")
  private String registrationId = null;

  /**
   * @return deviceId
   **/
  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  /**
   * @return registrationId
   **/
  public String getRegistrationId() {
    return registrationId;
  }

  public void setRegistrationId(String registrationId) {
    this.registrationId = registrationId;
  }
}
