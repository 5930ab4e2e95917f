/*
 * Sequences onboarding requests: it redeems the promo code when one is given, then creates the
 * user, with the whole chain subscribed on the io scheduler.
 */
package nortadex.com.frame.account;

import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.model.rest.aws.entity.UserInfoSubmission;

import org.apache.commons.lang3.StringUtils;

import rx.Single;
import rx.schedulers.Schedulers;

public class OnboardingModel {

    private IRestApi restApi = FrameRestApi.Instance;

    public Single<UserInfo> onboardNewUser(final String promoCode, final UserInfoSubmission newUser) {
        return createPromoCodeSingle(promoCode)
                .flatMap(redeemedPromoCode -> restApi.createUser(newUser).toSingle())
                .subscribeOn(Schedulers.io());
    }

    private Single<String> createPromoCodeSingle(String promoCode) {
        // An empty or null code skips redemption and goes straight to createUser; a redemption
        // error ends the chain before createUser.
        if (StringUtils.isEmpty(promoCode)) {
            return Single.just(promoCode);
        }

        return restApi.redeemPromoCode(promoCode);
    }
}
