/*
 * A plain ArrayList of StepEvent; both add overrides simply pass through to ArrayList, so it
 * behaves exactly as one.
 */
package com.zendafen.ihps.Positioning;

import java.util.ArrayList;

public class StepHistoryList extends ArrayList<StepEvent> {
	private static final long serialVersionUID = 2361194447023792018L;
	private final String listName = "StepHistoryList";

	public StepHistoryList() {
		super();
	}

	@Override
	public void add(int index, StepEvent step) {
		super.add(index, step);
	}

	@Override
	public boolean add(StepEvent step) {
		return super.add(step);
	}
}
