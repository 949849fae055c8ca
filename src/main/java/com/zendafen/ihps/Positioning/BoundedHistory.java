/*
 * Keeps a time-stamped list of arbitrary objects capped at a fixed capacity, dropping the oldest
 * entry once the cap is passed. Every public method locks the instance, so adds and reads from
 * different threads do not interleave. The range queries take two indices into another history,
 * read the timestamps of those entries, and pick out this history's entries whose timestamps lie
 * between them, inclusive.
 */
package com.zendafen.ihps.Positioning;

import java.util.ArrayList;

public class BoundedHistory {
	/**
	 * Entries stay in insertion order, so index 0 is always the oldest and the last index is the
	 * newest.
	 */
	private ArrayList<Entry> entries;
	private int capacity;

	public BoundedHistory(int size) {
		capacity = size;
		entries = new ArrayList<Entry>();
	}

	/**
	 * Each value is stamped with the wall-clock time in milliseconds at the moment it is wrapped,
	 * which is what the range queries compare.
	 */
	class Entry {
		Object value;
		long timestamp;

		Entry(Object value) {
			timestamp = System.currentTimeMillis();
			this.value = value;
		}
	}

	@Override
	public synchronized Object clone() {
		// Returns a shallow copy of the internal list of Entry objects, not a new BoundedHistory.
		return entries.clone();
	}

	public synchronized void add(Object thing) {
		Entry entry = new Entry(thing);
		entries.add(entry);
		// With capacity 10, the 11th add pushes the size to 11 and removes index 0, so the size
		// settles back at 10; with capacity 0, each new entry is removed right after it is added.
		if (entries != null && entries.size() > capacity)
			entries.remove(0);
	}

	public synchronized ArrayList<Object> values() {
		ArrayList<Object> values = new ArrayList<Object>();
		for (Entry entry : entries)
			values.add(entry.value);
		return values;
	}

	public synchronized Object latest() {
		// On an empty history this asks for index -1, which valueAt turns into null.
		return valueAt(entries.size() - 1);
	}

	public synchronized int size() {
		return entries.size();
	}

	public synchronized int countInRange(BoundedHistory reference,
			int beginIndex, int endIndex) {
		long beginTime = timestampOf(reference, beginIndex);
		long endTime = timestampOf(reference, endIndex);
		if (beginTime == 0 || endTime == 0)
			return 0;

		// The two indices may come in either order: begin time 1000 and end time 500 give the
		// window 500 to 1000.
		long startTime = (beginTime < endTime) ? beginTime : endTime;
		long finishTime = (beginTime <= endTime) ? endTime : beginTime;

		int count = 0;
		for (Entry entry : entries) {
			if (entry.timestamp >= startTime && entry.timestamp <= finishTime)
				count++;
		}

		return count;
	}

	public synchronized Object valueAt(int index) {
		if (index < 0 || index >= entries.size())
			return null;

		Entry entry = entries.get(index);
		if (entry == null)
			return null;

		return entry.value;
	}

	// synchronized
	public synchronized ArrayList<Object> valuesInRange(
			BoundedHistory reference, int beginIndex, int endIndex) {
		ArrayList<Object> values = new ArrayList<Object>();

		long beginTime = timestampOf(reference, beginIndex);
		long endTime = timestampOf(reference, endIndex);
		if (beginTime == 0 || endTime == 0)
			return null;

		long startTime = (beginTime < endTime) ? beginTime : endTime;
		long finishTime = (beginTime <= endTime) ? endTime : beginTime;
		for (Entry entry : entries) {
			if (entry.timestamp >= startTime && entry.timestamp <= finishTime)
				values.add(entry.value);
		}

		return values;
	}

	public synchronized void clear() {
		entries.clear();
	}

	private synchronized long timestampAt(int index) {
		Entry entry = entries.get(index);
		if (entry == null)
			return 0;
		
		return entry.timestamp;
	}

	/**
	 * Both indices passed to the range queries must be valid for the reference list, or the get
	 * call throws; the reference's lock is held while its entry is read.
	 */
	private synchronized long timestampOf(BoundedHistory reference, int index) {
		synchronized (reference) {
			Entry entry = reference.entries.get(index);
			if (entry == null)
				return 0;

			return entry.timestamp;
		}
	}
}
