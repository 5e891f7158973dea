/*
 * Checks how OpeningHoursFormatter turns a list of WorkingTime intervals into one day's text under
 * Robolectric. It covers a day's hours, the closed and all-day cases, a break between two
 * intervals, and the live open or closed state. The live cases go through formatAt, which moves
 * the default time zone so that the current local time is a chosen minute, then puts the zone
 * back.
 */
package com.ralberel.mobile.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralberel.mobile.data.WorkingTime;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The working-time table's rules (C19): a day's text from the unit's intervals. */
@RunWith(RobolectricTestRunner.class)
public class OpeningHoursFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills the four fields in the order of the arguments; the tests' last two arguments are
     * minutes of the day, so 540 and 1080 print as 9:00–18:00.
     */
    private static WorkingTime interval(int sd, int ed, int st, int et) {
        WorkingTime wt = new WorkingTime();
        wt.sd = sd;
        wt.ed = ed;
        wt.st = st;
        wt.et = et;
        return wt;
    }

    @Test
    public void dayWithoutIntervalsIsClosedUnlessThereAreNoneAtAll() {
        List<WorkingTime> weekdays = Collections.singletonList(interval(1, 5, 540, 1080));
        assertEquals("9:00–18:00", OpeningHoursFormatter.formatDay(context, 5, weekdays));
        assertEquals("Closed today", OpeningHoursFormatter.formatDay(context, 6, weekdays));
        // A null list reads as open all day, while a list that merely lacks the asked day reads as
        // closed.
        assertEquals("Open 24 hours", OpeningHoursFormatter.formatDay(context, 6, null));
    }

    @Test
    public void allDayIntervalAndEmptyIntervals() {
        assertEquals("Open 24 hours", OpeningHoursFormatter.formatDay(context, 3, Collections.singletonList(interval(1, 7, 0, 1440))));
        List<WorkingTime> empty = Collections.singletonList(interval(1, 7, 600, 600));
        // An interval whose two times are equal, 600 and 600, lasts zero minutes and is not
        // counted.
        assertEquals(0, OpeningHoursFormatter.countIntervalsWithDuration(empty));
    }

    @Test
    public void twoIntervalsShowTheBreak() {
        // The later interval is listed first, yet the text still joins 540–720 and 780–1080 into
        // 9:00–18:00 with the gap 12:00–13:00 as the break.
        assertEquals("9:00–18:00, break: 12:00–13:00",
                OpeningHoursFormatter.formatDay(context, 2, Arrays.asList(interval(1, 5, 780, 1080), interval(1, 5, 540, 720))));
    }

    @Test
    public void openInTheMorningShowsTheEndOfTheCurrentInterval() {
        List<WorkingTime> withBreak = Arrays.asList(interval(1, 7, 540, 780), interval(1, 7, 840, 1080));
        // At 12:00 (720) the interval 540–780 is running, so its end, 780, shows as 13:00.
        assertEquals("Open until 13:00", formatAt(12 * 60, withBreak));
    }

    @Test
    public void closedBeforeOpeningShowsTheEarliestLaterStart() {
        List<WorkingTime> laterFirst = Arrays.asList(interval(1, 7, 840, 1080), interval(1, 7, 540, 780));
        // At 8:00 both intervals are ahead; 540 is the earliest start even though it is listed
        // second.
        assertEquals("Closed, opens at 9:00", formatAt(8 * 60, laterFirst));
    }

    /** Formats with the default zone shifted so that the local time is now minuteOfDay. */
    private String formatAt(int minuteOfDay, List<WorkingTime> intervals) {
        long day = 24 * 3600_000L;
        // Java's remainder keeps the sign, so the offset lies within one day either way; for
        // example, a 12:00 target at 20:00 UTC gives 43,200,000 − 72,000,000 = −28,800,000, a
        // UTC−8 zone.
        long offset = (minuteOfDay * 60_000L - System.currentTimeMillis() % day) % day;
        // Moving the offset by a whole day changes no local clock time and keeps it within ±12
        // hours.
        if (offset > day / 2) offset -= day;
        if (offset < -day / 2) offset += day;
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
        try {
            return OpeningHoursFormatter.formatWorkingTimes(context, intervals);
        } finally {
            // Restored in finally so that other tests see the original zone even when formatting
            // throws.
            TimeZone.setDefault(saved);
        }
    }
}
