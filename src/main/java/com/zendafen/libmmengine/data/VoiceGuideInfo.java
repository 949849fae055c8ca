/*
 * Wraps one native voice guide record and reports whether it has anything to play. It passes the
 * type, node ID and sound options through from that record.
 */
package com.zendafen.libmmengine.data;

import com.zendafen.libmmengine.data.nativedata.NativeSoundOption;
import com.zendafen.libmmengine.data.nativedata.NativeVoiceGuideData;

import java.util.ArrayList;

public class VoiceGuideInfo
{
	private NativeVoiceGuideData m_data;

	public VoiceGuideInfo(final NativeVoiceGuideData voiceData)
	{
		m_data = voiceData;
	}

	/**
	 * True only when the record exists and its option list is non-null and non-empty.
	 */
	public boolean hasVoiceGuide()
	{
		if (m_data == null)
		{
			return false;
		}

		ArrayList<NativeSoundOption> arropt = m_data.getOptions();
		if (arropt == null)
		{
			return false;
		}
		else
		{
			int nCnt = arropt.size();
			if (nCnt > 0)
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * No null check here, so call this only when hasVoiceGuide has returned true, which guarantees
	 * the record is non-null.
	 */
	public int getPlayType()
	{
		return m_data.getType();
	}

	public int getNodeId()
	{
		return m_data.getNodeId();
	}

	public ArrayList<NativeSoundOption> getPlayOptions()
	{
		return m_data.getOptions();
	}

	@Override
	public String toString()
	{
		return "VoiceGuideInfo{" +
				"m_data=" + m_data +
				'}';
	}
}
