/*
 * Callback receiving a result message together with an integer error code.
 */
package com.zendafen.libmmengine.listener;

public interface VoiceGuideListener {

    public void onResult(String resultMessage, int errorCode);

}
