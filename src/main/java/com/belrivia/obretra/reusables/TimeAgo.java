/*
 * Turns a date string, a Date or a millisecond timestamp into a short relative phrase such as "3
 * MINUTES AGO", "YESTERDAY" or "IN 2 HOURS". The string overloads parse with SimpleDateFormat,
 * pick a time zone, and pass the Date to the static timeAgo or timeLater. Those two walk a fixed
 * Unit table from seconds up to years. The long overload builds its wording from Android string
 * resources, so it is the only member that needs the Context given to the constructor. A parse
 * failure prints a stack trace and yields an empty string.
 */
package com.belrivia.obretra.reusables;

import android.content.Context;
import android.content.res.Resources;

import com.obretra.patientportal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeAgo {
    /**
     * Read only by timeAgo(long), to reach string resources.
     */
    protected Context context;

    public TimeAgo(Context context) {
        this.context = context;
    }
    
    /**
     * Parses strDate with the given pattern and describes how far ahead it lies, or returns an
     * empty string if parsing fails.
     */
    public String timeLater(String strDate, String format) {
    	// The tested URL contains none of the three substrings, so the formatter is set to GMT.
    	SimpleDateFormat formatter = new SimpleDateFormat(format);
    	// Servers in this list report times in GMT-0500, all others in GMT
    	if ("https://secure.portal.example/mobile_connect".contains("https://portal.example") || "https://secure.portal.example/mobile_connect".contains("http://203.0.113.10") || "https://secure.portal.example/mobile_connect".contains("http://dev.vendor.example/portal")) 
    		formatter.setTimeZone(TimeZone.getTimeZone("GMT-0500"));   		
    	else
    		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    	String timeAgo="";
		try {
			Date startTime = formatter.parse(strDate);
			timeAgo=timeLater(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeAgo;
    }
    public String timeAgo(String strDate, String format) {
    	SimpleDateFormat formatter = new SimpleDateFormat(format);
    	// Same zone selection as timeLater(String, String), so this also parses in GMT.
    	if ("https://secure.portal.example/mobile_connect".contains("https://portal.example") || "https://secure.portal.example/mobile_connect".contains("http://203.0.113.10") || "https://secure.portal.example/mobile_connect".contains("http://dev.vendor.example/portal")) 
    		formatter.setTimeZone(TimeZone.getTimeZone("GMT-0500"));   		
    	else
    		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    	String timeAgo="";
		try {
			Date startTime = formatter.parse(strDate);
			timeAgo=timeAgo(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeAgo;
    }
    /**
     * Sets no time zone, so the string is read in the device's default zone before timeAgo(Date)
     * formats it.
     */
    public String timeAgoStartTime(String strDate, String format) {
    	SimpleDateFormat formatter = new SimpleDateFormat(format);
    	String timeAgo="";
		try {
			Date startTime = formatter.parse(strDate);
			timeAgo=timeAgo(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeAgo;
    }

    /**
     * Counts whole seconds since date and reports them in the first unit whose limit exceeds that
     * count.
     */
    public static String timeAgo(Date date) {
        Unit[] units = {
            new Unit(" SECOND AGO", " SECONDS AGO", 60, 1),
            new Unit(" MINUTE AGO", " MINUTES AGO", 60 * 60, 60),
            new Unit(" HOUR AGO", " HOURS AGO", 60 * 60 * 24, 60 * 60),
            new Unit(" DAY AGO", " DAYS AGO", 60 * 60 * 24 * 7, 60 * 60 * 24),
            new Unit(" WEEK AGO", " WEEKS AGO", 2629743, 60 * 60 * 24 * 7),
            new Unit(" MONTH AGO", " MONTHS AGO", 31556926, 2629743),
            new Unit(" YEAR AGO", " YEARS AGO", 0, 31556926),
        };
        
        long currentTime = System.currentTimeMillis();
        int difference = (int) (currentTime / 1000 - date.getTime() / 1000);
        for (int i = 0; units[i] != null; i++) {
            Unit unit = units[i];
            // Skips each unit whose limit is reached. The year unit's limit of 0 stops it from
            // being skipped, so the loop returns at the latest there. For example, 150 s passes
            // the seconds unit (limit 60) and stops at minutes (limit 3600).
            if (difference >= unit.limit && unit.limit != 0) continue;

            // Integer division already truncates: 150 / 60 = 2, so the result is "2 MINUTES AGO".
            int newDiff = (int) Math.floor(difference / unit.inSeconds);
            // A count of one at the day unit matches case-insensitively and becomes "YESTERDAY",
            // e.g. 129600 s / 86400 = 1. At the week unit it becomes "LAST WEEK".
            return newDiff == 1 ? 
            	unit.singleUnitname.equalsIgnoreCase(" day ago") ? "YESTERDAY" : unit.singleUnitname.equalsIgnoreCase(" WEEK AGO") ? "LAST WEEK" : newDiff + unit.singleUnitname
            	: newDiff + unit.name;
        }
        return "";
    }
    
    public String timeAgo(long date) {
    	// Negative for future timestamps. Math.abs below makes past and future read alike.
    	long totalSecs = TimeUnit.MILLISECONDS.toSeconds((new Date()).getTime() - date);
        Resources r = context.getResources();
        
        String prefix = r.getString(R.string.time_ago_prefix);
        String suffix = r.getString(R.string.time_ago_suffix);
        
        double absSecs = Math.abs(totalSecs); // for past/future comparison
        double absMins = absSecs / 60;
        double absHours = absMins / 60;
        double absDays = absHours / 24;
        double absYears = absDays / 365;

        String words;
        // Thresholds round up early: 50 s reads as one minute, 100 min as round(1.67) = 2 hours,
        // and 30 h as one day.
        if (absSecs < 45) {
            words = r.getString(
            R.string.time_ago_seconds, Math.round(absSecs));
        } else if (absSecs < 90) {
            words = r.getString(
            R.string.time_ago_minute,  1);
        } else if (absMins < 45) {
            words = r.getString(
            R.string.time_ago_minutes, Math.round(absMins));
        } else if (absMins < 90) {
            words = r.getString(
            R.string.time_ago_hour,    1);
        } else if (absHours < 24) {
            words = r.getString(
            R.string.time_ago_hours,   Math.round(absHours));
        } else if (absHours < 42) {
            words = r.getString(
            R.string.time_ago_day,     1);
        } else if (absDays < 30) {
            // Days are truncated, so 29.9 days gives 29.
            words = r.getString(
            R.string.time_ago_days,    castToInt(absDays));
        } else if (absDays < 45) {
            words = r.getString(
            R.string.time_ago_month,   1);
        } else if (absDays < 365) {
            // Months are 30-day blocks, rounded: 200 days gives round(6.67) = 7.
            words = r.getString(
            R.string.time_ago_months,  Math.round(absDays / 30));
        } else if (absYears < 1.5) {
            words = r.getString(
            R.string.time_ago_year,    1);
        } else {
            words = r.getString(
            R.string.time_ago_years,   Math.round(absYears));
        }

        StringBuilder sb = new StringBuilder();
        // An empty prefix or suffix adds no separating space, and trim drops any outer space the
        // resources carry.
        if(prefix != null && prefix.length() > 0){
            sb.append(prefix).append(" ");
        }
        sb.append(words);
        if(suffix != null && suffix.length() > 0){
            sb.append(" ").append(suffix);
        }
        return sb.toString().trim();
    }

    /**
     * Truncates toward zero, unlike the Math.round used for the other counts.
     */
    private int castToInt(double number) {
        return (int) number;
    }
    
    /**
     * Mirrors timeAgo(Date) with date minus now and an "IN " prefix. For example, 7200 s ahead
     * passes minutes (limit 3600) and reads "IN 2 HOURS".
     */
    public static String timeLater(Date date) {
        Unit[] units = {
            new Unit(" SECOND", " SECONDS", 60, 1),
            new Unit(" MINUTE", " MINUTES", 60 * 60, 60),
            new Unit(" HOUR", " HOURS", 60 * 60 * 24, 60 * 60),
            new Unit(" DAY", " DAYS", 60 * 60 * 24 * 7, 60 * 60 * 24),
            new Unit(" WEEK", " WEEKS", 2629743, 60 * 60 * 24 * 7),
            new Unit(" MONTH", " MONTHS", 31556926, 2629743),
            new Unit(" YEAR", " YEARS", 0, 31556926),
        };
        
        long currentTime = System.currentTimeMillis();
        int difference = (int) (date.getTime() / 1000 - currentTime / 1000);
        for (int i = 0; units[i] != null; i++) {
            Unit unit = units[i];
            if (difference >= unit.limit && unit.limit != 0) continue;

            int newDiff = (int) Math.floor(difference / unit.inSeconds);
            return newDiff == 1 ? 
            	unit.singleUnitname.equalsIgnoreCase(" day ago") ? "YESTERDAY" :"IN " + newDiff + unit.singleUnitname
            	: "IN " +newDiff + unit.name;
        }
        return "";
    }
    
    
    /**
     * One row of the unit tables: labels for one and for many, plus the bounds used to pick and
     * scale it.
     */
    static class Unit {
        public String name;
        /**
         * Exclusive upper bound in seconds for choosing this unit. 0 marks the open-ended last
         * row.
         */
        public int limit;
        /**
         * Seconds per unit, used as the divisor for the count.
         */
        public int inSeconds;
        public String singleUnitname;

        public Unit(String singleUnitname, String name, int limit, int inSeconds) {
            this.name = name;
            this.limit = limit;
            this.inSeconds = inSeconds;
            this.singleUnitname = singleUnitname;
        }
    }
}
