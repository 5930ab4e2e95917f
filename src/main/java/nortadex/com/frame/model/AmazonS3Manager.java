/*
 * Single shared S3 access point built on the Cognito credentials from AuthManager. It uploads
 * images and turns stored object URLs into time-limited signed links. uploadImage wraps a
 * TransferUtility upload in an Observable that emits one status, carrying the object's path-style
 * URL, when the upload completes. getS3PublicUrl parses such a URL back into bucket and key,
 * presigns a GET valid for an hour, and caches the result under the input string for that hour.
 * Both depend on the path-style setting made in the instance initializer.
 */
package nortadex.com.frame.model;

import com.amazonaws.HttpMethod;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.fewlaps.quitnowcache.QNCache;
import com.fewlaps.quitnowcache.QNCacheBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Emitter;
import rx.Observable;

public enum AmazonS3Manager {
  Instance;

  private static final long ONE_HOUR = 1000L * 60L * 60L;
  private static final String SLASH_DELIMITER = "/";
  private static final String UTF_8_CHARSET = "UTF-8";

  /**
   * Read once when the enum is first used, so AuthManager must be ready by then; the same provider
   * signs every request and supplies the identity id used in upload keys.
   */
  private final CognitoCachingCredentialsProvider credentialsProvider = AuthManager.Instance.getAwsCredentialsProvider();
  private final AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);

  {
    // The local S3 store, bucket in the path (s3_service's trailing slash would double the path's).
    s3Client.setEndpoint(StringUtils.removeEnd(stringByResId(R.string.s3_service), SLASH_DELIMITER));
    // Path-style keeps the bucket as the first path segment, which is the layout getS3PublicUrl
    // parses.
    s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
  }

  /**
   * Keys keep their case, as S3 object keys do, so each object gets its own cached presigned URL.
   */
  private final QNCache<URL> cachedUrls = new QNCacheBuilder().setCaseSensitiveKeys(true).createQNCache();

  /*
   @image - image for upload to Amazon S3, stored under the user's identity id with a random file name
   */
  public Observable<ProfilePictureUploadStatus> uploadImage(final File image) {
    // The checks run in order, and each one ends the stream with an error before any transfer
    // starts; LATEST backpressure keeps only the newest status if the subscriber lags.
    return Observable.create(emitter -> {
      if (!ConnectivityProvider.isNetworkAvailable()) {
        emitter.onError(new FrameApiException(FrameApiException.ErrorCode.NoInternetConnection));
        return;
      }
      if (AuthManager.Instance.isAnonymousUser()) {
        emitter.onError(new Exception(stringByResId(R.string.user_not_logged_error)));
        return;
      }
      final String userId = credentialsProvider.getIdentityId();
      if (StringUtils.isBlank(userId)) {
        emitter.onError(new Exception(stringByResId(R.string.user_blank_id_error)));
        return;
      }

      // E.g. photo.jpg under identity id1 becomes id1/<32 random characters>.jpg; a file with no
      // extension gets a key ending in a dot.
      final String fileKey = RandomStringUtils.randomAlphanumeric(32) + "." + FilenameUtils.getExtension(image.getPath());
      final String s3KeyName = userId + SLASH_DELIMITER + fileKey;

      // Laid out as service address, bucket, then key, so getS3PublicUrl can split it back into
      // bucket and key.
      final String imageUploadUrl = stringByResId(R.string.s3_service) + "example-bucket" + SLASH_DELIMITER + s3KeyName;

      TransferUtility transferUtility = TransferUtility.builder()
        .s3Client(s3Client)
        .context(FrameApplication.getInstance())
        .build();
      TransferObserver uploadObserver = transferUtility.upload("example-bucket", s3KeyName, image);

      int uploadObserverId = uploadObserver.getId();
      // Unsubscribing cancels the transfer by its id.
      emitter.setCancellation(() -> transferUtility.cancel(uploadObserverId));

      uploadObserver.setTransferListener(new TransferListener() {
        @Override
        public void onStateChanged(int id, TransferState state) {
          // Only COMPLETED emits, and then just once before completing; a cancel removes the
          // stored transfer record without signalling the subscriber, and progress updates are
          // ignored.
          if (state == TransferState.COMPLETED) {
            emitter.onNext(new ProfilePictureUploadStatus(state, imageUploadUrl));
            emitter.onCompleted();
          } else if (state == TransferState.CANCELED) {
            transferUtility.deleteTransferRecord(uploadObserverId);
          }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        }

        @Override
        public void onError(int id, Exception ex) {
          // Transfer failures end the stream with the library's exception.
          emitter.onError(ex);
        }
      });
    }, Emitter.BackpressureMode.LATEST);
  }

  public Optional<URL> getS3PublicUrl(String url) {
    // presigned urls are cached for as long as they stay valid
    if (cachedUrls.contains(url)) {
      return Optional.of(cachedUrls.get(url));
    }

    try {
      // The path is percent-decoded, then split; e.g. path /bucket/id1/abc.jpg gives bucket
      // "bucket" and key "id1/abc.jpg".
      List<String> pathComponents = extractPathComponents(decodeUrl(new java.net.URL(url).getPath()));

      final String bucket = pathComponents.get(0);
      final List<String> objectKeyList = pathComponents.subList(1, pathComponents.size());
      final String key = StringUtils.join(objectKeyList, SLASH_DELIMITER);

      GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(bucket, key, HttpMethod.GET);

      Date expiration = new Date();
      expiration.setTime(expiration.getTime() + ONE_HOUR);
      request.setExpiration(expiration);

      URL s3Url = s3Client.generatePresignedUrl(request);

      cachedUrls.set(url, s3Url, ONE_HOUR);
      return Optional.fromNullable(s3Url);
    } catch (MalformedURLException ignore) {
    }
    // Malformed input gives absent and is not cached, so the next call parses it again.
    return Optional.absent();
  }

  private List<String> extractPathComponents(String urlPath) {
    // Blank segments are dropped, so a leading slash or doubled slashes add no empty names.
    List<String> pathSegments = Arrays.asList(urlPath.split(SLASH_DELIMITER));
    List<String> resultPathSegments = new ArrayList<>();

    for (String pathSegment : pathSegments) {
      if (StringUtils.isNotBlank(pathSegment)) {
        resultPathSegments.add(pathSegment);
      }
    }

    return resultPathSegments;
  }

  private static String decodeUrl(final String url) {
    try {
      // Besides percent escapes, URLDecoder also turns '+' into a space.
      return java.net.URLDecoder.decode(url, UTF_8_CHARSET);
    } catch (UnsupportedEncodingException ignored) {
    }
    // If UTF-8 were unsupported, the path is used undecoded.
    return url;
  }

  private String stringByResId(int resId) {
    return FrameApplication.resources().getString(resId);
  }

  /**
   * Immutable result of a finished upload: the transfer state and the URL under which the object
   * was stored.
   */
  public final static class ProfilePictureUploadStatus {
    private final TransferState transferState;
    private final String uploadingUrl;

    ProfilePictureUploadStatus(TransferState transferState, String uploadingUrl) {
      this.transferState = transferState;
      this.uploadingUrl = uploadingUrl;
    }

    public TransferState getTransferState() {
      return transferState;
    }

    public String getUploadingUrl() {
      return uploadingUrl;
    }

    @Override
    public String toString() {
      return "ProfilePictureUploadStatus{" +
        "transferState=" + transferState +
        ", uploadingUrl='" + uploadingUrl + '\'' +
        '}';
    }
  }
}
