package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Normalization result: the address parts plus whether it succeeded and, when not, the message
 * to show. toString is the readable address shown for confirmation.
 */
public class NormalizedAddress extends AddressCreateSubmission {

  @SerializedName("success")
  private Boolean success = null;

  @SerializedName("return_message")
  private String returnMessage = null;

  /**
   * @return success
   **/
  public Boolean getSuccess() {
    return success;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }

  /**
   * @return returnMessage
   **/
  public String getReturnMessage() {
    return returnMessage;
  }

  public void setReturnMessage(String returnMessage) {
    this.returnMessage = returnMessage;
  }
}
