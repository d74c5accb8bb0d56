package com.sk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Static text helpers shared by the screens: splitting server replies, encoding request values and
 * cleaning receipt text for printing and SMS.
 */
public class StringUtil {

	// The red markers of a receipt line, in any case, and the server part after "^" on each line.
	private static final Pattern RECEIPT_SYMBOLS = Pattern.compile(
			Pattern.quote(Constants.HIGHLIGHT_TAG_OPEN) + "|" + Pattern.quote(Constants.HIGHLIGHT_TAG_CLOSE) + "|"
			+ Pattern.quote(Constants.HIGHLIGHT_TAG_RED_OPEN) + "|" + Pattern.quote(Constants.HIGHLIGHT_TAG_RED_CLOSE)
			+ "|\\^[^\n]*", Pattern.CASE_INSENSITIVE);

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Splits on the literal separator and keeps empty tokens in place, since replies are read by
	 * position. Null or "" gives an empty list. The list is a mutable ArrayList.
	 */
	public static List<String> parseToList(String text, String separator) {
		if (StringUtils.isEmpty(text)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(StringUtils.splitByWholeSeparatorPreserveAllTokens(text, separator)));
	}

	/** Form URL encoding in UTF-8; null gives "". */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Replaces every literal occurrence of search. */
	public static String replace(String text, String search, String replacement) {
		return StringUtils.replace(text, search, replacement);
	}

	/** The receipt as it is shown: without the red markers and without each line's server part. */
	public static String removeSpecialReceiptSymbol(String receipt) {
		if (receipt == null) {
			return "";
		}
		return RECEIPT_SYMBOLS.matcher(receipt).replaceAll("");
	}

	/** A random string of 16 digits. */
	public static String getRandomNumber() {
		StringBuilder number = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			number.append(RANDOM.nextInt(10));
		}
		return number.toString();
	}
}
