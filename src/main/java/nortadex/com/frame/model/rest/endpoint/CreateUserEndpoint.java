/*
 * Posts a user info submission through FrameClient and emits the JSON reply. The call runs on the
 * io scheduler once someone subscribes.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.UserInfoSubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class CreateUserEndpoint implements IEndpoint {

  private final FrameClient mFrameClient;

  public CreateUserEndpoint(FrameClient frameClient) {
    mFrameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> params) {
    final Optional<UserInfoSubmission> userInfoOpt = params.toType(UserInfoSubmission.class);

    // A missing or unconvertible payload gives an Observable that fails with
    // NotValidRequestPayload. The client is never reached in that case.
    if (userInfoOpt.isPresent()) {
      return Observable.create(new Observable.OnSubscribe<JsonElement>() {
        @Override
        public void call(Subscriber<? super JsonElement> subscriber) {
          // Each subscriber triggers its own userPost call, which emits one reply and then
          // completes. Nothing runs until subscription.
          subscriber.onNext(mFrameClient.userPost(userInfoOpt.get()));
          subscriber.onCompleted();
        }
      }).subscribeOn(Schedulers.io());
    } else {
      return Observable.error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
    }
  }
}
