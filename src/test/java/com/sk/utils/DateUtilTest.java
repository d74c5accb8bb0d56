/*
 * Checks that the default date-time format writes a date as the expected text and reads that text
 * back to the same date.
 */
package com.sk.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void defaultDateTimeFormatWritesAndReadsTheMonth() throws Exception {
        // Calendar months count from zero, so Calendar.MAY shows as 05; unset seconds show as 00.
        String text = DateUtil.getDateTime(DateUtil.DEFAULT_DATE_TIME_FORMAT, new GregorianCalendar(2021, Calendar.MAY, 3, 9, 30).getTime());
        assertEquals("2021-05-03 09:30:00", text);
        assertEquals(text, DateUtil.getDateTime(DateUtil.DEFAULT_DATE_TIME_FORMAT,
                DateUtil.convertStringToDate(DateUtil.DEFAULT_DATE_TIME_FORMAT, text)));
    }
}
