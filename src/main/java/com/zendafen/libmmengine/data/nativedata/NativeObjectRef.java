package com.zendafen.libmmengine.data.nativedata;

/**
 * An out parameter for the native engine: the native side sets m_value, Java reads it back.
 */
public class NativeObjectRef<T> {
	private T m_value = null;

	public NativeObjectRef(){}

	public T getValue() {
		return m_value;
	}
}
