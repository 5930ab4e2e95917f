// Local stand-in for the app's REST backend, Amazon S3 and Amazon Cognito, which cannot be had here:
// one HTTP server on 127.0.0.1 that answers the API under /prod/api, the Cognito identity calls on
// POST / (X-Amz-Target) and S3 path-style requests on every other path.
package localbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The local backend: routing and one handler method per operation; the state lives in Store. Start it
 * with main (port argument, default 8765) or in-process with start(port), and end it with stop().
 */
public final class LocalBackend {

    /**
     * Serves the app's HTTP calls on one loopback port from the shared Store. handle reads the
     * body and calls route while holding the Store lock, so requests run one at a time. route
     * sends /prod/api paths to the API handlers, POST / with an X-Amz-Target header to the two
     * Cognito identity operations, and every other path to the S3 object handlers. Cognito issues
     * random access keys that map to a user, and the API finds its caller by that key. start keeps
     * one instance per port in RUNNING, so repeated starts share state until stop.
     */
    public static final int DEFAULT_PORT = 8765;
    private static final Map<Integer, LocalBackend> RUNNING = new HashMap<>();
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").withZone(ZoneOffset.UTC);
    private static final Pattern ACCESS_KEY = Pattern.compile("Credential=([^/,\\s]+)/");
    private static final String NO_CREDITS =
            "You have no credits left. Redeem a promo code or complete an offer to get more.";
    private static final String NO_CONTACT = "This contact does not exist any more.";
    private static final String NO_CAMPAIGN = "This campaign does not exist any more.";
    private static final String[] ADDRESS_FIELDS = {"address1", "address2", "city", "state", "zip", "country"};
    private static final String[] CONTACT_FIELDS =
            {"first_name", "last_name", "email", "phone_number", "address_requested", "address_requested_date"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store = new Store();
    private final int port;
    /** Null when the port was already held, e.g. by a LocalBackend of another class loader in this JVM. */
    private final HttpServer server;
    private final ExecutorService executor;

    public static void main(String[] args) {
        LocalBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Local backend listening on " + backend.baseUrl());
    }

    /** Starts the backend on 127.0.0.1:port, or returns the one this class already runs there. */
    public static synchronized LocalBackend start(int port) {
        LocalBackend backend = RUNNING.get(port);
        if (backend == null) {
            backend = new LocalBackend(port);
            RUNNING.put(port, backend);
        }
        return backend;
    }

    private LocalBackend(int port) {
        this.port = port;
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.err.println("Local backend: port " + port + " is in use; using the backend already running there");
            httpServer = null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server = httpServer;
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-backend");
            thread.setDaemon(true);
            return thread;
        });
        if (server != null) {
            server.createContext("/", this::handle);
            server.setExecutor(executor);
            server.start();
        }
    }

    public void stop() {
        synchronized (LocalBackend.class) {
            RUNNING.remove(port, this);
        }
        if (server != null) {
            server.stop(0);
        }
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    // ---- Routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply reply;
            try {
                synchronized (store) {
                    reply = route(ex, body);
                }
            } catch (IllegalStateException | ClassCastException | UnsupportedOperationException
                     | JsonParseException e) {
                reply = error(400, "The request is not valid: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = error(500, "The local backend failed: " + e);
            }
            send(ex, reply);
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, byte[] body) {
        URI uri = ex.getRequestURI();
        // A path starting "//" (presigned URLs of an S3 endpoint ending in "/") parses as an authority.
        String path = ((uri.getAuthority() != null && uri.getScheme() == null ? "/" + uri.getAuthority() : "")
                + uri.getPath()).replaceFirst("^/+", "/");
        String method = ex.getRequestMethod();
        if (path.startsWith("/prod/api/")) {
            return api(method, path.substring("/prod/api".length()), ex, parse(body));
        }
        String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
        if ("POST".equals(method) && "/".equals(path) && target != null) {
            return cognito(target, parse(body).getAsJsonObject());
        }
        return s3(method, path.substring(1), ex, body);
    }

    private Reply api(String method, String path, HttpExchange ex, JsonElement body) {
        String op = method + " " + (path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        // Callable before any sign-in.
        if (op.equals("GET /campaigns")) {
            return getCampaigns();
        } else if (op.equals("POST /campaign/find-individual")) {
            return findIndividual(body.getAsJsonObject());
        } else if (op.startsWith("GET /campaign-individuals/")) {
            return getCampaignIndividuals(op.substring("GET /campaign-individuals/".length()), query(ex));
        }
        Store.User user = caller(ex);
        if (user == null) {
            return error(403, "Your session is not known. Please sign in again.");
        }
        switch (op) {
            case "GET /user": return getUser(user);
            case "POST /user": return postUser(user, body.getAsJsonObject());
            case "POST /user/resend_verification_email": return resendVerificationEmail(user);
            case "POST /promo_code/redeem": return redeemPromoCode(user, body.getAsJsonObject());
            case "POST /register-device/gcm": return registerDevice(user, body.getAsJsonObject());
            case "GET /contacts": return getContacts(user);
            case "POST /contacts":
            case "POST /contacts/merge": return uploadContacts(user, body.getAsJsonArray());
            case "POST /contacts/create": return createContact(user, body.getAsJsonObject());
            case "POST /contacts/update": return updateContacts(user, body.getAsJsonArray());
            case "POST /contacts/delete": return deleteContacts(user, body.getAsJsonArray());
            case "POST /contacts/match": return matchContacts(user, body.getAsJsonObject());
            case "POST /contacts/address_request": return requestAddress(user, body.getAsJsonArray());
            case "POST /address/normalize": return normalizeAddress(body.getAsJsonObject());
            case "POST /auth/card": return postCard(user, body.getAsJsonObject());
            case "POST /campaign/card": return postCampaignCard(user, body.getAsJsonObject());
            case "GET /cards": return getCards(user);
            case "GET /offers": return getOffers();
            case "GET /notifications": return getNotifications();
            default: return error(404, "Unknown operation " + method + " " + path + ".");
        }
    }

    /** The user behind the access key of the SigV4 Authorization header, or null. */
    private Store.User caller(HttpExchange ex) {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = ACCESS_KEY.matcher(authorization == null ? "" : authorization);
        // Only the access key id is read from the header. The SigV4 signature and session token
        // are never verified, whereas AWS services that accept SigV4 reject a request whose
        // signature does not match its credentials.
        String identityId = matcher.find() ? store.identityByAccessKey.get(matcher.group(1)) : null;
        return identityId == null ? null : store.usersByIdentity.get(identityId);
    }

    // ---- Cognito ----

    private Reply cognito(String target, JsonObject request) {
        switch (target) {
            case "AWSCognitoIdentityService.GetId": return getId(request);
            case "AWSCognitoIdentityService.GetCredentialsForIdentity": return getCredentialsForIdentity(request);
            default: return cognitoError("UnknownOperationException", "Unknown operation " + target + ".");
        }
    }

    /**
     * The request's IdentityPoolId is ignored and any pool is accepted, unlike Cognito, which
     * requires an existing identity pool id and fails with ResourceNotFoundException otherwise.
     */
    private Reply getId(JsonObject request) {
        String token = loginToken(request);
        String email = token == null ? null : tokenEmail(token);
        if (token != null && email == null) {
            return cognitoError("NotAuthorizedException", "Invalid login token.");
        }
        Store.User user = email == null ? store.newAnonymousUser() : store.accountFor(email);
        JsonObject reply = new JsonObject();
        reply.addProperty("IdentityId", user.identityId);
        return amzJson(reply);
    }

    private Reply getCredentialsForIdentity(JsonObject request) {
        String token = loginToken(request);
        String email = token == null ? null : tokenEmail(token);
        if (token != null && email == null) {
            return cognitoError("NotAuthorizedException", "Invalid login token.");
        }
        Store.User user = email != null
                ? store.accountFor(email) : store.usersByIdentity.get(str(request, "IdentityId"));
        if (user == null) {
            return cognitoError("ResourceNotFoundException", "Identity '" + str(request, "IdentityId") + "' not found.");
        }
        // The SecretKey and SessionToken below are random and nothing here checks them. The
        // Expiration is reported but never compared with the clock, so the access key keeps
        // resolving in caller. AWS rejects requests signed with expired Cognito credentials.
        String accessKey = "AK" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        store.identityByAccessKey.put(accessKey, user.identityId);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("AccessKeyId", accessKey);
        credentials.addProperty("SecretKey", store.randomString(40));
        credentials.addProperty("SessionToken", store.randomString(64));
        credentials.addProperty("Expiration", Instant.now().getEpochSecond() + 3600);
        JsonObject reply = new JsonObject();
        reply.addProperty("IdentityId", user.identityId);
        reply.add("Credentials", credentials);
        return amzJson(reply);
    }

    /** The Auth0 id token of Logins {"local-auth0": token}, or null for an anonymous request. */
    private static String loginToken(JsonObject request) {
        JsonObject logins = obj(request, "Logins");
        return logins.has("local-auth0") ? str(logins, "local-auth0") : null;
    }

    /** The e-mail named by the payload of an (unsigned) id token, lower-cased, or null. */
    private static String tokenEmail(String token) {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            String email = str(JsonParser.parseString(payload).getAsJsonObject(), "email").toLowerCase(Locale.US);
            return email.isEmpty() ? null : email;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- S3 (path-style /<bucket>/<key>; query strings of presigned URLs are ignored) ----

    private Reply s3(String method, String key, HttpExchange ex, byte[] body) {
        // The query's signature and expiry fields of presigned URLs are not checked, and the first
        // path segment is accepted as a bucket whatever its name. S3 rejects expired or badly
        // signed presigned requests and answers NoSuchBucket for a bucket that does not exist.
        Map<String, String> query = query(ex);
        String uploadId = query.get("uploadId");
        switch (method) {
            case "PUT": return uploadId == null
                    ? putObject(key, ex, body) : putPart(key, uploadId, query.get("partNumber"), ex, body);
            case "POST":
                if (query.containsKey("uploads")) {
                    return initiateUpload(key);
                }
                return uploadId == null ? s3Error(404, "NoSuchKey", key) : completeUpload(key, uploadId);
            case "GET":
            case "HEAD": return getObject(key);
            case "DELETE": return deleteObject(key, uploadId);
            default: return s3Error(405, "MethodNotAllowed", key);
        }
    }

    /**
     * Only the bytes and Content-Type are kept. x-amz-meta-* headers and other object metadata are
     * dropped, whereas S3 stores user metadata and returns it on GET and HEAD.
     */
    private Reply putObject(String key, HttpExchange ex, byte[] body) {
        byte[] data = s3Payload(ex, body);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        store.objects.put(key, new Store.S3Object(data, contentType == null ? "application/octet-stream" : contentType));
        return new Reply(200, null, new byte[0]).header("ETag", "\"" + md5Hex(data) + "\"");
    }

    /**
     * A Range header is ignored and the whole object is always returned with status 200, unlike
     * S3, which answers a satisfiable range with 206 and only the requested bytes.
     */
    private Reply getObject(String key) {
        Store.S3Object object = store.objects.get(key);
        if (object == null) {
            return s3Error(404, "NoSuchKey", key);
        }
        return new Reply(200, object.contentType, object.data).header("ETag", "\"" + md5Hex(object.data) + "\"");
    }

    /**
     * An unknown uploadId or a missing key both give 204 here. S3 also answers 204 for a missing
     * key, but AbortMultipartUpload on an unknown upload fails with 404 NoSuchUpload.
     */
    private Reply deleteObject(String key, String uploadId) {
        if (uploadId != null) {
            store.uploads.remove(uploadId);
        } else {
            store.objects.remove(key);
        }
        return new Reply(204, null, new byte[0]);
    }

    /** Multipart uploads: TransferUtility uses them for files above 5 MB. */
    private Reply initiateUpload(String key) {
        String uploadId = UUID.randomUUID().toString();
        store.uploads.put(uploadId, new TreeMap<>());
        int slash = key.indexOf('/');
        return xml(200, "<InitiateMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Bucket>"
                + xmlText(key.substring(0, Math.max(slash, 0))) + "</Bucket><Key>" + xmlText(key.substring(slash + 1))
                + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
    }

    /**
     * The part number is not limited to 1 to 10000 and no minimum part size is enforced. S3
     * rejects out-of-range part numbers, and at completion it rejects any part other than the last
     * that is below 5 MB.
     */
    private Reply putPart(String key, String uploadId, String partNumber, HttpExchange ex, byte[] body) {
        TreeMap<Integer, byte[]> parts = store.uploads.get(uploadId);
        if (parts == null) {
            return s3Error(404, "NoSuchUpload", key);
        }
        byte[] data = s3Payload(ex, body);
        parts.put(Integer.parseInt(partNumber), data);
        return new Reply(200, null, new byte[0]).header("ETag", "\"" + md5Hex(data) + "\"");
    }

    /**
     * The CompleteMultipartUpload request body is ignored: every uploaded part is joined in
     * ascending part-number order, and part ETags are not compared. S3 assembles only the parts
     * listed in that body and fails with InvalidPart when an ETag does not match. The Content-Type
     * given when the upload was initiated is also not kept, whereas S3 keeps it.
     */
    private Reply completeUpload(String key, String uploadId) {
        TreeMap<Integer, byte[]> parts = store.uploads.remove(uploadId);
        if (parts == null) {
            return s3Error(404, "NoSuchUpload", key);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        parts.values().forEach(data::writeBytes);
        store.objects.put(key, new Store.S3Object(data.toByteArray(), "application/octet-stream"));
        // This is the MD5 of the joined bytes plus "-" and the part count. S3's multipart ETag
        // instead hashes the concatenated binary MD5s of the parts, so the two values differ for
        // the same data. Example: two parts give "<md5 of all bytes>-2" here.
        String eTag = "\"" + md5Hex(data.toByteArray()) + "-" + parts.size() + "\"";
        return xml(200, "<CompleteMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Location>"
                + baseUrl() + "/" + xmlText(key) + "</Location><Key>" + xmlText(key) + "</Key><ETag>"
                + xmlText(eTag) + "</ETag></CompleteMultipartUploadResult>");
    }

    /** The object bytes; SigV4 streaming uploads come as aws-chunked ("<hex size>;chunk-signature=..\r\n<data>\r\n"). */
    private static byte[] s3Payload(HttpExchange ex, byte[] body) {
        String contentSha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
        if (contentSha == null || !contentSha.startsWith("STREAMING-")) {
            return body;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int position = 0;
        while (true) {
            int lineEnd = position;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String sizeField = new String(body, position, lineEnd - position, StandardCharsets.US_ASCII).split(";")[0];
            int size = Integer.parseInt(sizeField.trim(), 16);
            if (size == 0) {
                return data.toByteArray();
            }
            data.write(body, lineEnd + 2, size);
            position = lineEnd + 2 + size + 2;
        }
    }

    // ---- API: user, promo codes, devices ----

    private Reply getUser(Store.User user) {
        return json(userInfo(user));
    }

    /** Upserts the profile; an auth0_jwt binds the account's e-mail to an identity that has none. */
    private Reply postUser(Store.User user, JsonObject body) {
        if (!str(body, "auth0_jwt").isEmpty()) {
            String email = tokenEmail(str(body, "auth0_jwt"));
            if (email == null) {
                return error(403, "Your login is not valid. Please log in again.");
            }
            if (user.email == null) {
                user.email = email;
                if (store.identityByEmail.putIfAbsent(email, user.identityId) == null) {
                    user.credits += store.seed.get("initial_credits").getAsInt();
                }
            }
        }
        if (present(body, "first_name")) {
            user.firstName = str(body, "first_name");
        }
        if (present(body, "last_name")) {
            user.lastName = str(body, "last_name");
        }
        if (present(body, "promotion_notifications")) {
            user.promotionNotifications = body.get("promotion_notifications").getAsBoolean();
        }
        if (present(body, "address")) {
            JsonObject address = new JsonObject();
            address.add("id", user.address != null ? user.address.get("id") : new JsonPrimitive(store.nextId()));
            copy(obj(body, "address"), address, ADDRESS_FIELDS);
            user.address = address;
        }
        return json(userInfo(user));
    }

    private JsonObject userInfo(Store.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("first_name", user.firstName);
        info.addProperty("last_name", user.lastName);
        info.addProperty("email", user.email);
        info.addProperty("email_verified", store.isEmailVerified(user));
        info.addProperty("credits", user.credits);
        info.addProperty("referral_promocode", user.referralCode);
        if (user.address != null) {
            info.add("address", user.address.deepCopy());
        }
        return info;
    }

    private Reply resendVerificationEmail(Store.User user) {
        if (user.email == null) {
            return error(400, "Please log in to verify your e-mail address.");
        }
        user.verificationEmailRequests.add(DATE.format(Instant.now()));
        return json(new JsonObject());
    }

    /** Seed promo codes, campaign access codes and other users' referral codes, once per user each. */
    private Reply redeemPromoCode(Store.User user, JsonObject body) {
        String code = str(body, "code").toUpperCase(Locale.US);
        if (code.isEmpty()) {
            return error(400, "Please enter a promo code.");
        }
        if (user.redeemedCodes.contains(code)) {
            return error(400, "You have already redeemed this promo code.");
        }
        JsonObject promo = store.promoCode(code);
        Store.User referrer = store.usersByReferralCode.get(code);
        int reward;
        boolean newUsersOnly;
        if (promo != null) {
            reward = promo.get("reward").getAsInt();
            newUsersOnly = promo.get("new_users_only").getAsBoolean();
            referrer = null;
        } else if (store.participantByAccessCode(code) != null) {
            reward = store.seed.get("access_code_reward").getAsInt();
            newUsersOnly = false;
            referrer = null;
        } else if (referrer == user) {
            return error(400, "You cannot redeem your own referral code.");
        } else if (referrer != null) {
            reward = store.seed.get("referral_reward").getAsInt();
            newUsersOnly = true;
        } else {
            return error(404, "This promo code is not valid.");
        }
        if (newUsersOnly && !user.cards.isEmpty()) {
            return error(400, "This promo code is for new users only.");
        }
        user.redeemedCodes.add(code);
        user.credits += reward;
        if (referrer != null) {
            referrer.credits += reward;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("reward", reward);
        reply.addProperty("credits", user.credits);
        return json(reply);
    }

    private Reply registerDevice(Store.User user, JsonObject body) {
        user.devices.put(str(body, "device_id"), present(body, "registration_id") ? str(body, "registration_id") : null);
        return json(new JsonObject());
    }

    // ---- API: contacts and addresses ----

    private Reply getContacts(Store.User user) {
        JsonArray contacts = new JsonArray();
        user.contacts.forEach(contact -> contacts.add(contact.deepCopy()));
        return json(contacts);
    }

    /** The device address book: contacts are merged by id (the device's contact id). */
    private Reply uploadContacts(Store.User user, JsonArray body) {
        for (JsonElement element : body) {
            JsonObject source = element.getAsJsonObject();
            JsonElement id = present(source, "id") ? source.get("id") : new JsonPrimitive(store.nextId());
            int index = indexOfContact(user, id);
            if (index >= 0) {
                user.contacts.set(index, newContact(source, id));
            } else {
                user.contacts.add(newContact(source, id));
            }
        }
        return getContacts(user);
    }

    private Reply createContact(Store.User user, JsonObject body) {
        JsonObject contact = newContact(body, new JsonPrimitive(store.nextId()));
        user.contacts.add(contact);
        return json(contact.deepCopy());
    }

    private Reply updateContacts(Store.User user, JsonArray body) {
        JsonArray updated = new JsonArray();
        for (JsonElement element : body) {
            JsonObject source = element.getAsJsonObject();
            int index = indexOfContact(user, source.get("id"));
            if (index < 0) {
                return error(404, NO_CONTACT);
            }
            JsonObject contact = newContact(source, source.get("id"));
            user.contacts.set(index, contact);
            updated.add(contact.deepCopy());
        }
        return json(updated);
    }

    private Reply deleteContacts(Store.User user, JsonArray ids) {
        Set<String> deleted = new HashSet<>();
        ids.forEach(id -> deleted.add(id.getAsString()));
        user.contacts.removeIf(contact -> deleted.contains(contact.get("id").getAsString()));
        return json(new JsonObject());
    }

    /** The posted contacts that have an address in the campaign's friends audience, with those addresses only. */
    private Reply matchContacts(Store.User user, JsonObject body) {
        JsonObject campaign = store.campaign(str(body, "campaign_id"));
        if (campaign == null) {
            return error(404, NO_CAMPAIGN);
        }
        JsonObject audience = obj(campaign, "friends_audience");
        Set<String> states = new HashSet<>();
        Set<String> zips = new HashSet<>();
        arr(audience, "states").forEach(state -> states.add(state.getAsString()));
        arr(audience, "zips").forEach(zip -> zips.add(zip.getAsString()));
        Set<String> asked = new HashSet<>();
        arr(body, "contacts").forEach(contact -> asked.add(str(contact.getAsJsonObject(), "id")));
        JsonArray matched = new JsonArray();
        for (JsonObject contact : user.contacts) {
            if (!asked.contains(contact.get("id").getAsString())) {
                continue;
            }
            JsonArray addresses = new JsonArray();
            for (JsonElement element : arr(contact, "addresses")) {
                String zip = str(element.getAsJsonObject(), "zip");
                if (states.contains(str(element.getAsJsonObject(), "state").toUpperCase(Locale.US))
                        || zips.contains(zip.length() > 5 ? zip.substring(0, 5) : zip)) {
                    addresses.add(element.deepCopy());
                }
            }
            if (addresses.size() > 0) {
                JsonObject match = contact.deepCopy();
                match.add("addresses", addresses);
                matched.add(match);
            }
        }
        return json(matched);
    }

    private Reply requestAddress(Store.User user, JsonArray ids) {
        for (JsonElement id : ids) {
            if (indexOfContact(user, id) < 0) {
                return error(404, NO_CONTACT);
            }
        }
        String requestId = UUID.randomUUID().toString();
        JsonObject reply = new JsonObject();
        reply.addProperty("request_id", requestId);
        reply.addProperty("url", baseUrl() + "/address-request/" + requestId);
        JsonObject request = reply.deepCopy();
        request.add("contact_ids", ids.deepCopy());
        request.addProperty("created", DATE.format(Instant.now()));
        user.addressRequests.add(request);
        return json(reply);
    }

    /** Trims and collapses spaces, title-cases street and city, upper-cases the state; needs a five-digit zip. */
    private Reply normalizeAddress(JsonObject body) {
        JsonObject address = new JsonObject();
        for (String field : ADDRESS_FIELDS) {
            String value = str(body, field).replaceAll("\\s+", " ");
            if (field.startsWith("address") || field.equals("city")) {
                value = titleCase(value);
            } else if (field.equals("state")) {
                value = value.toUpperCase(Locale.US);
            }
            address.addProperty(field, value);
        }
        List<String> missing = new ArrayList<>();
        if (str(address, "address1").isEmpty()) {
            missing.add("street");
        }
        if (str(address, "city").isEmpty()) {
            missing.add("city");
        }
        if (str(address, "state").isEmpty()) {
            missing.add("state");
        }
        if (!str(address, "zip").matches("\\d{5}(-\\d{4})?")) {
            missing.add("five-digit zip code");
        }
        address.addProperty("success", missing.isEmpty());
        if (!missing.isEmpty()) {
            address.addProperty("return_message", "We could not verify this address. Please enter a valid "
                    + String.join(", ", missing) + ".");
        }
        return json(address);
    }

    private JsonObject newContact(JsonObject source, JsonElement id) {
        JsonObject contact = new JsonObject();
        contact.add("id", id);
        copy(source, contact, CONTACT_FIELDS);
        JsonArray addresses = new JsonArray();
        for (JsonElement element : arr(source, "addresses")) {
            JsonObject address = new JsonObject();
            JsonObject given = element.getAsJsonObject();
            address.add("id", present(given, "id") ? given.get("id") : new JsonPrimitive(store.nextId()));
            copy(given, address, ADDRESS_FIELDS);
            addresses.add(address);
        }
        contact.add("addresses", addresses);
        return contact;
    }

    private static int indexOfContact(Store.User user, JsonElement id) {
        for (int i = 0; id != null && !id.isJsonNull() && i < user.contacts.size(); i++) {
            if (user.contacts.get(i).get("id").getAsString().equals(id.getAsString())) {
                return i;
            }
        }
        return -1;
    }

    // ---- API: campaigns ----

    private Reply getCampaigns() {
        JsonArray campaigns = new JsonArray();
        for (JsonElement element : store.seed.getAsJsonArray("campaigns")) {
            JsonObject campaign = new JsonObject();
            copy(element.getAsJsonObject(), campaign, "id", "name", "image_url", "skip_recipients_page", "mail_options");
            campaigns.add(campaign);
        }
        return json(campaigns);
    }

    private Reply findIndividual(JsonObject body) {
        JsonObject campaign = store.campaign(str(body, "campaign_id"));
        if (campaign == null) {
            return error(404, NO_CAMPAIGN);
        }
        JsonObject participant = participant(campaign, str(body, "first_name"), str(body, "last_name"),
                str(body, "zip"), str(body, "access_code"));
        if (participant == null) {
            return error(400, "We could not find you in this campaign. Please check your name, zip code and access code.");
        }
        return json(campaignContact(participant));
    }

    /** The campaign's members near the sender: same zip, or else same state as the matched sender. */
    private Reply getCampaignIndividuals(String campaignId, Map<String, String> query) {
        JsonObject campaign = store.campaign(campaignId);
        if (campaign == null) {
            return error(404, NO_CAMPAIGN);
        }
        JsonObject sender = participant(campaign, query.getOrDefault("first_name", "").trim(),
                query.getOrDefault("last_name", "").trim(), query.getOrDefault("zip", "").trim(),
                query.getOrDefault("access_code", "").trim());
        String zip = sender != null ? str(sender, "zip") : query.getOrDefault("zip", "").trim();
        JsonArray results = nearby(campaign, sender, member -> str(member, "zip").equals(zip));
        if (results.size() == 0 && sender != null) {
            results = nearby(campaign, sender, member -> str(member, "state").equals(str(sender, "state")));
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.addProperty("message", results.size() == 0
                ? "There are no campaign members near " + zip + " yet."
                : results.size() + (results.size() == 1 ? " campaign member" : " campaign members") + " near you.");
        return json(reply);
    }

    private static JsonArray nearby(JsonObject campaign, JsonObject sender, Predicate<JsonObject> near) {
        JsonArray results = new JsonArray();
        for (JsonElement element : arr(campaign, "participants")) {
            if (!element.equals(sender) && near.test(element.getAsJsonObject())) {
                results.add(campaignContact(element.getAsJsonObject()));
            }
        }
        return results;
    }

    private static JsonObject participant(JsonObject campaign, String firstName, String lastName, String zip, String code) {
        for (JsonElement element : arr(campaign, "participants")) {
            JsonObject member = element.getAsJsonObject();
            if (str(member, "first_name").equalsIgnoreCase(firstName) && str(member, "last_name").equalsIgnoreCase(lastName)
                    && str(member, "zip").equals(zip) && str(member, "access_code").equalsIgnoreCase(code)) {
                return member;
            }
        }
        return null;
    }

    private static JsonObject campaignContact(JsonObject participant) {
        JsonObject contact = new JsonObject();
        copy(participant, contact, "uuid", "first_name", "last_name", "city", "state", "unit");
        return contact;
    }

    // ---- API: cards, offers, notifications ----

    private Reply getCards(Store.User user) {
        JsonArray cards = new JsonArray();
        user.cards.forEach(card -> cards.add(card.deepCopy()));
        return json(cards);
    }

    /** One card to the recipient's (single) address, for one credit. */
    private Reply postCard(Store.User user, JsonObject body) {
        JsonObject recipient = obj(body, "recipient");
        JsonArray addresses = arr(recipient, "addresses");
        if (addresses.size() == 0) {
            return error(400, "Please choose the recipient's address.");
        }
        if (str(body, "image_url").isEmpty()) {
            return error(400, "The postcard has no image.");
        }
        if (user.credits < 1) {
            return error(400, NO_CREDITS);
        }
        int sentBefore = user.cards.size();
        JsonObject card = newCard(user, str(body, "image_url"), str(body, "message"),
                recipient, addresses.get(0).getAsJsonObject());
        user.credits--;
        JsonObject reply = new JsonObject();
        reply.add("postcard", card.deepCopy());
        reply.addProperty("credits", user.credits);
        addInterstitial(reply, sentBefore);
        return json(reply);
    }

    /** The seed's interstitial rules, taken in turn by the number of cards the user sent before. */
    private void addInterstitial(JsonObject reply, int sentBefore) {
        JsonArray rules = store.seed.getAsJsonArray("interstitials");
        JsonObject rule = rules.size() == 0 ? new JsonObject() : rules.get(sentBefore % rules.size()).getAsJsonObject();
        String type = str(rule, "interstitial_type");
        if (type.equals("offer")) {
            reply.add("offer", offer(store.seed.getAsJsonArray("offers").get(rule.get("offer_index").getAsInt())));
        } else if (type.equals("share")) {
            JsonObject share = new JsonObject();
            share.addProperty("image_url", seedImage(str(rule, "image_url")));
            reply.add("share", share);
        }
        if (!type.isEmpty()) {
            reply.addProperty("interstitial_type", type);
        }
    }

    /**
     * One card per recipient address, one credit each. Neighbors are resolved by the participant uuid
     * of their address, friends by contact id; the mail option's template is used when no message is given.
     */
    private Reply postCampaignCard(Store.User user, JsonObject body) {
        JsonObject campaign = store.campaign(str(body, "campaign_id"));
        if (campaign == null) {
            return error(404, NO_CAMPAIGN);
        }
        String option = str(body, "social_mail_option");
        JsonObject mailOption = Store.find(arr(campaign, "mail_options"), "social_mail_option", option);
        if (mailOption == null) {
            return error(400, "This campaign has no " + option + " mailing.");
        }
        if (str(body, "image_url").isEmpty()) {
            return error(400, "The postcard has no image.");
        }
        List<JsonObject[]> mailings = new ArrayList<>();
        for (JsonElement element : arr(body, "recipients")) {
            JsonObject recipient = element.getAsJsonObject();
            JsonObject address = obj(recipient, "address");
            if (option.equals("neighbors")) {
                JsonObject member = Store.find(arr(campaign, "participants"), "uuid", str(address, "uuid"));
                if (member == null) {
                    return error(400, "A recipient is not a member of this campaign.");
                }
                JsonObject memberAddress = new JsonObject();
                memberAddress.add("address1", member.get("address"));
                copy(member, memberAddress, "city", "state", "zip");
                memberAddress.addProperty("country", "USA");
                mailings.add(new JsonObject[] {member, memberAddress});
            } else {
                int index = indexOfContact(user, recipient.has("contact_id") ? recipient.get("contact_id") : recipient.get("id"));
                if (index < 0) {
                    return error(404, NO_CONTACT);
                }
                mailings.add(new JsonObject[] {user.contacts.get(index), address});
            }
        }
        if (mailings.isEmpty()) {
            return error(400, "Please choose at least one recipient.");
        }
        if (user.credits < mailings.size()) {
            return error(400, NO_CREDITS);
        }
        JsonObject sender = Store.find(arr(campaign, "participants"), "uuid", str(body, "sender_address_uuid"));
        String senderName = user.firstName != null ? user.firstName : sender != null ? str(sender, "first_name") : "";
        String template = str(body, "message").isEmpty() ? str(mailOption, "message") : str(body, "message");
        JsonObject firstCard = null;
        for (JsonObject[] mailing : mailings) {
            String message = template
                    .replace("{Firstname}", str(mailing[0], "first_name"))
                    .replace("{RecipientFirstName}", str(mailing[0], "first_name"))
                    .replace("{SenderFirstName}", senderName)
                    .replace("{CANDIDATE_WITHOFFICE}", str(campaign, "candidate_with_office"))
                    .replace("{CANDIDATE_NAME}", str(campaign, "candidate_name"));
            JsonObject card = newCard(user, str(body, "image_url"), message, mailing[0], mailing[1]);
            card.addProperty("campaign_id", str(campaign, "id"));
            firstCard = firstCard == null ? card : firstCard;
        }
        user.credits -= mailings.size();
        JsonObject reply = new JsonObject();
        reply.add("postcard", firstCard.deepCopy());
        reply.addProperty("credits", user.credits);
        return json(reply);
    }

    private JsonObject newCard(Store.User user, String imageUrl, String message, JsonObject person, JsonObject address) {
        Instant now = Instant.now();
        JsonObject card = new JsonObject();
        card.addProperty("uuid", UUID.randomUUID().toString());
        card.addProperty("image_url", imageUrl);
        card.addProperty("thumbnail_url", imageUrl);
        card.addProperty("message", message);
        JsonObject recipient = new JsonObject();
        copy(person, recipient, "first_name", "last_name");
        card.add("recipient", recipient);
        JsonObject recipientAddress = new JsonObject();
        copy(address, recipientAddress, ADDRESS_FIELDS);
        card.add("recipient_address", recipientAddress);
        card.addProperty("expected_delivery_date", DATE.format(addBusinessDays(now, 3)));
        card.addProperty("expected_delivery_date_end", DATE.format(addBusinessDays(now, 6)));
        card.addProperty("created", DATE.format(now));
        user.cards.add(0, card);
        return card;
    }

    private Reply getOffers() {
        JsonArray offers = new JsonArray();
        store.seed.getAsJsonArray("offers").forEach(offer -> offers.add(offer(offer)));
        return json(offers);
    }

    /** A seed offer whose image is served from this backend's S3 store. */
    private JsonObject offer(JsonElement seedOffer) {
        JsonObject offer = seedOffer.getAsJsonObject().deepCopy();
        offer.addProperty("image_digital_url", seedImage(str(offer, "image_digital_url")));
        return offer;
    }

    /** Newest first; each image is served from this backend's S3 store. */
    private Reply getNotifications() {
        List<JsonObject> notifications = new ArrayList<>();
        store.seed.getAsJsonArray("notifications").forEach(n -> notifications.add(n.getAsJsonObject().deepCopy()));
        notifications.sort(Comparator.comparing((JsonObject n) -> Instant.parse(str(n, "created"))).reversed());
        notifications.forEach(n -> n.addProperty("image_url", seedImage(str(n, "image_url"))));
        JsonArray reply = new JsonArray();
        notifications.forEach(reply::add);
        return json(reply);
    }

    /**
     * A seed image URL (its path: bucket and key) as an object of this backend's S3 store, where a
     * plain JPEG is put on first use.
     */
    private String seedImage(String url) {
        String key = URI.create(url).getPath().substring(1);
        store.objects.computeIfAbsent(key, k -> {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
            image.getGraphics().fillRect(10, 10, 100, 60);
            try {
                ImageIO.write(image, "jpg", jpeg);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new Store.S3Object(jpeg.toByteArray(), "image/jpeg");
        });
        return baseUrl() + "/" + key;
    }

    // ---- Helpers ----

    private static Instant addBusinessDays(Instant from, int days) {
        ZonedDateTime date = from.atZone(ZoneOffset.UTC);
        while (days > 0) {
            date = date.plusDays(1);
            if (date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days--;
            }
        }
        return date.toInstant();
    }

    private static String titleCase(String text) {
        StringBuilder sb = new StringBuilder();
        for (String word : text.split(" ")) {
            if (!word.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(word.substring(0, 1).toUpperCase(Locale.US))
                        .append(word.substring(1).toLowerCase(Locale.US));
            }
        }
        return sb.toString();
    }

    private static boolean present(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull();
    }

    /** The trimmed string value of a field, "" when it is absent or null. */
    private static String str(JsonObject object, String field) {
        return present(object, field) ? object.get(field).getAsString().trim() : "";
    }

    private static JsonObject obj(JsonObject object, String field) {
        return present(object, field) ? object.getAsJsonObject(field) : new JsonObject();
    }

    private static JsonArray arr(JsonObject object, String field) {
        return present(object, field) ? object.getAsJsonArray(field) : new JsonArray();
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) {
            if (present(from, field)) {
                to.add(field, from.get(field).deepCopy());
            }
        }
    }

    private static JsonElement parse(byte[] body) {
        return body.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xmlText(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- Replies ----

    /** Status, content type, body and extra headers of one reply. */
    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The app's error body: {"error_code": "0", "error_text": "..."} with ": " separators, error_text last. */
    private Reply error(int status, String text) {
        String body = "{\"error_code\": \"0\", \"error_text\": " + gson.toJson(text) + "}";
        return new Reply(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private Reply amzJson(JsonObject body) {
        return new Reply(200, "application/x-amz-json-1.1", gson.toJson(body).getBytes(StandardCharsets.UTF_8))
                .header("x-amzn-RequestId", UUID.randomUUID().toString());
    }

    private Reply cognitoError(String type, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("__type", type);
        body.addProperty("message", message);
        return new Reply(400, "application/x-amz-json-1.1", gson.toJson(body).getBytes(StandardCharsets.UTF_8))
                .header("x-amzn-ErrorType", type)
                .header("x-amzn-RequestId", UUID.randomUUID().toString());
    }

    private static Reply xml(int status, String body) {
        return new Reply(status, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply s3Error(int status, String code, String key) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + (status == 404
                ? "The specified key or upload does not exist." : "The method is not allowed here.")
                + "</Message><Key>" + xmlText(key) + "</Key></Error>");
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        reply.headers.forEach(ex.getResponseHeaders()::set);
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean noBody = reply.body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            ex.getResponseBody().write(reply.body);
        }
    }
}
