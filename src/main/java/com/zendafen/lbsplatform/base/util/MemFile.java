/*
 * Extends DataInputStream, which reads big-endian, with readers for little-endian data. Each
 * read...Little method reads the value normally and then reverses its bytes with a swap overload.
 * The float and double swaps reverse the raw bit pattern through int and long. readString decodes
 * a fixed-length EUC-KR byte field.
 */
package com.zendafen.lbsplatform.base.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MemFile extends DataInputStream
{
	public MemFile(InputStream in)
	{
		super(in);
	}

	public static short swap(short value)
	{
		// Exchanges the low and high bytes, so 0x1234 becomes 0x3412. Masking after each shift
		// drops the sign-extension bits of negative values.
		int b1 = value & 0xff;
		int b2 = (value >> 8) & 0xff;

		return (short)(b1 << 8 | b2 << 0);
	}

	public static char swap(char value)
	{
		int b1 = value & 0xff;
		int b2 = (value >> 8) & 0xff;

		return (char)(b1 << 8 | b2 << 0);
	}

	public static int swap(int value)
	{
		int b1 = value & 0xff;
		int b2 = (value >> 8) & 0xff;
		int b3 = (value >> 16) & 0xff;
		int b4 = (value >> 24) & 0xff;

		// Reverses all four bytes, so 0x11223344 becomes 0x44332211.
		return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
	}

	public static long swap(long value)
	{
		long b1 = value & 0xff;
		long b2 = (value >> 8) & 0xff;
		long b3 = (value >> 16) & 0xff;
		long b4 = (value >> 24) & 0xff;
		long b5 = (value >> 32) & 0xff;
		long b6 = (value >> 40) & 0xff;
		long b7 = (value >> 48) & 0xff;
		long b8 = (value >> 56) & 0xff;

		return b1 << 56 | b2 << 48 | b3 << 40 | b4 << 32 | b5 << 24 | b6 << 16 | b7 << 8 | b8 << 0;
	}

	public static float swap(float value)
	{
		// Works on raw bits, so the swapped pattern is reinterpreted rather than converted
		// numerically.
		int intValue = Float.floatToRawIntBits(value);
		intValue = swap(intValue);

		return Float.intBitsToFloat(intValue);
	}

	public static double swap(double value)
	{
		long longValue = Double.doubleToRawLongBits(value);
		longValue = swap(longValue);

		return Double.longBitsToDouble(longValue);
	}

	public static long unsigned32(int n)
	{
		// Widens to long and masks, so -1 becomes 4294967295.
		return n & 0xFFFFFFFFL;
	}

	public int readIntLittle() throws IOException
	{
		return swap(readInt());
	}

	public short readShortLittle() throws IOException
	{
		return swap(readShort());
	}

	public long readLongLittle() throws IOException
	{
		return swap(readLong());
	}

	public float readFloatittle() throws IOException
	{
		return swap(readFloat());
	}

	public double readDoubleLittle() throws IOException
	{
		return swap(readDouble());
	}

	public String readString(int length) throws IOException
	{
		// read may fill fewer than length bytes, and unfilled bytes stay 0. trim removes the
		// resulting NUL characters along with spaces at either end. null is returned when the
		// stream ends before any byte is read.
		byte[] name = new byte[length];
		int tmp = read(name);

		if (tmp == -1)
		{
			return null;
		}
		else			
			return new String(name, "EUC-KR").trim();
	}
}
