package com.ralberel.mobile.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralberel.mobile.data.WorkingTime;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The working-time table's rules (C19): a day's text from the unit's intervals. */
@RunWith(RobolectricTestRunner.class)
public class OpeningHoursFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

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
        assertEquals("Open 24 hours", OpeningHoursFormatter.formatDay(context, 6, null));
    }

    @Test
    public void allDayIntervalAndEmptyIntervals() {
        assertEquals("Open 24 hours", OpeningHoursFormatter.formatDay(context, 3, Collections.singletonList(interval(1, 7, 0, 1440))));
        List<WorkingTime> empty = Collections.singletonList(interval(1, 7, 600, 600));
        assertEquals(0, OpeningHoursFormatter.countIntervalsWithDuration(empty));
    }

    @Test
    public void twoIntervalsShowTheBreak() {
        assertEquals("9:00–18:00, break: 12:00–13:00",
                OpeningHoursFormatter.formatDay(context, 2, Arrays.asList(interval(1, 5, 780, 1080), interval(1, 5, 540, 720))));
    }
}
