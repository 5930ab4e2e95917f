// Stand-in for Branch's service (api.branch.io), which cannot be had here: a BranchRemoteInterface,
// the SDK's own network seam, that answers the SDK's requests on this machine and makes each link
// from the link request's data.
package branch;

import android.net.Uri;

import io.branch.referral.network.BranchRemoteInterface;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the Branch SDK without a network: install and open start a session, a link request
 * (v1/url) gets a link made from its data under the given base, any other request an empty success.
 */
public final class LocalBranchRemoteInterface extends BranchRemoteInterface {

    private static final String[] LINK_FIELDS = {"feature", "channel", "campaign", "stage", "alias"};
    private static final String CANONICAL_IDENTIFIER = "$canonical_identifier";

    private final String linkBase;

    public LocalBranchRemoteInterface(String linkBase) {
        this.linkBase = linkBase;
    }

    @Override
    public BranchResponse doRestfulGet(String url) {
        return new BranchResponse("{}", HttpURLConnection.HTTP_OK);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) {
        JSONObject reply = new JSONObject();
        try {
            if (url.endsWith("v1/install") || url.endsWith("v1/open")) {
                reply.put("session_id", UUID.randomUUID().toString());
                reply.put("identity_id", payload.optString("identity_id", UUID.randomUUID().toString()));
                reply.put("device_fingerprint_id",
                        payload.optString("device_fingerprint_id", UUID.randomUUID().toString()));
                reply.put("link", linkBase);
            } else if (url.endsWith("v1/url")) {
                reply.put("url", link(payload));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new BranchResponse(reply.toString(), HttpURLConnection.HTTP_OK);
    }

    /**
     * The base, the content's canonical identifier as path, then the link's fields, tags and data
     * as query, e.g. https://link.example/shareScreen/1?feature=sharing&%24og_title=Check%20out.
     */
    private String link(JSONObject request) {
        JSONObject data = request.optJSONObject("data");
        data = data != null ? data : new JSONObject();
        Uri.Builder link = Uri.parse(linkBase).buildUpon();
        for (String segment : data.optString(CANONICAL_IDENTIFIER).split("/")) {
            if (!segment.isEmpty()) {
                link.appendPath(segment);
            }
        }
        for (String field : LINK_FIELDS) {
            if (!request.optString(field).isEmpty()) {
                link.appendQueryParameter(field, request.optString(field));
            }
        }
        JSONArray tags = request.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            link.appendQueryParameter("tags", tags.optString(i));
        }
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals(CANONICAL_IDENTIFIER)) {
                link.appendQueryParameter(key, data.optString(key));
            }
        }
        return link.build().toString();
    }
}
