/*
 * Static entry points to the REST API and S3 singletons, so callers reach them through this class.
 */
package nortadex.com.frame.model;

import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;

public class ApiFacade {
  public static IRestApi restApi() {
    return FrameRestApi.Instance;
  }

  public static AmazonS3Manager s3Manager() {
    return AmazonS3Manager.Instance;
  }
}
