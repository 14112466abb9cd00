/*
 * Holds shared constants: the log tag, screen-off timeout limits in milliseconds, the SET_ mode
 * codes and the intent action strings that launch the activity. getSetAction turns an intent
 * action or data string into one of the SET_ codes. NoScreenOffExActivity uses that code to choose
 * what to do.
 */
package com.k2.no.screen.off.ex;

public class Constantes {
	public static final boolean	LOG_METHOD				= true;
	public static final String	LOG_TAG					= "NO_SCREEN_OFF";

	/**
	 * 86400000 ms is 24 hours. Callers treat a system timeout below this as the normal state and a
	 * timeout at or above it as kept awake.
	 */
	public static final int		SCREEN_OFF_TIMEOUT_MAX	= 86400000;
	public static final int		DEFAULT_SCREEN_OFF_TIMEOUT	= 30000;
	// seconds to millis
	public static final int		TO_SECOND_FACTOR		= 1000;

	public static final int		SET_NULL				= -1;
	public static final int		SET_OFF					= 0;
	public static final int		SET_ON					= 1;
	public static final int		SET_SAME				= 2;
	public static final int		SET_TOGGLE				= 3;

	public final static String	ONBOOT_ACTION			= "Boot completed";
	public final static String	WIDGET_ACTION			= "Shine a light";
	public final static String	NOTIFICATION_ACTION		= "Start me up";

	// special data intent params
	public static final String	ACTION_SET				= "com.k2.set";
	/**
	 * Each suffix is added to the shared prefix, so ACTION_SET_ON is "com.k2.set/on".
	 */
	public static final String	ACTION_SET_ON			= ACTION_SET + "/on";
	public static final String	ACTION_SET_OFF			= ACTION_SET + "/off";
	public static final String	ACTION_SET_SAME			= ACTION_SET + "/same";
	public static final String	ACTION_SET_TOGGLE		= ACTION_SET + "/toggle";

	/**
	 * The match is exact and case-sensitive, so "com.k2.set/toggle" gives SET_TOGGLE. Null or any
	 * other string gives SET_NULL.
	 */
	static public int getSetAction(String s) {
		int ret = SET_NULL;
		if (s != null) {
			if (s.equals(ACTION_SET_ON))
				ret = SET_ON;
			else if (s.equals(ACTION_SET_OFF))
				ret = SET_OFF;
			else if (s.equals(ACTION_SET_SAME))
				ret = SET_SAME;
			else if (s.equals(ACTION_SET_TOGGLE))
				ret = SET_TOGGLE;
			else
				ret = SET_NULL;
		}
		return ret;
	}

}
