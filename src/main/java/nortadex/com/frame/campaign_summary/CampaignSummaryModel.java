/*
 * Keeps the postcard upload for each card-creation session UUID in a static map, so it survives
 * the fragment being recreated. upload() builds a chain: an S3 image upload limited to 60 s,
 * conversion into a campaign submission, then the REST send, also limited to 60 s. The cached
 * result is shared by every subscriber. State moves from NOT_STARTED to IN_PROGRESS on
 * subscription and to DONE on any result. dispose() marks the model done, emits on
 * terminationSignal to end the chain and removes the session from the map.
 */
package nortadex.com.frame.campaign_summary;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.model.AmazonS3Manager;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.CampaignPostcardSubmission;
import nortadex.com.frame.model.rest.aws.entity.PostcardResponse;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Keeps the postcard uploading state per session, independent of the fragment instance
 */
class CampaignSummaryModel {
    private static final String TAG = CampaignSummaryModel.class.getCanonicalName();

    private static final int IMAGE_UPLOADING_TIMEOUT_IN_SEC = 60;
    private static final int POSTCARD_SUBMISSION_TIMEOUT_IN_SEC = 60;

    /**
     * Entries stay until dispose removes them, so after a failure getModel still returns this
     * model and upload() rebuilds the chain.
     */
    private static final Map<UUID, CampaignSummaryModel> ongoingUploaders = new HashMap<>();
    /**
     * Only the emission on terminationSignal matters; the emitted object carries no data.
     */
    private static final Object SIGNAL = new Object();

    private final FrameRestApi restApi;
    private final CardCreator cardCreator;
    private final UUID uploadingSessionId;

    private final PublishSubject<Object> terminationSignal;
    private Single<PostcardResponse> uploader;

    private UploadingState state;

    static CampaignSummaryModel getModel(UUID sessionId) {
        CampaignSummaryModel model = ongoingUploaders.get(sessionId);
        if (model == null) {
            model = new CampaignSummaryModel(sessionId);
            ongoingUploaders.put(sessionId, model);
        }
        return model;
    }

    private CampaignSummaryModel(UUID sessionId) {
        uploadingSessionId = sessionId;
        restApi = FrameRestApi.Instance;
        cardCreator = CardCreator.getInstance();
        terminationSignal = PublishSubject.create();
        state = UploadingState.NOT_STARTED;
    }

    boolean isInProgress() {
        return state == UploadingState.IN_PROGRESS;
    }

    boolean isDone() {
        return state == UploadingState.DONE;
    }

    Single<PostcardResponse> upload() {
        // A new chain is built when none exists or the last one finished, so a retry after an
        // error starts a fresh upload; while not done, the same cached Single is returned and
        // re-subscribing never uploads twice.
        if (uploader == null || isDone()) {
            uploader = composeUploader();
            // Puts the model back into the registry, which matters after dispose has removed it.
            registerUploading();
        }
        return uploader;
    }

    private void registerUploading() {
        ongoingUploaders.put(uploadingSessionId, this);
    }

    private void unregisterUploading() {
        ongoingUploaders.remove(uploadingSessionId);
    }

    void dispose() {
        state = UploadingState.DONE;
        terminationSignal.onNext(SIGNAL);
        unregisterUploading();
    }

    private Single<PostcardResponse> composeUploader() {
        File imageFile = new File(cardCreator.getCardImageLocalUrl());
        // The image URL is cleared before uploading, so a null URL later shows the S3 step never
        // completed; the fragment's statistics rely on this.
        cardCreator.addCardImageUrl(null);

        return uploadImageToS3(imageFile)
                .map(this::composeSubmissionData)
                .flatMap(this::submitPostcardData)
                .takeUntil(terminationSignal)
                .cache()
                .takeUntil(terminationSignal)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> state = UploadingState.IN_PROGRESS)
                .doOnEach(notification -> state = UploadingState.DONE);
    }

    private CampaignPostcardSubmission composeSubmissionData(AmazonS3Manager.ProfilePictureUploadStatus status) {
        // The uploaded image URL is stored on the card creator before assembleCampaignPostcard
        // runs.
        cardCreator.addCardImageUrl(status.getUploadingUrl());
        return cardCreator.assembleCampaignPostcard();
    }

    private Single<AmazonS3Manager.ProfilePictureUploadStatus> uploadImageToS3(File imageFile) {
        // If the upload has not finished within 60 s, it is replaced by a Timeout
        // FrameApiException, the code the fragment checks when classifying failures.
        Single<AmazonS3Manager.ProfilePictureUploadStatus> timeoutFallback = Single.error(new FrameApiException(FrameApiException.ErrorCode.Timeout));
        return ApiFacade.s3Manager().uploadImage(imageFile)
                .toSingle()
                .timeout(IMAGE_UPLOADING_TIMEOUT_IN_SEC, TimeUnit.SECONDS, timeoutFallback);
    }

    private Single<PostcardResponse> submitPostcardData(CampaignPostcardSubmission submissionData) {
        Single<PostcardResponse> timeoutFallback = Single.error(new FrameApiException(FrameApiException.ErrorCode.Timeout));
        return restApi.sendCampaignPostcard(submissionData)
                .timeout(POSTCARD_SUBMISSION_TIMEOUT_IN_SEC, TimeUnit.SECONDS, timeoutFallback);
    }

    private enum UploadingState {
        NOT_STARTED,
        IN_PROGRESS,
        DONE,
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CampaignSummaryModel that = (CampaignSummaryModel) o;
        // Equality and hashCode depend only on the session id.
        return uploadingSessionId.equals(that.uploadingSessionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uploadingSessionId);
    }

}
