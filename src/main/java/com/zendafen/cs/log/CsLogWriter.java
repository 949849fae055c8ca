/*
 * Writes one block of text to a log file whose name is built from the device and log fields given
 * at construction. The constructor checks and stores the fields, getFileName joins them into the
 * name, and writeData opens the file through openFile, writes to it and closes it through
 * closeStream, which also clears the shared stream field.
 */
package com.zendafen.cs.log;

import com.zendafen.OHPSControl.Util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class CsLogWriter {
	private final String	logTag			= "CS_LOG__SAVE";

	// Common
	private String			logDir;

	private String			prefix;
	private int				idNumber;
	private String			deviceModel;
	private String			buildId;
	private long			timestamp;
	private int				zipped;
	private String			extraOne;
	private String			extraTwo;
	private String			extraThree;
	private String			extraFour;

	private String			dateStamp;			// netVer

	private FileOutputStream	outputStream;

	public CsLogWriter( String dir, String pr, int id, String dvm,
			String bId, long timestamp, int zip,
			String extOne, String extTwo, String extThree, String extFour, String netVer ) throws Exception 
	{
		// Prefix, device model and build id are required, and the timestamp must not be negative;
		// any violation throws a bare Exception.
		if ( pr == null || dvm == null || bId == null || timestamp < 0 ) {
			throw new Exception();
		}
		logDir = dir;
		
		prefix = pr;
		idNumber = id;
		deviceModel = dvm;
		buildId = bId;
		this.timestamp = timestamp;
		zipped = zip;	
		// Missing extras become "0", so every file name keeps the same number of
		// underscore-separated fields.
		if ( extOne != null ) this.extraOne = extOne;
		else this.extraOne = "0";		
		if ( extTwo != null ) this.extraTwo = extTwo;
		else this.extraTwo = "0";		
		if ( extThree != null ) this.extraThree = extThree;
		else this.extraThree = "0";								
		if ( extFour != null ) this.extraFour = extFour;
		else this.extraFour = "0";
		
		// The network version is the stamp. Without one, java.sql.Date prints yyyy-mm-dd, and
		// removing the dashes gives the eight-digit yyyymmdd stamp.
		dateStamp = netVer != null ? netVer : new Date( System.currentTimeMillis() ).toString().replaceAll( "-", "" );
	}

	/**
	 * Returns at once when no stream is open, so a second call does nothing; close errors are
	 * ignored and the field is cleared either way.
	 */
	private void closeStream() {
		if ( outputStream == null ) return;
		try {
			outputStream.flush();
			outputStream.close();
		} catch ( IOException e ) {
		}
		outputStream = null;
	}

	public void setNetworkVersion( String netVer ) {
		Logger.logDebug( logTag, "Change Network Version from " + dateStamp + " to " + netVer );
		// A null version is still logged but leaves the current stamp unchanged.
		if ( netVer != null ) dateStamp = netVer;
	}

	public void writeData( String data ) {	
		try {
			// FileOutputStream opens without append, so each call replaces any file with the same
			// name; a failure at any step is dropped silently.
			openFile( logDir, getFileName(), null );
			// getBytes uses the platform default charset.
			outputStream.write( data.getBytes() );
			outputStream.flush();
			closeStream();
		}
		catch( Exception e ) {
			
		}
		finally {
			closeStream();
		}
	}

	public String getFullPath() {
		StringBuffer sb = new StringBuffer();
		sb.append( logDir ).append( "/" ).append( getFileName() );
		return sb.toString();
	}

	private void openFile( String dir, String fileName, String extension ) throws Exception {
		StringBuffer sb = new StringBuffer();
		File saveCSDir = new File( dir );
		if ( !saveCSDir.exists() ) saveCSDir.mkdirs();
		sb.append( dir ).append( "/" ).append( fileName );
		if ( extension != null ) sb.append( extension );
		Logger.logInfo("CS_LOG__SAVE", "SaveCSDatas = " + sb.toString());
		File file = new File( sb.toString() );
		outputStream = new FileOutputStream( file );
		// Makes the file readable by every user, not only the owner.
		file.setReadable( true, false );
	}

	/**
	 * Joins the ten fields with underscores, e.g. prefix CS, id 3, model M1, build B2, timestamp
	 * 100, default extras and stamp N5 give CS_3_M1_B2_100_0_0_0_0_N5; .zip is added only when
	 * zipped is exactly 1.
	 */
	public String getFileName() {
		StringBuffer sb = new StringBuffer();
		sb.append( prefix ).append( "_" );
		sb.append( idNumber ).append( "_" );
		sb.append( deviceModel ).append( "_" );
		sb.append( buildId ).append( "_" );
		sb.append( timestamp ).append( "_" );			
		sb.append( extraOne ).append( "_" );
		sb.append( extraTwo ).append( "_" );
		sb.append( extraThree ).append( "_" );
		sb.append( extraFour ).append( "_" );
		sb.append( dateStamp );
		if ( zipped == 1 ) sb.append( ".zip" );
		Logger.logDebug( logTag, "[getFileName] " + sb.toString());
		return sb.toString();
	}

	public static String formatNow( String format ) {
		return new SimpleDateFormat( format ).format( System.currentTimeMillis() );
	}
}
