/*
 * Lenient string-to-number conversions that catch parse failures, pass them to FileUtils.logError
 * and return a fallback: -1 for the int parsers, 0 for float, double and long. Also formats
 * numbers with at most one decimal or with thousands grouping.
 */
package il.co.calrivia.ui;

import java.text.DecimalFormat;

public class NumberParser {

	public static Integer parseInt(String toInt) {
		try {
			// Commas are stripped, so "1,234" gives 1234; overflow, null and non-numeric text give
			// -1, the same as the input "-1".
			String str = toInt.replace(",", "");
			int toReturn = Integer.parseInt(str);
			return toReturn;
		} catch (Exception e) {
			FileUtils.logError(e, Logger.getCallerTag());
		}
		return -1;
	}

	public static Integer parseDigits(String input) {
		try {
			// Every non-digit is removed, including a minus sign: "a1b-2" gives 12, and text with
			// no digits gives -1.
			String str = input.replaceAll("\\D+", "");
			int toReturn = Integer.parseInt(str);
			return toReturn;
		} catch (Exception e) {
			FileUtils.logError(e, Logger.getCallerTag());
		}
		return -1;
	}


	public static Float parseFloat(String toInt) {
		try {
			String str = toInt.replace(",", "");
			float toReturn = Float.parseFloat(str);
			return toReturn;
		} catch (Exception e) {
			FileUtils.logError(e, Logger.getCallerTag());
		}
		return 0f;
	}

	public static double parseDouble(String toParse) {
		try {
			String str = toParse.replace(",", "");
			return Double.parseDouble(str);
		} catch (Exception e) {
			FileUtils.logError(e, Logger.getCallerTag());
		}
		return 0;
	}

	public static long parseLong(String toParse) {
		try {
			// Commas are not stripped here, so "1,000" gives 0.
			return Long.parseLong(toParse);
		} catch (Exception e) {
			FileUtils.logError(e, Logger.getCallerTag());
		}
		return 0;
	}

	public static String formatDecimal(double value) {
		// At most one fraction digit and no grouping: 3.14 gives "3.1" and 2.0 gives "2".
		DecimalFormat df = new DecimalFormat("###.#");
		String toReturn = df.format(value);
		return toReturn;
	}

	public static String formatWithCommas(String value) {
		long amount = 0;
		try {
			amount = Long.parseLong(value);
		} catch (Exception e) {
			FileUtils.logError(e, Logger.getCallerTag());
			return value;
		}

		// Values under 1000, negatives included, come back ungrouped; 1234567 gives "1,234,567"
		// with the default locale's separator. Text that is not a long was already returned
		// unchanged.
		if (amount < 1000) {
			String str = String.valueOf(amount);
			return str;
		} else {
			String str = new DecimalFormat("###,###,###,###").format(amount);
			return str;
		}
	}


	public static boolean isNumeric(String strNum) {
		if (strNum == null) {
			return false;
		}
		try {
			// Accepts forms such as "1e3" and "NaN", but not "1,000".
			Double.parseDouble(strNum);
		} catch (NumberFormatException nfe) {
			FileUtils.logError(nfe, Logger.getCallerTag());
			return false;
		}
		return true;
	}
}
