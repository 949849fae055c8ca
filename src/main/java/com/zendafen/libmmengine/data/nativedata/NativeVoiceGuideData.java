/*
 * Holds one voice guidance result: a type, a node id and a list of sound options, each set and
 * read as is.
 */
package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

public class NativeVoiceGuideData {

	private int m_nType;

	private int m_nNodeId;
	private ArrayList<NativeSoundOption> m_options;
	
	public int getType() {
		return m_nType;
	}
	public void setType(int nType) {
		this.m_nType = nType;
	}
	
	public int getNodeId() {
		return m_nNodeId;
	}
	public void setNodeId(int nNodeId) {
		this.m_nNodeId = nNodeId;
	}
	
	/**
	 * Returns the stored list itself, so changes made to it show up in this object; null until
	 * setOptions is called.
	 */
	public ArrayList<NativeSoundOption> getOptions() {
		return m_options;
	}
	public void setOptions(ArrayList<NativeSoundOption> options) {
		this.m_options = options;
	}
	@Override
	public String toString() {
		return "NativeVoiceGuideData{" +
				"m_nType=" + m_nType +
				", m_nNodeId=" + m_nNodeId +
				", m_options=" + m_options +
				'}';
	}
}
