/*
 * Holds one token of a given type with its expiry in epoch milliseconds, and converts it to and
 * from a three-field JSON object for storage. Expiry is checked against the system clock on each
 * call. The nested TokenType gives each type the lowercase string used in that JSON.
 */
package nortadex.com.frame.model.auth;

import com.google.gson.JsonObject;

import java.util.Date;

import nortadex.com.frame.model.functional.EnumFromValueConverterHelper;
import nortadex.com.frame.model.functional.IEnumAsValue;
import nortadex.com.frame.model.functional.guava.Optional;

final class TokenInfo {

    private static final String TOKEN_TYPE_KEY = "token_type";
    private static final String TOKEN_KEY = "token";
    private static final String TOKEN_EXPIRATION_KEY = "token_expires_at";

    /**
     * Expiry times that isExpired treats as never reached and as already passed.
     */
    static final Date NEVER_EXPIRED_TIME = new Date(Long.MAX_VALUE);
    static final Date ALREADY_EXPIRED_TIME = new Date(0);

    /**
     * Example: 3600 seconds gives now plus 3,600,000 milliseconds.
     */
    static Date expiresAfterSeconds(long seconds) {
        return new Date(nowTime() + (seconds * 1000)); // * 1000 since 'seconds' expected here
    }

    private static long nowTime() {
        return System.currentTimeMillis();
    }

    /**
     * Reads back the three fields written by toJson; the type string goes through
     * TokenType.fromString, so an unknown type throws.
     */
    static TokenInfo fromJson(JsonObject json) {

        return new TokenInfo(
         TokenType.fromString(json.getAsJsonPrimitive(TOKEN_TYPE_KEY).getAsString()),
         json.getAsJsonPrimitive(TOKEN_KEY).getAsString(),
         new Date(json.getAsJsonPrimitive(TOKEN_EXPIRATION_KEY).getAsLong())
        );
    }

    private final TokenType tokenType;
    private final String token;
    private final long expiresAt;

    /**
     * Only the millisecond value is kept, so later changes to the passed Date do not affect the
     * token.
     */
    TokenInfo(TokenType tokenType, String token, Date tokenExpirationTime) {
        this.tokenType = tokenType;
        this.token = token;
        this.expiresAt = tokenExpirationTime.getTime();
    }

    public Optional<String> getToken() {
        return Optional.fromNullable(token);
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    /**
     * Returns a new Date on each call, so callers cannot change the stored expiry.
     */
    public Date getExpiresAt() {
        return new Date(expiresAt);
    }

    public boolean isExpired() {
        return nowTime() >= expiresAt;
    }

    public boolean isNotExpired() {
        return !isExpired();
    }

    /**
     * Uses a ten-second margin. With expiresAt at now plus 5,000 ms, now plus 10,000 reaches it
     * and this returns true, while isExpired is still false.
     */
    public boolean isCloseToExpirationOrExpired() {
        return (nowTime() + (10L * 1000)) >= expiresAt;
    }

    JsonObject toJson() {
        final JsonObject json = new JsonObject();
        json.addProperty(TOKEN_KEY, token);
        json.addProperty(TOKEN_TYPE_KEY, tokenType.toString());
        json.addProperty(TOKEN_EXPIRATION_KEY, expiresAt);
        return json;
    }

    @Override
    public String toString() {
        return "TokenInfo{" +
                "tokenType=" + tokenType +
                ", token='" + token + '\'' +
                ", expiresAt=" + getExpiresAt() +
                '}';
    }

    enum TokenType implements IEnumAsValue<String> {
        Id("id"),
        Refresh("refresh"),
        Unauth("unauth");

        /**
         * Throws IllegalStateException, rather than returning null, when no constant matches under
         * the case-independent comparison.
         */
        static TokenType fromString(String tokenTypeAsString) {
            final TokenType tokenType = EnumFromValueConverterHelper.fromValue(
                    tokenTypeAsString,
                    TokenType.class,
                    null,
                    EnumFromValueConverterHelper.ComparisonStrategies.stringCaseIndependentEqualityStrategy()
            );
            if (tokenType == null) {
                throw new IllegalStateException("Unpredicted string token type [" + tokenTypeAsString + "]");
            } else {
                return tokenType;
            }
        }

        private final String tokenTypeAsString;

        private TokenType(String tokenTypeAsString) {
            this.tokenTypeAsString = tokenTypeAsString;
        }

        @Override
        public String getValue() {
            return tokenTypeAsString;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }

}
