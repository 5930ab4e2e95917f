/*
 * Supplies the name and zip used to prefill the campaign join form. Logged-in users get values
 * from one user-info request that runs on the io scheduler and is cached for the model's lifetime;
 * other users get empty values. The getters never return null.
 */
package nortadex.com.frame.campaign_join;

import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.Address;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;

import org.apache.commons.lang3.StringUtils;

import rx.Single;
import rx.schedulers.Schedulers;

class CampaignJoinModel {
    private final FrameRestApi restApi = FrameRestApi.Instance;
    private final AuthManager authManager = AuthManager.Instance;
    /**
     * Declared after restApi, which composePrefillDataLoader reads, so that field is already set
     * when this initializer runs.
     */
    private final Single<PrefillData> prefillDataLoader = composePrefillDataLoader();

    /**
     * cache makes the first subscriber trigger the request and every later subscriber get the same
     * result, an error included, so this model never retries a failed load; toSingle fails if the
     * user-info stream emits no item or more than one.
     */
    private Single<PrefillData> composePrefillDataLoader() {
        return restApi.getUserInfo()
                .toSingle()
                .map(PrefillData::from)
                .subscribeOn(Schedulers.io())
                .cache();
    }

    Single<PrefillData> getPrefillData() {
        // Login state is checked on each call, so a user who logs in later gets the cached loader
        // on the next call.
        if (!authManager.isLoggedInUser()) {
            return Single.just(PrefillData.EMPTY);
        }
        return prefillDataLoader;
    }

    static class PrefillData {
        static final PrefillData EMPTY = new PrefillData("", "", "");

        private final String firstName;
        private final String lastName;
        private final String zipCode;

        static PrefillData from(UserInfo info) {
            final Address address = info.getAddress();
            // A missing address yields an empty zip; null names pass through and are turned into
            // empty strings by the getters.
            final String zip = address != null ? address.getZip() : "";
            return new PrefillData(info.getFirstName(), info.getLastName(), zip);
        }

        PrefillData(String firstName, String lastName, String zipCode) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.zipCode = zipCode;
        }

        public String getFirstName() {
            return StringUtils.defaultString(firstName);
        }

        public String getLastName() {
            return StringUtils.defaultString(lastName);
        }

        public String getZipCode() {
            return StringUtils.defaultString(zipCode);
        }

        @Override public String toString() {
            return "PrefillData{" +
                    "firstName='" + firstName + '\'' +
                    ", lastName='" + lastName + '\'' +
                    ", zipCode='" + zipCode + '\'' +
                    '}';
        }
    }
}
