/*
 * Turns route-guide events into sequences of sound resources played one at a time. playVoiceGuide
 * filters each VoiceGuideInfo against the previous one and the recorded subway station, then
 * _playVoiceGuide maps its options to resource ids; playVoiceCase does the same for fixed cases
 * and always forces. Each resource becomes a SoundData on a one-thread executor, which calls back
 * playSoundData to load it into the SoundPool and play it once loaded. Forced playback shuts down
 * the executor, stops the current sequence and creates a new executor. init must run first, since
 * it creates the executor, pool and audio manager.
 */
package com.zendafen.libmmengine.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.zendafen.libmmengine.common.HLog;
import com.zendafen.libmmengine.data.VoiceGuideDefine;
import com.zendafen.libmmengine.data.VoiceGuideInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSoundOption;
import com.zendafen.libmmengine.listener.VoiceGuideListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceGuideManager {
    private ExecutorService m_excutorGuide; // 유도 음성을 위한 쓰레드
    private Context m_ctx = null;
    private SoundPool m_soundPoolGuide = null;
    private AudioManager m_audioManager = null; // 미디어 볼륨 제어(사운드풀 볼륨)
    /**
     * The sequence most recently queued; refilled on each request and used to stop those sounds
     * when a forced request arrives.
     */
    private ArrayList<SoundData> m_playSoundData = new ArrayList<>();
    private VoiceGuideInfo m_prevVoiceGuideInfo; // 이전 유도 정보
    private int preForcePlaySubwayStationId = -1;  // 이전에 출력되 승,하차 정차 정류장 아이디
    private int curForcePlaySubwayStationId = -1;  // 현재 주행중 함께 탑승했던 사용자가 가장 처음 하차했던 정차 정류장 아이디
    private boolean m_isPlay = false;   // 보이스가 재생중인지 체크 - 음원마다 재생시간이 다르므로 음원재생을 완료했을때 설정해준다.
    private boolean m_isMute = false;   // 무음모드 체크
    private VoiceGuideListener m_listener = null;

    /**
     * SoundPool gain set by setVolumeLevel; muting plays at 0 without changing it. Level 5 gives 0.5.
     */
    private float volume = 0.5f;
    /**
     * Only one sample is kept loaded at a time; 0 is treated as nothing loaded yet.
     */
    private int m_lastSampleId = 0;   // 이전에 로드한 샘플 ID

    public void init(Context context) {
        m_ctx = context;
        m_audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // A single thread runs queued SoundData strictly in submission order.
        m_excutorGuide = Executors.newFixedThreadPool(1);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_UNKNOWN)
                    .build();
            m_soundPoolGuide = new SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(attributes)
                    .build();
        }else {
            m_soundPoolGuide = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void setListener(VoiceGuideListener _lisetener) {
        m_listener = _lisetener;
    }

    /**
     * Returns true when a sequence was queued. Checks run in this order: WalkStrignht never plays;
     * DestArrive and the four station types are forced; while playing, non-forced requests are
     * dropped; the first request plays unforced; a repeated node id is dropped unless forced;
     * forced requests are dropped after DestArrive; a station type equal to the previous type is
     * dropped; ThisSubwayStationPrev for the recorded station is dropped. Example: previous
     * BusWillArrive, new BusWillArrive at another node is forced and passes the node check but
     * returns false on the same-type check.
     */
    public boolean playVoiceGuide(VoiceGuideInfo voiceGuideInfo){
        // 플레이타입이 WalkStrignht일때에는 음성없음으로 처리하고 리턴.
        if(voiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.WalkStrignht.ordinal())
            return false;

        boolean bForce = false;
        if(voiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.DestArrive.ordinal()) {   // 도타착일때 강제로 출력한다.
            bForce = true;
        }

        boolean bBusStationVoice = false;
        if(voiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.BusWillArrive.ordinal() ||          // 버스 정류장 예정안내시
           voiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.ThisBusStationPrev.ordinal() ||      // 버스 정류장 정차 안내시
           voiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.SubwayWillArrive.ordinal() ||        // 지하철 역사 예정 안내시
           voiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.ThisSubwayStationPrev.ordinal()) {   // 지하철 역사 정차 안내시
            bForce = true;
            bBusStationVoice = true;
        }

        // 현재 재생중인 경우 리턴
        if(m_isPlay == true) {
            if(!bForce) {       // 강제로 재생해야할 음성이 아닌경우 리턴
                return false;
            }
        }

        // 재생된 정보가 없는 경우 강제 재생 없이 바로 재생한다.
        if(m_prevVoiceGuideInfo == null) {
            // The first request is queued unforced even for DestArrive, so nothing already queued
            // is cancelled.
            _playVoiceGuide(voiceGuideInfo, false);
            m_prevVoiceGuideInfo = voiceGuideInfo;
            return true;
        }

        if(m_prevVoiceGuideInfo.getNodeId() == voiceGuideInfo.getNodeId()) {   // 현재와 같은 유도인경우 무시한다.
            if(!bForce) {
                return false;
            }
        }

        // Once DestArrive has played, no forced type replaces it until setPrevVoiceGuideInfo
        // resets the previous info; a non-forced request at a new node still plays.
        if(bForce) {    // 강제로 재생하려는데 이전재생한 데이터가 '도타착' 인경우
            if(m_prevVoiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.DestArrive.ordinal()) {
                return false;
            }
        }

        // 정류장, 역사 안내시
        if(bBusStationVoice) {  // 이전과 같은 유도를 재생하려는 경우 이면 출력하지 않음
            if(m_prevVoiceGuideInfo.getPlayType() == voiceGuideInfo.getPlayType()) {
                return false;
            }
        }

        // 지하철 역사 정차 안내시
        // 사용자가 여러명일때, 모두가 하차한게 아니라면 함께하차 강제 재생했던 역명안내음성을 강제로 재생하지 않도록 한다.
        if(voiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.ThisSubwayStationPrev.ordinal())  {
            if(preForcePlaySubwayStationId == voiceGuideInfo.getNodeId()) {
                return false;
            }
        }

        // 이전에 출력하지 않았던 역사정보인 경우 preForcePlaySubwayStationId 정보를 최신화 한다.
        if(voiceGuideInfo.getPlayType() == VoiceGuideDefine.GuidePlayType.ThisSubwayStationPrev.ordinal()) {
            // Records the station so it is announced once; _playVoiceCase's rgGetOffSubway branch
            // reads and writes the same field.
            if(preForcePlaySubwayStationId != voiceGuideInfo.getNodeId()) {
                preForcePlaySubwayStationId = voiceGuideInfo.getNodeId();
                HLog.d("Subway_get_off matching");
            }
        }

        _playVoiceGuide(voiceGuideInfo, bForce);
        m_prevVoiceGuideInfo = voiceGuideInfo;
        return true;
    }

    /**
     * Cases always play forced, cutting off any sequence in progress.
     */
    public void playVoiceCase(final VoiceGuideDefine.VoiceGuideCase _case) {
        boolean bForece = true;
        _playVoiceCase(_case, bForece);
    }

    /**
     * rgReSearch and rgStart leave nPlayType at -1; an unmatched case returns before touching
     * current playback.
     */
    private void _playVoiceCase(final VoiceGuideDefine.VoiceGuideCase _case, boolean _bForce) {
        ArrayList<Integer> resourceData = new ArrayList<>();
        int nPlayType = -1;
        if(_case.compareTo(VoiceGuideDefine.VoiceGuideCase.rgReSearch) == 0){
            int value = VoiceGuideDefine.GuidePlayOptionWordsCode.rgReSearch.ordinal();
            resourceData.add(VoiceGuideDefine.m_resourceWords.get(value));
        }else
        if(_case.compareTo(VoiceGuideDefine.VoiceGuideCase.rgStart) == 0){
            int value = VoiceGuideDefine.GuidePlayOptionWordsCode.RouteGuideStart.ordinal();
            resourceData.add(VoiceGuideDefine.m_resourceWords.get(value));
        }else
        if(_case.compareTo(VoiceGuideDefine.VoiceGuideCase.rgDestArrive) == 0){
            int value1 = VoiceGuideDefine.GuidePlayOptionWordsCode.destination.ordinal();
            int value2 = VoiceGuideDefine.GuidePlayOptionWordsCode.guideExit.ordinal();
            resourceData.add(VoiceGuideDefine.m_resourceWords.get(value1));
            resourceData.add(VoiceGuideDefine.m_resourceWords.get(value2));
            nPlayType = VoiceGuideDefine.GuidePlayType.DestArrive.ordinal();
        }else
        if(_case.compareTo(VoiceGuideDefine.VoiceGuideCase.rgGetOffSubway) == 0){
            int value1 = VoiceGuideDefine.GuidePlayOptionWordsCode.thisBusStationPrev.ordinal();
            resourceData.add(VoiceGuideDefine.m_resourceWords.get(value1));
            nPlayType = VoiceGuideDefine.GuidePlayType.ThisSubwayStationPrev.ordinal();

            // 같은 역사 아이디는 한번만 출력한다.
            if(curForcePlaySubwayStationId == preForcePlaySubwayStationId) {    // 이전 역사정보와 현재 역사정보가 같다면 리턴
                return;
            }
            preForcePlaySubwayStationId = curForcePlaySubwayStationId;  // 현재 역사정보를 최신화
            HLog.d("Subway_get_off force");
        }else
        if(_case.compareTo(VoiceGuideDefine.VoiceGuideCase.rgBusArrive) == 0){
            int value1 = VoiceGuideDefine.GuidePlayOptionWordsCode.bus.ordinal();
            int value2 = VoiceGuideDefine.GuidePlayOptionWordsCode.arrival.ordinal();
            resourceData.add(VoiceGuideDefine.m_resourceWords.get(value1));
            resourceData.add(VoiceGuideDefine.m_resourceWords.get(value2));
            nPlayType = VoiceGuideDefine.GuidePlayType.BusWillArrive.ordinal();
        }else
        if(_case.compareTo(VoiceGuideDefine.VoiceGuideCase.rgArriveDestStation) == 0){
            int value1 = VoiceGuideDefine.GuidePlayOptionWordsCode.nextStopBus.ordinal();
            resourceData.add(VoiceGuideDefine.m_resourceWords.get(value1));
            nPlayType = VoiceGuideDefine.GuidePlayType.ArriveDestStation.ordinal();
        }else {
            return;
        }
        // shutdownNow interrupts the running SoundData and drops queued ones; stop() marks each
        // complete so one not yet started never plays and stops a stream already playing. A
        // shut-down executor rejects submits, hence the new one.
        if(_bForce) {
            if(m_excutorGuide == null) return;
            if(!m_excutorGuide.isShutdown()) {
                m_excutorGuide.shutdownNow();
                for(SoundData _sound : m_playSoundData) {
                    _sound.stop();
                }
                m_excutorGuide = Executors.newFixedThreadPool(1);
            }
        }

        // Cleared only after the old sounds were stopped above, since that loop needs them.
        m_playSoundData.clear();
        int nSize = resourceData.size();
        for(int i=0; i<nSize; ++i) {
            int nResId = resourceData.get(i);
            boolean isLast = false;
            // Only the last item clears the playing flag and calls the listener.
            if(i == nSize -1)       // 제일마지막 음원인지 체크
                isLast = true;
            SoundData data = new SoundData(this, nPlayType, nResId, isLast, m_listener);
            m_playSoundData.add(data);
            m_excutorGuide.submit(data);
        }
    }

    private void _playVoiceGuide(final VoiceGuideInfo voiceGuideInfo, boolean _bForce){
        ArrayList<NativeSoundOption> datas = voiceGuideInfo.getPlayOptions();

        // 강제로 재생하려는 음성의 경우 모두 초기화 하고 다시 재생한다.
        if(_bForce) {
            if(m_excutorGuide == null) return;
            if(!m_excutorGuide.isShutdown()) {
                m_excutorGuide.shutdownNow();
                for(SoundData _sound : m_playSoundData) {
                    _sound.stop();
                }
                m_excutorGuide = Executors.newFixedThreadPool(1);
            }
        }

        ArrayList<Integer> resourceData = new ArrayList<>();
        for(NativeSoundOption d: datas){
            int nOption = d.getOption();
            int nValue = d.getValue();
            // The option value indexes GuidePlayOption; its value is looked up in the matching
            // table, and a missing entry gives -1, which the check below drops. With no usable
            // options nothing is queued, yet playVoiceGuide still returns true and records this
            // info.
            VoiceGuideDefine.GuidePlayOption po = VoiceGuideDefine.GuidePlayOption.values()[nOption];
            int nResourceID = -1;
            if(po.compareTo(VoiceGuideDefine.GuidePlayOption.Turn) == 0) {
                nResourceID = VoiceGuideDefine.m_resourceTurn.getOrDefault(nValue, -1);
            }else if(po.compareTo(VoiceGuideDefine.GuidePlayOption.Dist) == 0) {
                nResourceID = VoiceGuideDefine.m_resourceDist.getOrDefault(nValue, -1);
            }else if(po.compareTo(VoiceGuideDefine.GuidePlayOption.Words) == 0) {
                nResourceID = VoiceGuideDefine.m_resourceWords.getOrDefault(nValue, -1);
            }
            if(nResourceID > 0)
                resourceData.add(Integer.valueOf(nResourceID));
        }
        m_playSoundData.clear();
        int nSize = resourceData.size();
        for(int i=0; i<nSize; ++i) {
            int nResId = resourceData.get(i);
            boolean isLast = false;
            if(i == nSize -1)       // 제일마지막 음원인지 체크
                isLast = true;
            SoundData data = new SoundData(this, voiceGuideInfo.getPlayType(), nResId, isLast, m_listener);
            m_playSoundData.add(data);
            m_excutorGuide.submit(data);
        }
    }

    public Context getContext(){
        return m_ctx;
    }

    /**
     * Runs on the executor thread from SoundData.call; each call replaces the pool's listener with
     * one bound to this _data. The callback unloads the previous sample, plays at priority 1 with
     * no loop at normal rate, and hands the stream id to _data so stop() can end it.
     */
    public void playSoundData(final SoundData _data) {
        m_soundPoolGuide.load(getContext(), _data.getResourceId(), 0);
        m_soundPoolGuide.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Sounds play one after another, so the previous sample is no longer needed.
                if (m_lastSampleId != 0 && m_lastSampleId != sampleId) {
                    soundPool.unload(m_lastSampleId);
                }
                m_lastSampleId = sampleId;
                // Muting plays at 0 without changing the stored volume.
                float fVolume = m_isMute ? 0.0f : volume;
                int nId = soundPool.play(sampleId, fVolume, fVolume, 1, 0, 1.0f);
                // stop()에서 사용하도록 재생 스트림 ID를 저장한다.
                _data.setSoundPoolInfo(soundPool, nId);
            }
        });
    }

    public boolean isPlay() {
        return m_isPlay;
    }

    public void setPlay(boolean _bIsPlay) {
        m_isPlay = _bIsPlay;
    }

    public void setMute(boolean _bMute) {
        m_isMute = _bMute;
    }

    /**
     * Passing null also clears both station ids, so the next playVoiceGuide is treated as the
     * first request.
     */
    public void setPrevVoiceGuideInfo(VoiceGuideInfo _data) {
        m_prevVoiceGuideInfo = _data;
        if(_data == null) {
            preForcePlaySubwayStationId = -1;           // 유도정보 초기화시 이전 '함께하차' 안내를 한 역사 정보 초기화
            curForcePlaySubwayStationId = -1;           // 유도정보 초기화시 이전 '함께하차' 안내를 한 역사 정보 초기화
        }
    }

    public void setCurForcePlaySubwayStationId(int _nId) {
        curForcePlaySubwayStationId = _nId;
    }

    /**
     * Level is scaled by 0.1, e.g. 3 gives 0.3 and 0 gives 0; it changes nothing before init and
     * applies from the next sound loaded, not one already playing.
     */
    public void setVolumeLevel(int _nLevel) {
        if(m_audioManager != null) {
            if(_nLevel == 0) {
                volume = 0;
            }else {
                volume = (float)(_nLevel * 0.1f);
            }
        }
    }
}
