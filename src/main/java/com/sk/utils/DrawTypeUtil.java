/*
 * Translates a one-letter draw code into the digit code of a chosen numbering scheme. A static
 * block builds one letter-to-digit map per scheme at class load and stores it under the scheme's
 * format name; getDrawType picks the map, falling back to MPTSBKWH, and looks the letter up.
 */
package com.sk.utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DrawTypeUtil {

	/**
	 * Keyed by format name; filled once in the static block and only read afterwards, since
	 * nothing here writes to it later.
	 */
	private static final Map<String, Map<String, String>> drawTypeMap = new HashMap<>();

	static {
		drawTypeMap.put(Constants.DRAW_FORMAT_MPTSBKWH, constructMPTSBKWDrawTypeMap());
		drawTypeMap.put(Constants.DRAW_FORMAT_MTKBPWSH, constructMTKBPWSDrawTypeMap());
	}

	private static Map<String, String> constructMPTSBKWDrawTypeMap() {
		Map<String, String> drawTypeMap = new HashMap<>();
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_MAGNUM,
				Constants.MOBILE_DRAW_TYPE_MAGNUM);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_PM,
				Constants.MOBILE_DRAW_TYPE_PM);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_TOTO,
				Constants.MOBILE_DRAW_TYPE_TOTO);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_S4,
				Constants.MOBILE_DRAW_TYPE_S4);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_L4,
				Constants.MOBILE_DRAW_TYPE_L4);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_ST,
				Constants.MOBILE_DRAW_TYPE_ST);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_SC,
				Constants.MOBILE_DRAW_TYPE_SC);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_HL,
				Constants.MOBILE_DRAW_TYPE_HL);
		return drawTypeMap;
	}

	/**
	 * Same eight letter keys as the other map but with the second scheme's digits, so "P" yields
	 * "5" here instead of "2".
	 */
	private static Map<String, String> constructMTKBPWSDrawTypeMap() {
		Map<String, String> drawTypeMap = new HashMap<>();
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_MAGNUM,
				Constants.MOBILE_DRAW_TYPE_MTKBPWS_MAGNUM);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_PM,
				Constants.MOBILE_DRAW_TYPE_MTKBPWS_PM);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_TOTO,
				Constants.MOBILE_DRAW_TYPE_MTKBPWS_TOTO);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_S4,
				Constants.MOBILE_DRAW_TYPE_MTKBPWS_S4);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_L4,
				Constants.MOBILE_DRAW_TYPE_MTKBPWS_L4);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_ST,
				Constants.MOBILE_DRAW_TYPE_MTKBPWS_ST);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_SC,
				Constants.MOBILE_DRAW_TYPE_MTKBPWS_SC);
		drawTypeMap.put(
				Constants.MOBILE_DRAW_TYPE_ALPHA_HL,
				Constants.MOBILE_DRAW_TYPE_MTKBPWS_HL);

		return drawTypeMap;
	}

	public static String getDrawType(String drawFormat, String drawCode) {
		// A null or unknown format fails containsKey and falls back to MPTSBKWH, so the lookup
		// below always finds a map.
		if (!drawTypeMap.containsKey(drawFormat)) {
			// default behavior
			drawFormat = Constants.DRAW_FORMAT_MPTSBKWH;
		}

		// An unknown or null letter gets null from the inner map, which defaultIfBlank turns into
		// "". Example: format "MTKBPWSH" with code "T" returns "2"; code "X" returns "".
		return StringUtils.defaultIfBlank(drawTypeMap.get(drawFormat).get(drawCode), "");
	}

}
