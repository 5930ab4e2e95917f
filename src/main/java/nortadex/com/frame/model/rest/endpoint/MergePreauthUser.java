/*
 * Sends an auth key submission to FrameClient's userPreauthPost and emits the JSON reply. The
 * payload is checked first, and the call runs on the io scheduler once someone subscribes.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.AuthKeySubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class MergePreauthUser implements IEndpoint {
    private final FrameClient frameClient;

    public MergePreauthUser(FrameClient frameClient) {
        this.frameClient = frameClient;
    }

    @Override
    public Observable<JsonElement> request(Optional<?> params) {
        final Optional<AuthKeySubmission> authKeyOpt = params.toType(AuthKeySubmission.class);

        // Without a present AuthKeySubmission, the returned Observable fails with
        // NotValidRequestPayload, and the client is never called.
        if (authKeyOpt.isPresent()) {
            return Observable.create(new Observable.OnSubscribe<JsonElement>() {
                @Override
                public void call(Subscriber<? super JsonElement> subscriber) {
                    // Runs once for each subscriber, on an io thread, emitting one reply and then
                    // completing. Subscribing twice sends the preauth request twice.
                    subscriber.onNext(frameClient.userPreauthPost(authKeyOpt.get()));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io());
        } else {
            return Observable.error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
        }
    }
}
