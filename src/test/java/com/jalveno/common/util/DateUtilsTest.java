/*
 * Parses one noon instant through four DateUtils parsers, which must all agree, and formats 12:xx
 * and 14:xx times. It then formats the current time under a default zone chosen so that the time
 * there is 15:xx.
 */
package com.jalveno.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The date helpers read and write hours on the 24-hour clock, as the backend writes its times. */
public class DateUtilsTest {

	@Test
	public void noonAndAfternoonTimesReadAsTheyAreWritten() {
		Date noon = DateUtils.strToTime("2015-03-15 12:30:00");
		assertEquals(noon, DateUtils.getDateByString("2015-03-15 12:30:00"));
		assertEquals(noon, DateUtils.FormatString2DateSimple("2015-03-15 12:30"));
		assertEquals(noon.getTime(), DateUtils.getTimeMillis("20150315123000"));
		assertEquals("2015年03月15日 12:30:00", DateUtils.getChineseDateStringFromGsonDateString("2015-03-15 12:30:00", true));
		assertEquals("2015年03月15日 14:30:00", DateUtils.getChineseDateStringFromGsonDateString("2015-03-15 14:30:00", true));
		assertEquals("12:30", DateUtils.getTimeStringFromGsonDateString("2015-03-15 12:30:00"));
		assertEquals("14:30", DateUtils.getTimeStringFromGsonDateString("2015-03-15 14:30:00"));
	}

	@Test
	public void afternoonTimesAreWrittenOnTheTwentyFourHourClock() {
		assertEquals("20150315140509", DateUtils.getYMDHMSSimple(DateUtils.strToTime("2015-03-15 14:05:09")));
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now three in the afternoon
		long minutes = System.currentTimeMillis() / 60000 % 1440;
		// minutes is the UTC minute of the day, and the offset brings it to 900 (15:00). For
		// example, 600 gives (2460 % 1440) - 720 = 300, which is UTC+5. Adding 2160 keeps the
		// dividend positive, and subtracting 720 keeps offsets within ±12 hours.
		TimeZone.setDefault(new SimpleTimeZone((int) ((900 - minutes + 2160) % 1440 - 720) * 60000, "afternoon"));
		try {
			assertEquals("15", DateUtils.getYMDHMS().substring(11, 13));
			assertEquals("15", DateUtils.getYMDHM().substring(11, 13));
		} finally {
			// Restores the zone so that later tests in the same JVM see the original default.
			TimeZone.setDefault(zone);
		}
	}
}
