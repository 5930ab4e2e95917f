package nortadex.com.frame.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic for the estimated delivery of a card.
 */
public final class DeliveryDate {

    private DeliveryDate() {
        throw new AssertionError("No instances");
    }

    /**
     * Moves the date forward by the given number of business days; Saturdays and Sundays are
     * skipped.
     */
    public static Date addBusinessDays(Date date, int businessDays) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int added = 0;
        while (added < businessDays) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY) {
                added++;
            }
        }
        return calendar.getTime();
    }
}
