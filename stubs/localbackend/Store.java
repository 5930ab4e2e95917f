// Local stand-in for the app's REST backend, Amazon S3 and Amazon Cognito, which cannot be had here:
// the in-memory state behind LocalBackend, seeded from seed.json.
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Users, identities, access keys and S3 objects of one LocalBackend, plus the seed (campaigns, offers,
 * promo codes, notifications and the rules). Callers synchronize on the instance.
 */
final class Store {

    /** One account or anonymous identity with everything the API keeps for it. */
    static final class User {
        final String identityId = "us-east-1:" + UUID.randomUUID();
        final String referralCode;
        String email;
        String firstName;
        String lastName;
        Boolean promotionNotifications;
        JsonObject address;
        int credits;
        final List<JsonObject> contacts = new ArrayList<>();
        /** Newest first. */
        final List<JsonObject> cards = new ArrayList<>();
        final Set<String> redeemedCodes = new HashSet<>();
        /** device_id -> registration_id. */
        final Map<String, String> devices = new LinkedHashMap<>();
        final List<JsonObject> addressRequests = new ArrayList<>();
        final List<String> verificationEmailRequests = new ArrayList<>();

        User(String referralCode) {
            this.referralCode = referralCode;
        }
    }

    /** A stored S3 object. */
    static final class S3Object {
        final byte[] data;
        final String contentType;

        S3Object(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    final JsonObject seed = readSeed();
    final Map<String, User> usersByIdentity = new HashMap<>();
    final Map<String, String> identityByEmail = new HashMap<>();
    final Map<String, String> identityByAccessKey = new HashMap<>();
    final Map<String, User> usersByReferralCode = new HashMap<>();
    /** "bucket/key" -> object. */
    final Map<String, S3Object> objects = new HashMap<>();
    /** Multipart upload id -> part number -> bytes. */
    final Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    /** A server id for a contact or an address; above the small ids of a device address book. */
    int nextId() {
        return ++lastId;
    }

    String randomString(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789abcdefghijkmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** A new anonymous identity: no e-mail, no credits. */
    User newAnonymousUser() {
        String code;
        do {
            code = "REF" + randomString(6).toUpperCase(Locale.US);
        } while (usersByReferralCode.containsKey(code));
        User user = new User(code);
        usersByIdentity.put(user.identityId, user);
        usersByReferralCode.put(code, user);
        return user;
    }

    /** The account of an e-mail, created with the seed's initial credits on its first login. */
    User accountFor(String email) {
        String identityId = identityByEmail.get(email);
        if (identityId != null) {
            return usersByIdentity.get(identityId);
        }
        User user = newAnonymousUser();
        user.email = email;
        user.credits = seed.get("initial_credits").getAsInt();
        identityByEmail.put(email, user.identityId);
        return user;
    }

    boolean isEmailVerified(User user) {
        if (user.email == null) {
            return false;
        }
        for (JsonElement email : seed.getAsJsonArray("verified_emails")) {
            if (email.getAsString().equalsIgnoreCase(user.email)) {
                return true;
            }
        }
        return false;
    }

    JsonObject campaign(String id) {
        return find(seed.getAsJsonArray("campaigns"), "id", id);
    }

    JsonObject promoCode(String code) {
        return find(seed.getAsJsonArray("promo_codes"), "code", code);
    }

    /** The participant of any campaign holding this access code, or null. */
    JsonObject participantByAccessCode(String code) {
        for (JsonElement campaign : seed.getAsJsonArray("campaigns")) {
            for (JsonElement p : campaign.getAsJsonObject().getAsJsonArray("participants")) {
                if (p.getAsJsonObject().get("access_code").getAsString().equalsIgnoreCase(code)) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject readSeed() {
        try {
            InputStream in = Store.class.getResourceAsStream("/localbackend/seed.json");
            if (in == null) {
                in = Files.newInputStream(Paths.get("stubs/localbackend/seed.json"));
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException("seed.json is neither on the class path nor in stubs/localbackend", e);
        }
    }
}
