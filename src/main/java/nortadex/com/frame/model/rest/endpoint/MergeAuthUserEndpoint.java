/*
 * Sends a merge user submission to FrameClient's authMergeUserPost and emits the JSON reply. The
 * payload is checked first, and the client call runs on the io scheduler once someone subscribes.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.MergeUserSubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class MergeAuthUserEndpoint implements IEndpoint {
    private final FrameClient frameClient;

    public MergeAuthUserEndpoint(FrameClient frameClient) {
        this.frameClient = frameClient;
    }

    @Override
    public Observable<JsonElement> request(Optional<?> params) {
        final Optional<MergeUserSubmission> mergeUserOpt = params.toType(MergeUserSubmission.class);

        // A payload that toType cannot supply gives an Observable that fails with
        // NotValidRequestPayload. It does no scheduling and makes no client call.
        if (mergeUserOpt.isPresent()) {
            return Observable.create(new Observable.OnSubscribe<JsonElement>() {
                @Override
                public void call(Subscriber<? super JsonElement> subscriber) {
                    // Runs per subscription rather than when request() returns, so two subscribers
                    // send two merge requests. Each emits one reply and then completes.
                    subscriber.onNext(frameClient.authMergeUserPost(mergeUserOpt.get()));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io());
        } else {
            return Observable.error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
        }
    }
}
