/*
 * Checks MOAScheduleAction.refreshDaySchedule on two entries: one spanning three days across
 * midnight and one inside a single day. day() joins the subjects the filter returns, in order, so
 * "AB" means both were kept, with A first.
 */
package com.quaralia.mobileoa.action;

import static org.junit.Assert.assertEquals;

import com.quaralia.mobileoa.model.MOAScheduleModel;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The schedule screen's day filter: an entry belongs to every day from its start date to its end date. */
public class MOAScheduleActionTest {
    private static MOAScheduleModel entry(String subject, String from, String to) {
        MOAScheduleModel m = new MOAScheduleModel();
        m.Subject = subject;
        m.FromDateTime = from;
        m.ToDateTime = to;
        return m;
    }

    private static String day(List<MOAScheduleModel> month, String date) {
        StringBuilder b = new StringBuilder();
        for (MOAScheduleModel m : MOAScheduleAction.refreshDaySchedule(month, date)) b.append(m.Subject);
        return b.toString();
    }

    @Test
    public void dayFilterTakesEveryDayOfAnEntryBothEndsIncluded() {
        // A starts late on the 13th and ends early on the 15th, so the 13th and the 15th show that
        // both ends count even when only an hour of the day is covered.
        List<MOAScheduleModel> month = Arrays.asList(entry("A", "2024-05-13 23:00", "2024-05-15 01:00"),
                entry("B", "2024-05-15 09:00", "2024-05-15 10:00"));
        assertEquals("", day(month, "2024-05-12"));
        assertEquals("A", day(month, "2024-05-13"));
        assertEquals("A", day(month, "2024-05-14"));
        assertEquals("AB", day(month, "2024-05-15"));
        assertEquals("", day(month, "2024-05-16"));
    }
}
