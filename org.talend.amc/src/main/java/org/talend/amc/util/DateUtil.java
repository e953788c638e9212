/*
 * Parses and formats dates with patterns read from the plug-in preferences, and tells whether a
 * job has run past a configured lapse. A single lazily created instance holds the lapse value,
 * while the read and display patterns and the pattern-to-format map are static and shared.
 * strToDate uses the read pattern and dateToAllStr uses the display pattern, both through
 * getDateFormat.
 */
package org.talend.amc.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.talend.amc.AMCPlugin;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.i18n.Messages;
import org.talend.amc.preferences.PreferenceConstants;

/**
 * Common methods to convert between dates and strings
 *
 */
public final class DateUtil {
	/**
	 * The two built-in patterns; the first is the default, and both are pre-built in the format
	 * map.
	 */
	public static final String[] DATEFORMATS_SAVE = { "yyyy-MM-dd HH:mm:ss", //$NON-NLS-1$
			"yyyy/MM/dd HH:mm:ss" }; //$NON-NLS-1$
	private long jobLapseTime;

	private static Map<String, DateFormat> dateFormatMap = null;

	public static final String DATEFORMAT_DEFAULT = DATEFORMATS_SAVE[0];

	private static String currentDispFormat = DATEFORMATS_SAVE[0];
	private static String currentReadFormat = DATEFORMATS_SAVE[0];

	private static DateUtil instance;

	private DateUtil() {
		refreshDispFormatStr();
		refreshReadFormatStr();

		fillJobLapseTime();
	}

	private DateUtil(String pattern) {
		currentDispFormat = pattern;
		currentReadFormat = pattern;
		jobLapseTime = 5;
	}

	/**
	 * The first getInstance call decides which constructor runs; later calls, with or without a
	 * pattern, return that same instance unchanged.
	 */
	public static DateUtil getInstance() {
		if (instance == null) {
			instance = new DateUtil();
		}

		return instance;
	}

	public static DateUtil getInstance(String pattern) {
		if (instance == null) {
			instance = new DateUtil(pattern);
		}

		return instance;
	}

	public void fillJobLapseTime() {
		long lapseTime = AMCPlugin.getDefault().getPreferenceStore().getLong("LAPSETIME_NAME"); //$NON-NLS-1$
		// A stored 0 is treated as unset, so the default is registered in the store and used as
		// the lapse.
		if (lapseTime == 0) {
			AMCPlugin.getDefault().getPreferenceStore()
					.setDefault("LAPSETIME_NAME", PreferenceConstants.LAPSETIMEVALUE_DEFAULT.longValue()); //$NON-NLS-1$
			lapseTime = PreferenceConstants.LAPSETIMEVALUE_DEFAULT;
		}
		jobLapseTime = lapseTime;
	}

	public boolean isLapse(Date jobStartTime) {
		Long subValue = System.currentTimeMillis() - jobStartTime.getTime();
		// True once the elapsed time since jobStartTime, converted to seconds, reaches
		// jobLapseTime; an exact match counts as lapsed.
		if (AMCHelper.fromMillisToSeconds(subValue) >= jobLapseTime) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the cached format for the given pattern, or a new one when it is
	 * not cached.
	 *
	 * @param formatStr
	 * @return
	 */
	private DateFormat getDateFormat(String formatStr) {
		if (dateFormatMap == null) {
			fillDefaultFormatValues();
		}

		DateFormat myFmt = dateFormatMap.get(formatStr);
		// A pattern outside the map gets a new format on each call and is never added to the map.
		if (myFmt == null) {
			myFmt = new SimpleDateFormat(formatStr);
		}

		return myFmt;
	}

	private void fillDefaultFormatValues() {
		dateFormatMap = new HashMap<String, DateFormat>();

		for (String dateFormatKey : DATEFORMATS_SAVE) {
			dateFormatMap.put(dateFormatKey, new SimpleDateFormat(dateFormatKey));
		}
	}

	public void refreshDispFormatStr() {
		currentDispFormat = AMCPlugin.getDefault().getPreferenceStore().getString("DATEFORMATDISPLAY_SELECTED"); //$NON-NLS-1$
		// Falls back to the first built-in pattern when the preference holds no value.
		currentDispFormat = currentDispFormat.equals("") ? DATEFORMATS_SAVE[0] : currentDispFormat; //$NON-NLS-1$

	}

	public void refreshReadFormatStr() {
		currentReadFormat = AMCPlugin.getDefault().getPreferenceStore().getString("DATEFORMATREAD_SELECTED"); //$NON-NLS-1$
		currentReadFormat = currentReadFormat.equals("") ? DATEFORMATS_SAVE[0] : currentReadFormat; //$NON-NLS-1$
	}

	public Date strToDate(String dateStr) throws AMCPluginException {
		Date newdate = null;
		DateFormat myFmt = getDateFormat(currentReadFormat);
		// a value without a time part is read as a plain date
		if (!dateStr.equals("") && !dateStr.contains(":")) {
			myFmt = getDateFormat("yyyy-MM-dd");
		}
		try {
			newdate = myFmt.parse(dateStr);
		} catch (ParseException e) {
			throw new AMCPluginException(Messages.getString("DateUtil.dateFormatError"), e); //$NON-NLS-1$
		}
		return newdate;
	}

	public String dateToAllStr(Date date) {
		if (date == null) {
			return ""; //$NON-NLS-1$
		}

		DateFormat myFmt = getDateFormat(currentDispFormat);
		return myFmt.format(date);
	}

	public String dateToDayStr(Date date) {
		String allStr = dateToAllStr(date);
		// Returns the text after the first space of the display string, which is the HH:mm:ss part
		// under the default pattern; a null date yields "".
		return allStr.equals("") ? allStr : allStr.split(" ")[1]; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Standalone check that prints a fixed string after parsing and reformatting it with one
	 * pattern.
	 */
	public static void main(String[] args) {
		String dateStr = "2007-12-12 11:18:58";
		DateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = null;
		try {
			date = myFmt.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String transStr = myFmt.format(date);
		System.out.println("translate date:" + transStr);
	}
}
