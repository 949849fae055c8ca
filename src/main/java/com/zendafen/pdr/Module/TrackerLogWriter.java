/*
 * Writes text messages as raw bytes to a data stream while one is open. startLog closes any
 * earlier streams and then calls onOpen, where the streams must be assigned, because write returns
 * immediately while dout is null.
 */
package com.zendafen.pdr.Module;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TrackerLogWriter {

    String logPath = null;
    FileOutputStream fout = null;
    DataOutputStream dout = null;
    StringBuffer log = new StringBuffer();

    public void startLog( String path)
    {
        closeStreams();
        onOpen(path);
    }

    public void stopLog()
    {
        closeStreams();
    }

    public void write( String msg )
    {
        if( dout == null ){
            return;
        }

        log.setLength(0);
        log.append(msg);

        try{
            // writeBytes keeps only the low eight bits of each char, so characters above 255 are
            // not written as given.
            dout.writeBytes(log.toString());

        }catch( IOException e ){
            // write failures are ignored
        }
    }

    /**
     * Each reference is nulled after closing, so repeated calls and a later startLog start from a
     * closed state.
     */
    public void closeStreams()
    {
        try {
            if (dout != null) {
                dout.close();
                dout = null;
            }
            if (fout != null) {
                fout.close();
                fout = null;
            }
        }catch(IOException e){
            // close failures are ignored
        }
    }

    public void onOpen( String path )
    {

    }
}
