/*
 * Converts between Gregorian calendars and Persian dates held as plain year, month, day and time
 * integers, using two cumulative day tables. fromCalendar shifts the Gregorian day of year so that
 * day 1 is the Persian new year, then walks the cycle table to find the month. convertToGregorian
 * reverses this walk using the month table. isPersianLeapYear chooses which table row applies in
 * both directions, and no field is range-checked.
 */
package ru.priravik.tools;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersianDate {
	/**
	 * Days before each Gregorian month, indexed 0..12. Row 0 is for common years and row 1 for
	 * leap years, so entry 12 is the year length.
	 */
	private static int [][] month = {{0, 31, 59, 90, 120, 151, 181,      212, 243, 273, 304, 334, 365}, 
		{0, 31, 60, 91, 121, 152, 182,  213, 244, 274, 305, 335, 366}};
	/**
	 * Days before each Persian month: six months of 31 days, five of 30, and a last month of 29 or
	 * 30. Row 1 is the leap row.
	 */
	private static int [][] cycle = {{0, 31, 62,   93,  124,  155,  186,   216,  246,  276,  306,   336,   365}, 
		{0, 31, 62,   93,  124,  155,  186,   216,  246,  276,  306,   336, 366}};
	protected int year = 0;
	/**
	 * The month is 1-based, and 0 marks a date that could not be placed.
	 */
	protected int month_ = 0;
	protected int day = 0;
	protected int hour = 0;
	protected int minute = 0;
	protected int second = 0;
	
	public PersianDate(int year, int month, int day)
	{
		this.year = year;
		this.month_ = month;
		this.day = day;
	}
	
	public PersianDate(int year, int month, int day, int hour, int minute, int second)
	{
		this(year, month, day);
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public static PersianDate fromCalendar(Calendar cc)
	{
		int go, gnewyear, j, u;
		boolean gleap, ir;

		gleap = PersianDate.isGregorianLeapYear(cc.get(Calendar.YEAR));
		u = cc.get(Calendar.DAY_OF_YEAR);
		gnewyear = cc.get(Calendar.YEAR);
		gnewyear -= 621; // Persian year, once its new year has passed
		ir = isPersianLeapYear(gnewyear);
		go = (ir && gleap)? 80: 79;
		if (u <= go) { // before the Persian new year
			gnewyear--;
			ir = isPersianLeapYear(gnewyear);
			// Example: day 10 of 2023 gives year 1401 and u 296. This falls in month 10 (276 < 296
			// ≤ 306), giving day 20.
			u += 286;
			if (ir && !gleap) {
				u--;
			}
		} else {
			// Example: day 100 of 2023 gives year 1402, not leap, so go is 79 and u becomes 21.
			// The loop below then stops at month 1, giving 1402/1/21.
			u -= go;
		}
		for (j=1; j<=12; j++) if(cycle[ir?1:0][j] >= u) {
			u -= cycle[ir?1:0][j-1];
			break;
		}
		// j passes 12 only when u exceeds the table's year length. The month and day are then both
		// 0.
		if (j > 12) {
			j = 0;
			u = 0;
		}
		
		return new PersianDate(gnewyear, j, u, cc.get(Calendar.HOUR_OF_DAY), cc.get(Calendar.MINUTE), cc.get(Calendar.SECOND));
	}
	
	public int getDay() { return day; }
	public int getMonth() { return month_; }
	public int getYear() { return year; }
	
	@Override
	public String toString()
	{
		return formatDate() + " " + formatTime();
	}
	
	public String formatDate()
	{
		// No zero padding is applied, so a date prints as "1402/1/21".
		return String.format("%d/%d/%d", year, month_, day);
	}
	
	public String formatTime()
	{
		return String.format("%d:%d:%d", hour, minute, second);
	}
	
	private static boolean isGregorianLeapYear(int year)
	{
	    return ( year % 4 == 0 && ( !(year % 100 == 0) || year % 400 == 0) );
	}
	
	private static boolean isPersianLeapYear(int year)
	{
	    double cycleYear = (year - 474.0) % 128.0;
	    double shifted = (cycleYear >= 30.0 ? 0 : 29) + cycleYear;

	    // Example: for 1399, the cycle year is 29, shifted is 58, and 58 - 1 - 1 = 56 is divisible
	    // by 4, so the year is leap.
	    return (shifted - Math.floor(shifted / 33.0) - 1.0) % 4.0 == 0.0;
	}
	
	public GregorianCalendar toGregorianCalendar()
	{
		return convertToGregorian(this);
	}
	
	public static GregorianCalendar convertToGregorian(PersianDate pd) {
        boolean pl, gl;
        int gd = 0, gm, gy, pdn, gdn;
        gy = pd.year + 621;
        pl = isPersianLeapYear(pd.year);
        gl = isGregorianLeapYear(gy);
        pdn = pd.day + cycle[pl ? 1 : 0][pd.month_ - 1];
        if (pd.month_ > 10 || (pd.month_ == 10 && pdn > 286 + (gl ? 1 : 0))) {
            gy++;
            gdn = pdn - (286 + (gl ? 1 : 0));
            gl = isGregorianLeapYear(gy);
        } else {
            // Example: 1402/1/21 gives pdn 21 and gdn 21 + 79 + 0 - 0 = 100. The loop places that
            // in April as day 10.
            gdn = pdn + 79 + (isPersianLeapYear(pd.year - 1) ? 1 : 0)
                    - (isGregorianLeapYear(gy - 1) ? 1 : 0);
        }
        for (gm = 1; gm <= 12; gm++) {
            if (month[gl ? 1 : 0][gm] < gdn) {
                continue;
            } else {
                gd = gdn - month[gl ? 1 : 0][gm - 1];
                break;
            }
        }
        if (gm > 12) {
            gm = 0;
        }

        // GregorianCalendar takes a zero-based month, hence gm - 1. The hour, minute and second of
        // pd are not carried over, so the result is at midnight.
        return new GregorianCalendar(gy, gm - 1, gd);
    }
}
