/*
 * Sends a list of contact ids to FrameClient for deletion and emits the JSON reply. The call runs
 * on the io scheduler once someone subscribes.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.Ids;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class DeleteContactEndpoint implements IEndpoint{
    private final FrameClient frameClient;

    public DeleteContactEndpoint(FrameClient frameClient) {
        this.frameClient = frameClient;
    }

    @Override
    public Observable<JsonElement> request(Optional<?> params) {
        final Optional<Ids> idsOpt = params.toType(Ids.class);

        // Only a present Ids value leads to a client call. Otherwise the Observable fails with
        // NotValidRequestPayload on subscription.
        if (idsOpt.isPresent()) {
            return Observable.create(new Observable.OnSubscribe<JsonElement>() {
                @Override
                public void call(Subscriber<? super JsonElement> subscriber) {
                    // The whole id list goes to the client in one call. Each subscription repeats
                    // the delete request, emits one reply and then completes.
                    subscriber.onNext(frameClient.contactsDeletePost(idsOpt.get()));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io());
        } else {
            return Observable.error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
        }
    }
}
