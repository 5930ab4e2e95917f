package nortadex.com.frame.model.functional;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Finds the constant of an IEnumAsValue enum whose value matches a given one, by equality or by a
 * given comparison strategy. No match gives the default value.
 */
public final class EnumFromValueConverterHelper {

    private EnumFromValueConverterHelper() {
    }

    /**
     * Decides whether a looked-up value matches the value of an enum constant.
     */
    public interface ComparisonStrategy<V> {
        boolean matches(V value, V enumValue);
    }

    /**
     * The strategies available to fromValue.
     */
    public static final class ComparisonStrategies {

        private ComparisonStrategies() {
        }

        public static ComparisonStrategy<String> stringCaseIndependentEqualityStrategy() {
            return new ComparisonStrategy<String>() {
                @Override
                public boolean matches(final String value, final String enumValue) {
                    return StringUtils.equalsIgnoreCase(value, enumValue);
                }
            };
        }
    }

    public static <E extends Enum<E> & IEnumAsValue<V>, V> E fromValue(final V value, final Class<E> type, final E defaultValue) {
        return fromValue(value, type, defaultValue, new ComparisonStrategy<V>() {
            @Override
            public boolean matches(final V value, final V enumValue) {
                return Objects.equals(value, enumValue);
            }
        });
    }

    public static <E extends Enum<E> & IEnumAsValue<V>, V> E fromValue(final V value, final Class<E> type, final E defaultValue,
                                                                       final ComparisonStrategy<? super V> strategy) {
        for (final E constant : type.getEnumConstants()) {
            if (strategy.matches(value, constant.getValue())) {
                return constant;
            }
        }
        return defaultValue;
    }
}
