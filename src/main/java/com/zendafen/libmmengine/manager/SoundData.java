/*
 * Wraps one sound resource as a task for the manager's one-thread executor. call() asks the
 * manager to load and play the resource, marks the manager as playing, then sleeps for the
 * resource's duration so the next queued task starts only after this one. Each resource id's
 * duration is measured once with MediaPlayer and kept in a static table that every instance
 * shares. stop() may run on another thread; it marks the task complete and stops the SoundPool
 * stream once setSoundPoolInfo has recorded it. The last item of a sequence clears the manager's
 * playing flag and reports to the listener.
 */
package com.zendafen.libmmengine.manager;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.zendafen.libmmengine.listener.VoiceGuideListener;

import java.util.Hashtable;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

/**
 * 유도 작업을 작업단위화 한다.
 */
class SoundData implements Callable<SoundData> {
    private VoiceGuideManager m_mgr = null;
    private boolean m_isLast = false;       // 해당 플레이타입의 마지막 파일인지 체크
    private volatile boolean m_isComplete = false;
    private int m_nPlayType = -1;           // 유도 플레이 타입
    private SoundPool m_pool = null;
    private int m_poolId = -1;              // 재생중인 사운드의 고유 ID
    private VoiceGuideListener m_listener = null;
    private int m_nResourceId = -1;         // 사운드 파일리소스 ID
    private int m_nPlayTime = -1;           // 사운드 재생 시간
    /**
     * Maps resource id to duration in milliseconds; entries are never removed, so a duration of 0
     * stored when measuring threw is reused by later instances of that resource.
     */
    private static Hashtable<Integer, Integer> m_tableTime = new Hashtable<>();

    public SoundData(final VoiceGuideManager mgr, final int _nPlayType, final int _nId, boolean _bLast, VoiceGuideListener _listener) {
        m_nResourceId = _nId;
        m_mgr = mgr;
        m_isLast = _bLast;
        m_nPlayType = _nPlayType;
        m_listener = _listener;
        boolean bContain = m_tableTime.containsKey(m_nResourceId);
        if(bContain) {
            m_nPlayTime = m_tableTime.get(m_nResourceId);
        }else {
            int nTime = 0;
            try{
                // MediaPlayer.create returns null when it cannot prepare the resource; getDuration
                // then throws, the catch below runs, and nTime stays 0.
                MediaPlayer mp = MediaPlayer.create(mgr.getContext(), m_nResourceId);
                nTime = mp.getDuration();
                mp.release();
            }catch(Exception e) {
                e.printStackTrace();
            }
            m_nPlayTime = nTime;
            m_tableTime.put(m_nResourceId, m_nPlayTime);
        }
    }

    @SneakyThrows
    public static int getAudioFileDurationUseMetaData(int _nResId, final Context _ctx) {
        int nDuration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String strPackageName = _ctx.getPackageName();
        String uriPath = "android.resource://" + strPackageName + "/raw/" + _ctx.getResources().getResourceEntryName(_nResId);
        mmr.setDataSource(_ctx, Uri.parse(uriPath));
        String strDuriation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        mmr.release();
        try{
            nDuration = Integer.valueOf(strDuriation);
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return nDuration;
    }

    @Override
    public SoundData call() throws Exception {
        // Shares the lock with stop(): if stop() ran first the sound is never requested, otherwise
        // the play request and the playing flag are set before stop() can run.
        synchronized (this) {
            if(m_isComplete)
                return this;
            m_mgr.playSoundData(this);
            m_mgr.setPlay(true);
        }
        // Holding the executor's single thread for the duration is what keeps sounds in order;
        // shutdownNow interrupts this sleep and the InterruptedException skips every step below.
        Thread.sleep(getPlayTime());
        // Only the last item clears the flag, so the manager counts as playing for the whole
        // sequence, e.g. both words of a two-resource case.
        if(m_isLast) {
            m_mgr.setPlay(false);
        }
        m_isComplete = true;
        if(m_listener != null && m_isLast) {
            m_listener.onResult("last", m_nPlayType);
        }
        return this;
    }

    public int getResourceId() {
        return m_nResourceId;
    }

    // 음원 재생 시간 가져오기
    public int getPlayTime() {
        return m_nPlayTime;
    }

    /**
     * Before the load callback has run, m_poolId is still -1, so only the flag is set and call()
     * will then skip playback.
     */
    public synchronized void stop() {
        if(m_isComplete == true)
            return;
        m_isComplete = true;
        if(m_poolId == -1)
            return;
        if(m_pool == null)
            return;
        m_pool.stop(m_poolId);
    }

    /**
     * Called from the SoundPool load callback with the stream id that play returned.
     */
    public void setSoundPoolInfo(SoundPool _pool, int _id) {
        m_pool = _pool;
        m_poolId = _id;
    }
}
