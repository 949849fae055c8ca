/*
 * Common base type with no state, extended by the bus, metro, train and walk classes.
 */
package com.zendafen.libmmengine.data.nativedata;

public class NativeMotInfo {

	public NativeMotInfo() {
		super();
	}
}
