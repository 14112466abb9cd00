/*
 * Pairs a fixed string key with a changeable string value, and offers comparators that order pairs
 * by either field. Static helpers copy the keys or values of a list, in list order, into a new
 * string list or a CharSequence array.
 */
package com.k2.no.screen.off.ex.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Pair implements Serializable {

	private static final long serialVersionUID = -2397713215081292705L;
	
	/**
	 * Only the key is fixed after construction; setValue replaces the value.
	 */
	private String mKey;
	private String mValue;
	
	public Pair(final String key, final String value) {
		mKey = key;
		mValue = value;
	}
	
	public String key() { return mKey; }
	public String value() { return mValue; }
	public void setValue(final String v) { mValue = v; }

	@Override
	public String toString() {
		// Only the value is rendered, so the key never appears in string output.
		return value();
	}
	
	public static class PairKeyComparator implements Comparator<Pair> {
		@Override
		public int compare(Pair p1, Pair p2) {
			// Uses case-sensitive String order; a null key on either side throws
			// NullPointerException.
			return p1.key().compareTo(p2.key());
		}
	}
	
	public static class PairValueComparator implements Comparator<Pair> {
		@Override
		public int compare(Pair p1, Pair p2) {
			return p1.value().compareTo(p2.value());
		}
	}
	
	public static List<String> getKeys(final List<Pair> list) {
		List<String> ret = new ArrayList<String>(list.size());
		for (Pair pair : list) ret.add(pair.key());
		return ret;
	}
	
	public static List<String> getValues(final List<Pair> list) {
		List<String> ret = new ArrayList<String>(list.size());
		for (Pair pair : list) ret.add(pair.value());
		return ret;
	}
	
	public static CharSequence[] getKeysAsCSA(final List<Pair> list) {
		CharSequence[] ret = new CharSequence[list.size()];
		// The array has the list's size, so slot i holds the key of element i.
		for (int i = 0; i < list.size(); i++) ret[i] = list.get(i).key();
		return ret;
	}
	
	public static CharSequence[] getValuesAsCSA(final List<Pair> list) {
		CharSequence[] ret = new CharSequence[list.size()];
		for (int i = 0; i < list.size(); i++) ret[i] = list.get(i).value();
		return ret;
	}
}
