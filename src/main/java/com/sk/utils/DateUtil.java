package com.sk.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static date helpers. Formatting, parsing and calendar fields use the default time zone and
 * locale, while daysDiff and hoursDiff count in epoch time.
 */
public final class DateUtil
{

    /**
     * Default date format
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Technical date format
     */
    public static final String SERVER_DATE_FORMAT = "yyyy/MM/dd";
    public static final String DATE_FORMAT_DDMMYYYY = "dd/MM/yyyy";
    /**
     * Time patterns
     */
    public static final String TIME_PATTERN = "HH:mm";
    public static final String DATE_TIME_PICKER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final long HOUR_MILLIS = 1000 * 60 * 60;
    public static final long DAY_MILLIS = HOUR_MILLIS * 24;
    public static final long MINUTE_MILLIS = 1000 * 60;
    public static final long SECOND_MILLIS = 1000;

    /**
     * Don't construct me.
     */
    private DateUtil() {
    }

    /**
     * @param anArgs
     *            String[]
     */
    public static void main(String[] anArgs)
    {
        Calendar calendar = Calendar.getInstance();
        String strDate = convertDateToString(calendar.getTime(), SERVER_DATE_FORMAT);
        Log.d("", strDate);
    }

    /**
     * @param aFromDate Date
     * @param toDate Date
     * @return int
     */
    public static int daysDiff(Date aFromDate, Date toDate)
    {
        // Counts day boundaries crossed in UTC epoch time, not elapsed 24-hour periods. 23:00 to
        // 01:00 UTC the next day gives 1, while 01:00 to 23:00 on one day gives 0. Either date
        // null gives 0.
        if (aFromDate != null && toDate != null)
        {
            return (int) ((toDate.getTime() / DAY_MILLIS) - (aFromDate
                    .getTime() / DAY_MILLIS));
        }
        else
        {
            return 0;
        }
    }

    /**
     * @param aFromDate Date
     * @param toDate Date
     * @return int
     */
    public static int hoursDiff(Date aFromDate, Date toDate)
    {
        // Counts whole-hour boundaries the same way, so 10:59 to 11:01 gives 1. Either date null
        // gives 0.
        if (aFromDate != null && toDate != null)
        {
            return (int) ((toDate.getTime() / HOUR_MILLIS) - (aFromDate
                    .getTime() / HOUR_MILLIS));
        }
        else
        {
            return 0;
        }
    }

    /**
     * @param date
     *            Date
     * @return boolean
     */
    public static boolean isBefore12pm(Date date)
    {
        // Uses the default time zone, so the same instant can be before noon on one device and not
        // on another.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY) < 12;
    }

    /**
     * @param aDate Date
     * @return Date
     */
    public static Date toBeginningOfDay(Date aDate)
    {
        // A null date is returned unchanged.
        if (aDate != null)
        {
            Calendar lCal = Calendar.getInstance();
            lCal.setTime(aDate);
            lCal.set(Calendar.HOUR_OF_DAY, 0);
            lCal.set(Calendar.MINUTE, 0);
            lCal.set(Calendar.SECOND, 0);
            lCal.set(Calendar.MILLISECOND, 0);
            return lCal.getTime();
        }
        else
        {
            return aDate;
        }
    }

    /**
     * @param aDate Date
     * @return Date
     */
    public static Date toEndOfDay(Date aDate)
    {
        if (aDate != null)
        {
            Calendar lCal = Calendar.getInstance();
            lCal.setTime(aDate);
            // Milliseconds are not reset, so an input at 10:15:30.250 yields 23:59:59.250.
            lCal.set(Calendar.HOUR_OF_DAY, 23);
            lCal.set(Calendar.MINUTE, 59);
            lCal.set(Calendar.SECOND, 59);
            return lCal.getTime();
        }
        else
        {
            return aDate;
        }
    }

    /**
     * @param lPurchaseDate Date
     * @param lWarrantyPeriod int
     * @return Date
     */
    public static Date calculateWarrantyExpiredDate(Date lPurchaseDate,
            int lWarrantyPeriod)
    {
        Calendar lCal = Calendar.getInstance();
        lCal.setTime(lPurchaseDate);
        // The day is taken off before the years are added, and the order matters around leap
        // years. A 1 March purchase whose period ends in a leap year gives 28 February; the
        // reverse order would give 29 February. Period 1 on 15 June gives 14 June of the next
        // year.
        lCal.add(Calendar.DATE, -1);
        lCal.add(Calendar.YEAR, lWarrantyPeriod);

        return lCal.getTime();
    }

    /**
     * @param lDate Date
     * @param lAdvanceDay int
     * @return Date
     */
    public static Date calculateAdvanceDate(Date lDate, int lAdvanceDay)
    {
        Calendar lCal = Calendar.getInstance();
        lCal.setTime(lDate);
        // A negative lAdvanceDay moves back, and months and years roll over. 30 days after 15
        // January is 14 February.
        lCal.add(Calendar.DATE, lAdvanceDay);

        return lCal.getTime();
    }

    /**
     * @param inDate
     *            Date
     * @return String
     */
    public static String getDate(Date inDate)
    {
        // A null date gives an empty string rather than an exception.
        if (inDate == null)
        {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(getDefaultDateFormat());
        return formatter.format(inDate);
    }

    /**
     * <p>
     * Get the date format pattern.
     * </p>
     *
     * @return String
     */
    public static String getDefaultDateFormat()
    {

        return DEFAULT_DATE_FORMAT;

    }

    /**
     * <p>
     * Get Date Time Picker Date Format pattern.
     * </p>
     * @return String the date time picker date time format pattern
     */
    public static String getDateTimePickerPattern()
    {
        return DATE_TIME_PICKER_PATTERN;
    }

    /**
     * 
     * @param date Date
     * @return String
     */
    public static String getTimeNow(Date date)
    {
        // Formats the time of day of the given date, not the current clock. A null date gives "".
        return getDateTime("HH:mm", date);
    }

    /**
     * @return java.util.Calendar set to the start of the current day
     */
    public static Calendar getToday() throws ParseException
    {
        // Formatting and then parsing drops the time part, leaving midnight at the start of today
        // in the default zone.
        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(getDefaultDateFormat());
        String todayString = formatter.format(today);

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(convertStringToDate(todayString));
        return gc;
    }

    /**
     * @param aMask
     *            java.lang.String
     * @param strDate
     *            java.lang.String
     * @return java.util.Date
     */
    public static Date convertStringToDate(String aMask, String strDate)
            throws ParseException
    {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Parsing is
        // lenient: month 13 rolls into the next year, and text after a valid date is ignored.
        SimpleDateFormat df = new SimpleDateFormat(aMask);

        try
        {
            return (df.parse(strDate));
        }
        catch (ParseException pe)
        {
            // The rethrown exception keeps the message and error offset but not the original
            // cause.
            throw new ParseException(pe.getMessage(), pe.getErrorOffset());
        }
    }

    /**
     * @param strDate
     *            java.lang.String
     * @return java.util.Date
     */
    public static Date convertStringToDate(String strDate) throws ParseException
    {
        return convertStringToDate(getDefaultDateFormat(), strDate);
    }
    
    public static Date convertDateTimePickerStringToDate(String dateTimeString) throws ParseException
    {
        return convertStringToDate(getDateTimePickerPattern(), dateTimeString);
    }

    public static String generateFileTimestamp(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months are 0-based, hence the +1.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        StringBuffer strBuff = new StringBuffer();
        // The result is yyyyMMddHHmm with single-digit fields zero-padded. Month 3, day 7 at 9:05
        // gives the year followed by "03070905".
        strBuff.append(calendar.get(Calendar.YEAR));
        strBuff.append((month.length() == 1) ? "0" + month : month);
        strBuff.append((day.length() == 1) ? "0" + day : day);
        strBuff.append((hour.length() == 1) ? "0" + hour : hour);
        strBuff.append((minute.length() == 1) ? "0" + minute : minute);
        return strBuff.toString();
    }

    /**
     * @param date
     *            Date
     * @return String
     */
    public static String convertDateToString(Date date)
    {
        return getDateTime(DateUtil.getDefaultDateFormat(), date);
    }

    /**
     * @param date
     *            Date
     * @param pattern
     *            String
     * @return String
     */
    public static String convertDateToString(Date date, String pattern)
    {
        return getDateTime(pattern, date);
    }

    /**
     * This method formats the given date with the given pattern, or returns an
     * empty string if the date is null.
     *
     * @param aMask A string representation of the date format. For example: MM:ss
     * @param aDate A date object.
     *
     * @return a formatted string representation of the date
     *
     * @see java.text.SimpleDateFormat
     */
    public static String getDateTime(String aMask, Date aDate)
    {
        SimpleDateFormat df = null;
        String returnValue = "";

        // A null date gives "" rather than a formatted value.
        if (aDate != null)
        {
            df = new SimpleDateFormat(aMask);

            returnValue = df.format(aDate);
        }

        return (returnValue);
    }

}
