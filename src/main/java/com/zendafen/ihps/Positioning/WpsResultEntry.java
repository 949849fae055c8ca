/*
 * Pairs one WPS calculation result with the access point queries used and the PDR step count since
 * the previous result.
 */
package com.zendafen.ihps.Positioning;

import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;

public class WpsResultEntry {
	public CalculationResult result;
	public ArrayList<ApQueryList> apQueries = new ArrayList<ApQueryList>();
	public int pendingSteps;

	public WpsResultEntry(CalculationResult calcResult,
			ArrayList<ApQueryList> apQuery, int steps) {
		super();
		this.result = calcResult;
		// The queries are copied into this entry's own list, so later changes to the caller's list
		// do not affect it, while the elements themselves are shared; a null list makes addAll
		// throw.
		this.apQueries.addAll(apQuery);
		this.pendingSteps = steps;
	}

}
