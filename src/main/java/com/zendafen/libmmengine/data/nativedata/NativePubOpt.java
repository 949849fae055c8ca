/*
 * Lists route preference options; each constant's string equals its own name, so VALUE() returns
 * the same text as name().
 */
package com.zendafen.libmmengine.data.nativedata;


public enum NativePubOpt {
	None("None"),

	ShortestDistance("ShortestDistance"),

	MinimumTransfer("MinimumTransfer"),

	ShortestWalk("ShortestWalk"),

	FlatlandFirst("FlatlandFirst"),

	SafetyWalk("SafetyWalk"),

	PowerfulRecommend("PowerfulRecommend");

	private String value;

	public String VALUE() {
		return value;
	}

	NativePubOpt(String value) {
		this.value = value;
	}

}
