/*
 * Reads a text file line by line and can collect the text before the first comma of each line.
 * open must be called first to create the stream and the reader; if the file is missing, both stay
 * null. rewind moves the file channel back to offset zero and wraps a fresh BufferedReader, which
 * discards anything buffered earlier, so readFirstColumn always starts from the top. nextLine
 * keeps the line in a field for parseLine, while readNextLine returns the line itself and gives
 * null at the end of the file or on a read error.
 */
package com.zendafen.OHPSControl.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CsvReader {
	private String path;
	private File file;
	private String line;
	private String[] fields;
	private StringTokenizer tokenizer;

	FileInputStream stream;
	BufferedReader reader;

	public CsvReader(String path) {
		this.path = path;
		file = new File(this.path);
	}

	private void parseLine()
	{
		// split keeps a leading empty field but drops trailing ones, so ",b" gives fields[0] as ""
		// and an empty line gives one empty field.
		fields = line.split(",");
		tokenizer = new StringTokenizer(line, ",");
	}

	public void close()
	{
		try
		{
			// a file that could not be opened has nothing to close
			if (reader == null) return;
			reader.close();
			stream.close();
		}
		catch (IOException e) 
		{
		}
	}

	public ArrayList<String> readFirstColumn()  throws IOException 
	{
		ArrayList<String> arr = new ArrayList<String>();

		rewind();

		nextLine();

		while (line != null)
		{
			parseLine();

			// A line made only of commas splits into an empty array, so this index throws
			// ArrayIndexOutOfBoundsException.
			arr.add(fields[0]);

			nextLine();
		}

		return arr;
	}

	public void open() 
	{
		try
		{
			stream = new FileInputStream(path);
			reader = new BufferedReader(new InputStreamReader(stream));
		}
		catch (FileNotFoundException e)
		{
		}
	}

	public void mark() 
	{
		try
		{
			reader.mark(BufferStride);
		}
		catch (IOException e) 
		{
		}
	}

	private final static int BufferStride = 0;

	public void rewind() throws IOException
	{
		if (stream == null) throw new FileNotFoundException(path);
		// The stream shares its position with its channel, so this really rewinds the stream. The
		// old reader is dropped rather than closed, because closing it would also close the
		// stream.
		stream.getChannel().position(BufferStride);
		reader = new BufferedReader(new InputStreamReader(stream));
	}

	public void nextLine() throws IOException 
	{
		line =	reader.readLine();
	}

	public String readNextLine() 
	{
		String line = null;

		// Only the path is checked here; the reader still has to come from open, or the read below
		// throws NullPointerException.
		if (file.exists())
		{
			try
			{
				line = reader.readLine();
			}
			catch (IOException ex)
			{
				return null;
			}
		}

		return line;
	}
}
