package nortadex.com.frame.model.functional.guava;

import java.util.Objects;

/**
 * Null checks in the manner of Guava's Preconditions: each returns its argument or throws
 * NullPointerException.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(final T reference) {
        return Objects.requireNonNull(reference);
    }

    public static <T> T checkNotNull(final T reference, final Object errorMessage) {
        return Objects.requireNonNull(reference, String.valueOf(errorMessage));
    }
}
