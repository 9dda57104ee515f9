/*
 * Carries one subtitle update: its timestamp, JSON text, bounding rectangle values in numeric and
 * string form, and the list of entries to draw. sortByZIndex reorders the entries by each entry's
 * z-order, and getMaxDuration folds their durations into maxDuration.
 */
package com.telvinex.OSMPSubTitle.DataObject;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VOSubtitleInfo {

	public String jsonString;
	public int timeStamp;

	public int getTimeStamp() {
		return timeStamp;
	}

	public int maxDuration;

	/**
	 * Scans the entries and keeps the largest duration in the field, starting from whatever value
	 * the field already holds. Any entry with duration -1 sets the result to -1 and stops the
	 * scan. Example: durations 200, 500 give 500; durations 200, -1, 500 give -1. An absent list
	 * returns 0 without touching the field.
	 */
	private int getMaxDuration() {
		if (subtitleEntryList == null) {
			return 0;
		}
		for (int i = 0; i < subtitleEntryList.size(); i++) {
			VOSubtitleInfoEntry entry = subtitleEntryList.get(i);
			if(entry.duration == -1) {
				maxDuration = -1;
				break;
			}
			if(entry.duration > maxDuration) {
				maxDuration = entry.duration;
			}
		}
		return maxDuration;
	}

	public boolean isForID3;
	public float rectLeft;
	public float rectTop;
	public float rectRight;
	public float rectBottom;
	public String rectTopString;
	public String rectRightString;
	public String rectBottomString;
	public String rectLeftString;

	public Rect boundingBoxRect;

	public ArrayList<VOSubtitleInfoEntry> subtitleEntryList;

	public ArrayList<VOSubtitleInfoEntry> getSubtitleEntryList() {
		return subtitleEntryList;
	}

	public void sortByZIndex() {
		if (subtitleEntryList == null) {
			return;
		}

		// Sorts in ascending z-order, so lower values come first. Collections.sort is stable, so
		// entries with equal z-order keep their current relative order.
		Collections.sort(subtitleEntryList, new SortByZOrder());
	}

	private class SortByZOrder implements Comparator<VOSubtitleInfoEntry> {
		public int compare(VOSubtitleInfoEntry s1, VOSubtitleInfoEntry s2) {
			return ((Integer) s1.getSubtitleRectInfo().zOrder)
					.compareTo((Integer) s2.getSubtitleRectInfo().zOrder);
		}
	}

	public VOSubtitleInfo() {
		jsonString = "";
		timeStamp = 0;
		// -1 is the starting value for maxDuration, which getMaxDuration then raises to the
		// largest entry duration.
		maxDuration = -1;
		isForID3 = false;
		boundingBoxRect = null;
		subtitleEntryList = new ArrayList<VOSubtitleInfoEntry>();
	}
}
