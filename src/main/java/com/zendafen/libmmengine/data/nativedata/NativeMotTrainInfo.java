/*
 * Carries a single byte train code under NativeMotInfo; it stays 0 until setTrainCode is called.
 */
package com.zendafen.libmmengine.data.nativedata;

public class NativeMotTrainInfo extends NativeMotInfo {
	private byte m_nTrainCode;

	public NativeMotTrainInfo() {
		super();
	}

	public byte getTrainCode() {
		return m_nTrainCode;
	}


	public void setTrainCode(byte nTrainCode) {
		this.m_nTrainCode = nTrainCode;
	}

}
