package com.k2.no.screen.off.ex.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Pair implements Serializable {

	/**
	 * Changing this makes previously serialized Pairs fail to deserialize.
	 */
	private static final long serialVersionUID = -2397713215081292705L;
	
	private String mKey;
	private String mValue;
	
	public Pair(final String key, final String value) {
		mKey = key;
		mValue = value;
	}
	
	/**
	 * k() and key() read the same field, as do v() and value(); v(String) matches setValue.
	 */
	public String k() { return mKey; }
	public String v() { return mValue; }
	public String key() { return mKey; }
	public String value() { return mValue; }
	public void setValue(final String v) { mValue = v; }
	public void v(final String v) { mValue = v; }

	@Override
	public String toString() {
		// Only the value appears wherever a Pair is turned into text, and this returns null when
		// the value is null.
		return v();
	}
	
	public static class PairKeyComparator implements Comparator<Pair> {
		@Override
		public int compare(Pair p1, Pair p2) {
			// Uses case-sensitive String order and throws NullPointerException if either key is
			// null. Values below behave the same.
			return p1.k().compareTo(p2.k());
		}
	}
	
	public static class PairValueComparator implements Comparator<Pair> {
		@Override
		public int compare(Pair p1, Pair p2) {
			return p1.v().compareTo(p2.v());
		}
	}
	
	public static List<String> getKeys(final List<Pair> list) {
		List<String> ret = new ArrayList<String>(list.size());
		for (Pair pair : list) ret.add(pair.k());
		return ret;
	}
	
	public static List<String> getValues(final List<Pair> list) {
		List<String> ret = new ArrayList<String>(list.size());
		for (Pair pair : list) ret.add(pair.v());
		return ret;
	}
	
	public static CharSequence[] getKeysAsCSA(final List<Pair> list) {
		CharSequence[] ret = new CharSequence[list.size()];
		for (int i = 0; i < list.size(); i++) ret[i] = list.get(i).k();
		return ret;
	}
	
	public static CharSequence[] getValuesAsCSA(final List<Pair> list) {
		CharSequence[] ret = new CharSequence[list.size()];
		for (int i = 0; i < list.size(); i++) ret[i] = list.get(i).v();
		return ret;
	}
}
