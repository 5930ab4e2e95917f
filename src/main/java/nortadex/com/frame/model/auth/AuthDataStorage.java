/*
 * Keeps the three kinds of auth token in the app's shared preferences, as one JSON string per
 * token type under its own key. Static methods write and clear those entries directly. persisted()
 * reads all three into an immutable instance whose getters and expiry checks answer from that
 * snapshot, so a save made afterwards is seen only by a later persisted() call. Each write or
 * clear ends in commit(), which writes on the calling thread.
 */
package nortadex.com.frame.model.auth;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.model.functional.IFunction1;
import nortadex.com.frame.model.functional.guava.Optional;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.FluentIterable;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Transformer;

final class AuthDataStorage {

    private static final String ID_TOKEN_KEY = "id_token_key";
    private static final String REFRESH_TOKEN_KEY = "refresh_token_key";
    private static final String UNAUTH_TOKEN_KEY = "unauth_token_key";

    /**
     * Every shown TokenType constant has an entry, so the lookups below find a key for each of
     * them; a new constant needs an entry here too.
     */
    private static final Map<TokenInfo.TokenType, String> TOKEN_TYPE_TO_TOKEN_STORAGE_KEY_MAP = new EnumMap<>(TokenInfo.TokenType.class);

    static {
        TOKEN_TYPE_TO_TOKEN_STORAGE_KEY_MAP.put(TokenInfo.TokenType.Id, ID_TOKEN_KEY);
        TOKEN_TYPE_TO_TOKEN_STORAGE_KEY_MAP.put(TokenInfo.TokenType.Refresh, REFRESH_TOKEN_KEY);
        TOKEN_TYPE_TO_TOKEN_STORAGE_KEY_MAP.put(TokenInfo.TokenType.Unauth, UNAUTH_TOKEN_KEY);
    }

    /**
     * Wraps the single token in a one-element list so every write goes through saveTokens.
     */
    static void saveToken(TokenInfo tokenInfo) {
        saveTokens(Collections.singletonList(tokenInfo));
    }

    /**
     * Each token replaces any earlier token of the same type, so two tokens of one type in a list
     * leave only the later one. Every token gets its own edit and commit, so a list of three
     * tokens makes three writes.
     */
    static void saveTokens(final List<TokenInfo> tokenInfos) {
        IterableUtils.forEach(tokenInfos, new Closure<TokenInfo>() {
            @Override
            public void execute(final TokenInfo tokenInfo) {
                persistTokenByKey(
                 TOKEN_TYPE_TO_TOKEN_STORAGE_KEY_MAP.get(tokenInfo.getTokenType()),
                 tokenInfo
                );
            }
        });
    }

    /**
     * Stores the string form of toJson(), which restorePersistedTokenByKey parses back.
     */
    private static void persistTokenByKey(final String key, final TokenInfo tokenInfo) {
        FrameApplication.sharedPrefs().edit().putString(key, tokenInfo.toJson().toString()).commit();
    }

    /**
     * Absent when the key has no value or the text is not valid JSON; otherwise the object is
     * rebuilt by TokenInfo.fromJson, which throws on an unknown type string.
     */
    private static Optional<TokenInfo> restorePersistedTokenByKey(final String key) {
        return Optional
         .fromNullable(FrameApplication.sharedPrefs().getString(key, null))
         .flatMap(new IFunction1<String, Optional<JsonObject>>() {
             @Override
             public Optional<JsonObject> call(final String jsonInitAsString) {
                 try {
                     return Optional.fromNullable(new JsonParser().parse(jsonInitAsString).getAsJsonObject());
                 } catch (final JsonSyntaxException exception) {
                     return Optional.absent();
                 }
             }
         })
         .map(new IFunction1<JsonObject, TokenInfo>() {
             @Override
             public TokenInfo call(final JsonObject tokenInitAsJson) {
                 return TokenInfo.fromJson(tokenInitAsJson);
             }
         });
    }

    /**
     * A missing or unparsable token becomes a null field, which the getters report as absent.
     */
    static AuthDataStorage persisted() {

        return new AuthDataStorage(
         restorePersistedTokenByKey(ID_TOKEN_KEY).orNull(),
         restorePersistedTokenByKey(REFRESH_TOKEN_KEY).orNull(),
         restorePersistedTokenByKey(UNAUTH_TOKEN_KEY).orNull()
        );
    }

    /**
     * Stages one removal per requested type and commits once; putting null for a key in
     * SharedPreferences removes it. An empty set still commits and changes nothing.
     */
    static void clearTokens(final Set<TokenInfo.TokenType> tokenTypes) {
        final SharedPreferences.Editor editor = FrameApplication.sharedPrefs().edit();
        FluentIterable
         .of(tokenTypes)
         .transform(new Transformer<TokenInfo.TokenType, String>() {
             @Override
             public String transform(final TokenInfo.TokenType tokenType) {
                 return TOKEN_TYPE_TO_TOKEN_STORAGE_KEY_MAP.get(tokenType);
             }
         })
         .forEach(new Closure<String>() {
             @Override
             public void execute(final String tokenKey) {
                 editor.putString(tokenKey, null);
             }
         });
        editor.commit();
    }

    static void clearAllTokens() {
        clearTokens(EnumSet.allOf(TokenInfo.TokenType.class));
    }

    /**
     * Any of these may be null, and none is refreshed from preferences after construction.
     */
    private final TokenInfo idToken;
    private final TokenInfo refreshToken;
    private final TokenInfo unauthToken;

    private AuthDataStorage(
     final TokenInfo idToken,
     final TokenInfo refreshToken,
     final TokenInfo unauthToken) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.unauthToken = unauthToken;
    }

    Optional<TokenInfo> getIdToken() {
        return Optional.fromNullable(idToken);
    }

    Optional<TokenInfo> getRefreshToken() {
        return Optional.fromNullable(refreshToken);
    }

    Optional<TokenInfo> getUnauthToken() {
        return Optional.fromNullable(unauthToken);
    }

    /**
     * True when no id token is stored; otherwise the token's ten-second margin decides.
     */
    boolean isIdTokenExpiredOrAboutToExpire() {
        return getIdToken()
         .map(new IFunction1<TokenInfo, Boolean>() {
             @Override
             public Boolean call(final TokenInfo tokenInfo) {
                 return tokenInfo.isCloseToExpirationOrExpired();
             }
         })
         .or(true);
    }

    /**
     * A missing id token also gives true, so callers see it the same way as an expired one.
     */
    boolean isIdTokenExpired() {
        return getIdToken()
         .map(new IFunction1<TokenInfo, Boolean>() {
             @Override
             public Boolean call(final TokenInfo tokenInfo) {
                 return tokenInfo.isExpired();
             }
         })
         .or(true);
    }

    boolean isIdTokenNotExpired() {
        return !isIdTokenExpired();
    }

    /**
     * Absent both when there is no id token and when that token holds no string.
     */
    Optional<String> getIdTokenAsString() {
        return getIdToken().flatMap(new IFunction1<TokenInfo, Optional<String>>() {
            @Override
            public Optional<String> call(final TokenInfo tokenInfo) {
                return tokenInfo.getToken();
            }
        });
    }

    Optional<String> getRefreshTokenAsString() {
        return getRefreshToken().flatMap(new IFunction1<TokenInfo, Optional<String>>() {
            @Override
            public Optional<String> call(final TokenInfo tokenInfo) {
                return tokenInfo.getToken();
            }
        });
    }

    Optional<String> getUnauthTokenAsString() {
        return getUnauthToken().flatMap(new IFunction1<TokenInfo, Optional<String>>() {
            @Override
            public Optional<String> call(final TokenInfo tokenInfo) {
                return tokenInfo.getToken();
            }
        });
    }

}
