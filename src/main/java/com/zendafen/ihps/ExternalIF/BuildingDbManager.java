/*
 * Keeps the building list for indoor positioning and makes sure each building's WPS database file
 * is present and current before it is used. initialize either fetches the list JSON or reuses the
 * saved file, and parseBuildingList loads it into buildingList. When the 2 bit of flags is set,
 * the global database must pass a check, and initBuildingMbr must load building MBRs from it,
 * before INIT_SUCCESS is reported. checkBuildingDbStatus decides per building whether the file is
 * usable, is still downloading, or must be queued on the DownloadQueue; the DownloadListener
 * callbacks then unzip the archive, recheck it and report through resultListener. Per-building
 * download state lives in buildingList and is read and written through BuildingListHandler.
 */
package com.zendafen.ihps.ExternalIF;

import android.content.Context;
import android.net.Uri;

import com.zendafen.ihps.Beans.Building;
import com.zendafen.ihps.BuildingListHandler;
import com.zendafen.ihps.CallbackNotifier;
import com.zendafen.ihps.StatusCode;
import com.zendafen.ihps.DownloadManager.DefaultRetryPolicy;
import com.zendafen.ihps.DownloadManager.DownloadListener;
import com.zendafen.ihps.DownloadManager.DownloadQueue;
import com.zendafen.ihps.DownloadManager.DownloadRequest;
import com.zendafen.ihps.Utility.Util;
import com.zendafen.ihps.Utility.BuildingJsonReader;
import com.zendafen.ihps.Utility.HpsLogger;
import com.zendafen.wps.Positioning.WpsEngine;

import talbenia.StatusListener;
import talbenia.ValueListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BuildingDbManager implements DownloadListener {
    /**
     * Three-way result of checkBuildingDbStatus: usable now, waiting on a download, or failed;
     * callers notify listeners only for OK and ERROR, so PENDING leaves the report to the download
     * callbacks.
     */
    private static final int RESULT_OK = 1;
    private static final int RESULT_PENDING = 0;
    private static final int RESULT_ERROR = -1;

    private Context context;
    private StatusListener resultListener;
    private ArrayList<Building> buildingList;
    /**
     * dbOption is passed to WpsEngine as 1 or 0; checkVersion decides both whether initialize
     * downloads the list and how strictly checkBuildingDbStatus reads the engine's DB status.
     */
    private boolean dbOption, checkVersion;
    private DownloadQueue downloadQueue;

    /**
     * Bit mask given to initialize; only the value-2 bit is read, in parseBuildingList, to require
     * the global database before INIT_SUCCESS.
     */
    private int flags;
    /**
     * Joined directly with "wdb/" when paths are built, so it must end with a path separator.
     */
    private String rootDir;
    private String jsonFilePath;

    /**
     * Set only by initBuildingMbr after the global MBRs load; initialized instead gates
     * checkBuildingDbStatus and is cleared by release.
     */
    private boolean ready;
    private boolean initialized;

    /**
     * Fields are reset and the download queue is created with argument 1; initialize must still
     * run before any database check, because checkBuildingDbStatus returns RESULT_ERROR while
     * initialized is false.
     */
    public BuildingDbManager(Context context, StatusListener resultListener) {
        this.ready = false;
        this.initialized = false;
        this.context = context;
        this.resultListener = null;
        this.buildingList = null;
        this.downloadQueue = null;
        this.flags = 0;
        this.rootDir = null;
        this.jsonFilePath = null;
        this.resultListener = resultListener;

        this.downloadQueue = new DownloadQueue(1);
    }

    /**
     * After release every check returns RESULT_ERROR because initialized is false, and the queue
     * is not recreated, so a later initialize reaches the download step with a null queue and only
     * logs a warning.
     */
    public void release() {
        this.initialized = false;

        if( this.downloadQueue != null ) {
            this.downloadQueue.cancelAll();
            this.downloadQueue.shutdown();
            this.downloadQueue = null;
        }
    }

    /**
     * Reads the JSON at jsonFilePath; result code 0 from BuildingJsonReader means success. It
     * reports one outcome directly, except when the global database check is pending, in which
     * case onDownloadComplete or onDownloadFailed reports later.
     */
    private void parseBuildingList(String apiSvrDirUrl) {
        boolean isJsonReadSuccess = false;
        final String _apiSvrDirUrl = apiSvrDirUrl;

        HpsLogger.logcatInfo(null, "json file path : "+ this.jsonFilePath);
        BuildingJsonReader jsonParser = new BuildingJsonReader(this.jsonFilePath);

        if (jsonParser.getResultCode() == 0) {
            buildingList = jsonParser.getWdbBuildings(_apiSvrDirUrl);
            isJsonReadSuccess = true;
        }else{
            HpsLogger.logcatError(null, "jsonParser : getList Fail!!");
            HpsLogger.fileError("jsonParser : getList Fail!!");
            buildingList = null;
            resultListener.onStatusChanged(StatusCode.INIT_GET_RESOURCE_INFO_FAIL);
        }

        if (isJsonReadSuccess == true) {
            // With the value-2 bit set, the global DB must be usable before INIT_SUCCESS, e.g.
            // flags 3 gives 3 & 2 = 2 and runs the check, while flags 1 reports success at once; a
            // PENDING result reports nothing here.
            if ((this.flags & 2) > 0) {
                // "0000000000" is the global building DB id
                int chk = checkBuildingDbStatus("0000000000", false);
                if (chk == RESULT_OK) {
                    initBuildingMbr();
                } else if (chk == RESULT_ERROR){
                    resultListener.onStatusChanged(StatusCode.INIT_DB_CHECK_FAIL);
                }
            } else {
                resultListener.onStatusChanged(StatusCode.INIT_SUCCESS);
            }
        }
    }

    /**
     * With checkVersion true, the list JSON is fetched from apiSvrDirUrl plus apiSvrUrl, saved
     * over jsonFilePath and parsed later in the Volley callback; otherwise the existing file is
     * parsed synchronously. RequestManager.getInstance() throws IllegalStateException unless
     * getInstance(Context) ran earlier.
     */
    public void initialize( int flags, String jsonFilePath, String rootDir, boolean dbOption, boolean checkVersion, String apiSvrDirUrl, String apiSvrUrl ) {
        String buildingListJsonfile = apiSvrUrl;

        this.initialized = true;
        this.flags = flags;
        this.jsonFilePath = jsonFilePath;
        this.rootDir = rootDir;
        this.dbOption = dbOption;
        this.checkVersion = checkVersion;

        // An empty list is in place during the asynchronous fetch; parseBuildingList replaces it,
        // and sets it to null when parsing fails.
        buildingList = new ArrayList<Building>();

        // Adds the separator only when missing, e.g. "api" and "list.json" give "api/list.json",
        // and "api/" gives the same.
        if(!apiSvrDirUrl.endsWith("/")) apiSvrDirUrl+="/";
        String url = apiSvrDirUrl + buildingListJsonfile;

        if (checkVersion == true) {
            final String _apiSvrDirUrl = apiSvrDirUrl;
            RequestManager.getInstance().get( url, new ValueListener<String>(){
                @Override
                public void onValueChanged(String result) {
                    // A null result is RequestManager's signal for any Volley error, reported
                    // after its retries run out.
                    if(result == null){
                        resultListener.onStatusChanged(StatusCode.INIT_GET_RESOURCE_INFO_FAIL);
                    } else {
                        // 응답 JSON 을 파일로 저장
                        writeFile(BuildingDbManager.this.jsonFilePath, result);
                        parseBuildingList(_apiSvrDirUrl);
                    }
                }
            });
        }else{
            parseBuildingList(apiSvrDirUrl);
        }
    }

    /**
     * Non-silent check for one building: READY_SUCCESS or READY_DB_CHECK_FAIL is reported now, or
     * by the download callbacks if a download was queued.
     */
    public void checkBuildingDb( String building_id ) {
        checkBuildingDbAndNotify( building_id, false );
    }

    /**
     * Creates missing parent directories and overwrites the file with the string's bytes in the
     * platform default charset.
     */
    private void writeFile( String destStr, String data ){
        File writeFile = new File( destStr );
        try {
            writeFile.getParentFile().mkdirs();

            writeFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(writeFile);
            try {
                fos.write(data.getBytes());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * notifyEnabled true marks the background checks started from findNearestBuilding; those
     * report nothing to resultListener, and the flag travels with any download request so the
     * callbacks stay silent too.
     */
    private void checkBuildingDbAndNotify(String buildingId, boolean notifyEnabled) {

        int chk = checkBuildingDbStatus( buildingId, notifyEnabled );
        HpsLogger.logcatVerbose(null, "chekBuildingDB="+chk);
        HpsLogger.fileVerbose("chekBuildingDB="+chk);
        if (chk == RESULT_OK ) {
            if (!notifyEnabled) {
                // WDB 정보 갱신에 의한 경우는 notify 하지 않음
                resultListener.onStatusChanged(buildingId, StatusCode.READY_SUCCESS);
            }
        } else if (chk == RESULT_ERROR) {
            if( !notifyEnabled ) {
                // WDB 정보 갱신에 의한 경우는 notify 하지 않음
                resultListener.onStatusChanged(buildingId, StatusCode.READY_DB_CHECK_FAIL);
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Resolves both paths canonically, so names like "../x" or symlinks that leave rootDir/wdb are
     * rejected; the trailing separator stops a sibling such as "wdbx" from matching and also
     * rejects the base directory itself.
     */
    private boolean isInWdbDir(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            File base = new File(this.rootDir + "wdb/").getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Loads the global building database into WpsEngine and asks the engine for building MBRs
     * using buildingList; only a positive count sets ready. If the engine is not initialised, ret
     * stays -1 and INIT_GET_MBR_FAIL is reported; a missing file skips setBuildingListDb but still
     * asks for MBRs.
     */
    private void initBuildingMbr() {
        Building building = findBuilding("0000000000");
        int ret = -1;

        if(building != null && isInWdbDir(building.wpsDBFileName)) {
            String db_path = this.rootDir + "wdb/" + building.wpsDBFileName;

            File fDb = new File(db_path);
            if(WpsEngine.getInstance().isInitialized()){
                if(fDb.exists()) {
                    HpsLogger.logcatInfo(null, "setBuildingListDb params : " + db_path + ", " + building.ver + ", " + this.dbOption);
                    HpsLogger.fileInfo("setBuildingListDb params : " + db_path + ", " + building.ver + ", " + this.dbOption);
                    WpsEngine.getInstance().setBuildingListDb( db_path, building.ver, this.dbOption ? 1 : 0 );
                }
                ret = WpsEngine.getInstance().getBuildingMBR( buildingList );
                HpsLogger.logcatInfo( null, "getMBR result="+ret );
            }

            if( ret <= 0 ) {
                HpsLogger.logcatError(null, "GET MBR fail!!");
                HpsLogger.fileError("GET MBR fail!!");
                resultListener.onStatusChanged( StatusCode.INIT_GET_MBR_FAIL );
            } else {
                ready = true;
                resultListener.onStatusChanged( StatusCode.INIT_SUCCESS );
            }
        } else {
            resultListener.onStatusChanged( StatusCode.INIT_GET_MBR_FAIL );
        }
    }

    public Building findNearestBuilding( double lat, double lng, double dist ) {
        Building nearest = null;
        Building building = null;
        BuildingListHandler.sortByDistance( this.buildingList, lat, lng );
        for( int i=0; i<this.buildingList.size(); i++ ) {
            building = this.buildingList.get(i);
            // Every building closer than dist gets a silent background check, which can queue its
            // download.
            if( building.distance < dist ) {
                checkBuildingDbAndNotify(building.id, true);
            }
        }
        if( nearest == null ) {
            nearest = new Building();
            building = this.buildingList.get(0);
        }

        return building;
    }

    public Building findBuilding(String buildingId) {
        Building ret = null;

        ret = BuildingListHandler.findBuilding(this.buildingList, buildingId);

        return ret;
    }

    /**
     * Checks in a fixed order: not initialised, or an unknown building, gives ERROR; an active
     * download gives PENDING; a DB file name outside rootDir/wdb gives ERROR. Then the engine's DB
     * status is read, with 1 assumed when the file is missing or the engine is not initialised.
     */
    private int checkBuildingDbStatus( String buildingId, boolean nofityEnabled ) {
        if( !this.initialized ) {
            return RESULT_ERROR;
        }

        int rlt = RESULT_ERROR;
        int dbstatus, downloadstatus;
        Building building;

        downloadstatus = BuildingListHandler.getDownloadStatus( buildingList, buildingId );
        // Download status 1 means in progress, 2 downloaded and 0 idle, matching the values
        // written at enqueue, on completion and on failure.
        if ( downloadstatus == 1 ) {
            return RESULT_PENDING;
        }
        building = findBuilding(buildingId);
        if (building == null || buildingId == null) {
            return RESULT_ERROR;
        }
        if (!isInWdbDir(building.wpsDBFileName)) {
            HpsLogger.logcatError(null, "(" + buildingId + ") invalid DB file name : " + building.wpsDBFileName);
            HpsLogger.fileError("(" + buildingId + ") invalid DB file name : " + building.wpsDBFileName);
            return RESULT_ERROR;
        }

        String db_path = this.rootDir + "wdb/" + building.wpsDBFileName;
        File fDb = new File(db_path);

        if (fDb.exists() && WpsEngine.getInstance().isInitialized()) {
            // DB file exist
            HpsLogger.logcatInfo(null, "getDbStatus params : " + db_path + ", " + building.ver + ", " + this.dbOption);
            HpsLogger.fileInfo("getDbStatus params : " + db_path + ", " + building.ver + ", " + this.dbOption);
            dbstatus = WpsEngine.getInstance().getDbStatus(db_path, building.ver, this.dbOption ? 1 : 0);
        } else {
            dbstatus = 1;
        }

        // Without version checking, any status except 1 and 5 counts as usable, e.g. status 3
        // gives OK, and status 1 (also used for a missing file) never starts a download in this
        // mode. With version checking, only 0 is OK and any other status goes to the download
        // branch.
        if(checkVersion != true) {
            if (dbstatus != 1 && dbstatus != 5) {
                HpsLogger.logcatInfo(null, "(" + buildingId + ") checkDBversion : Do not check DB version, but db file exist.");
                HpsLogger.fileInfo("(" + buildingId + ") checkDBversion : Do not check DB version, but db file exist.");
                rlt = RESULT_OK;
            } else {
                HpsLogger.logcatError(null, "(" + buildingId + ") checkDBversion fail! : DB status = " + dbstatus);
                HpsLogger.fileError("(" + buildingId + ") checkDBversion fail! : DB status = " + dbstatus);
            }
        } else {
            if (dbstatus == 0) {
                HpsLogger.logcatInfo(null, "(" + buildingId + ") checkDBversion : DB is the latest version.");
                HpsLogger.fileInfo("(" + buildingId + ") checkDBversion : DB is the latest version.");
                rlt = RESULT_OK;
            } else {
                downloadstatus = BuildingListHandler.getDownloadStatus(buildingList, building.id);
                // Status 2 means a finished download still fails the check, so ERROR is returned
                // instead of queueing the same download again.
                if (downloadstatus == 2) {
                    HpsLogger.logcatError(null, "(" + buildingId + ") checkDBversion : DB aleady downloaded. Something wrong!!");
                    HpsLogger.fileError("(" + buildingId + ") checkDBversion : DB aleady downloaded. Something wrong!!");
                } else if (downloadstatus == 1) {
                    HpsLogger.logcatInfo(null, "(" + buildingId + ") checkDBversion : DB need to download. But, already downloading!");
                    HpsLogger.fileInfo("(" + buildingId + ") checkDBversion : DB need to download. But, already downloading!");
                    rlt = RESULT_PENDING;
                } else if (downloadstatus == 0) {
                    HpsLogger.logcatInfo(null, "(" + buildingId + ") checkDBversion : DB need to download.");
                    HpsLogger.fileInfo("(" + buildingId + ") checkDBversion : DB need to download.");

                    // The archive is saved as "down_" plus the list's file name inside wdb/, so
                    // that name is validated like the DB file name before anything is written.
                    if (!isInWdbDir("down_" + building.fileName)) {
                        HpsLogger.logcatError(null, "(" + buildingId + ") invalid download file name : " + building.fileName);
                        HpsLogger.fileError("(" + buildingId + ") invalid download file name : " + building.fileName);
                        return RESULT_ERROR;
                    }

                    Uri uri = Uri.parse(building.url);
                    Uri dest_uri = Uri.parse(this.rootDir + "wdb/" + "down_" + building.fileName);
                    // Asks for 2 retries with the default delay and backoff. The building id is
                    // used as the tag, which is how the callbacks find the building, and
                    // notifyEnabled rides along so they can stay silent.
                    DownloadRequest request = new DownloadRequest(uri)
                            .setDestination(dest_uri)
                            .setPriority(DownloadRequest.Priority.HIGH)
                            .setContext(this.context)
                            .setListener(this)
                            .setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_INITIAL_DELAY_MS, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_FACTOR))
                            .setShowNotification(true)
                            .setTag(building.id)
                            .setNotifyEnabled(nofityEnabled);

                    if (this.downloadQueue != null) {
                        int id = this.downloadQueue.enqueue(request);
                        HpsLogger.logcatInfo(null, "download ID : " + id);
                        // Marks the building as downloading at 0 percent, so later checks return
                        // PENDING at the top instead of enqueueing again.
                        BuildingListHandler.updateDownloadStatus(buildingList, building.id, 1, 0);
                        CallbackNotifier.getInstance().notifyResourceInit(buildingId, StatusCode.STATUS_START_DB_DOWN.code());
                        rlt = RESULT_PENDING;
                    } else {
                        // Without a queue, rlt stays RESULT_ERROR.
                        HpsLogger.logcatWarn(null, "downloadMgr disabled");
                        HpsLogger.fileWarn("downloadMgr disabled");
                    }
                }
            }
        }

        return rlt;
    }

    /**
     * Marks the download done, unzips the archive into wdb/, deletes it and rechecks. The global
     * id finishes initialisation through initBuildingMbr or INIT_DB_CHECK_FAIL, and other
     * buildings report only when the request was not silent. A failed recheck or any exception
     * resets the status to 0, so a later check can download again.
     */
    @Override
    public void onDownloadComplete(DownloadRequest request) {
        String buildingId = request.getTag();
        HpsLogger.logcatInfo(null, "onDownloadComplete : building_id=" + buildingId);
        HpsLogger.fileInfo("onDownloadComplete : building_id=" + buildingId);

        BuildingListHandler.updateDownloadStatus(buildingList, buildingId, 2, 100);
        Building building = findBuilding(buildingId);

        try {
            if (!isInWdbDir("down_" + building.fileName)) {
                throw new IOException("invalid file name : " + building.fileName);
            }
            Util.unzip(this.rootDir + "wdb/", "down_" + building.fileName);
            new File(this.rootDir + "wdb/" + "down_" + building.fileName).delete();
            HpsLogger.logcatInfo(null, "unzip : down_" + building.fileName );
            HpsLogger.fileInfo("unzip : down_" + building.fileName );

            // Status is 2 at this point, so a DB that is still outdated reaches the "already
            // downloaded" branch and returns ERROR rather than downloading again.
            int chk = checkBuildingDbStatus(buildingId, request.isNotifyEnabled());
            HpsLogger.logcatInfo(null, "check " + buildingId + " : "+chk);
            HpsLogger.fileInfo("check " + buildingId + " : "+chk);

            if (chk == RESULT_OK) {
                if( buildingId.equals( "0000000000" ) ) {
                    initBuildingMbr();
                } else {
                    if( !request.isNotifyEnabled() ) {
                        resultListener.onStatusChanged(buildingId, StatusCode.READY_SUCCESS);
                    }
                }
            } else {
                BuildingListHandler.updateDownloadStatus(buildingList, buildingId, 0, 0);
                if( buildingId.equals( "0000000000" ) ) {
                    resultListener.onStatusChanged( StatusCode.INIT_DB_CHECK_FAIL );
                } else {
                    if( !request.isNotifyEnabled() ) {
                        resultListener.onStatusChanged(buildingId, StatusCode.READY_DB_CHECK_FAIL);
                    }
                }
            }
        }catch(Exception e){
            HpsLogger.logcatError(null, "unzip() = false");
            HpsLogger.fileError("unzip() = false");
            BuildingListHandler.updateDownloadStatus(buildingList, buildingId, 0, 0);
            resultListener.onStatusChanged(StatusCode.INIT_DB_CHECK_FAIL);
        }

    }

    /**
     * Resetting the status to 0 lets a later check queue the download again.
     */
    @Override
    public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
        String buildingId = request.getTag();
        HpsLogger.logcatInfo(null, "onDownloadFailed "+buildingId+" :" + errorCode + " - " + errorMessage );
        HpsLogger.fileInfo("onDownloadFailed "+buildingId+" :" + errorCode + " - " + errorMessage );

        BuildingListHandler.updateDownloadStatus(buildingList, buildingId, 0, 0);

        // Global Database 인 경우 fail은 success 와 달리 항상 notify 한다.
        if( buildingId.equals( "0000000000" ) ) {
            resultListener.onStatusChanged(StatusCode.INIT_DB_DOWNLOAD_FAIL);
        } else {
            if( !request.isNotifyEnabled() ) {
                resultListener.onStatusChanged(buildingId, StatusCode.READY_DB_DOWNLOAD_FAIL);
            }
        }
    }

    /**
     * Only multiples of 10 that differ from the stored percent are recorded, e.g. 30 after 20 is
     * stored, but 35 or a repeated 30 is skipped. 100 is left to onDownloadComplete, and the
     * update happens only while the queue reports the request's status as 8.
     */
    @Override
    public void onDownloadProgress(DownloadRequest request, long downloadedBytes, long totalSize, int progress) {
        if( progress % 10 == 0 ) {
            if( progress != findBuilding(request.getTag()).downloadPercent ) {
                HpsLogger.logcatDebug(null, "onGetDownStatus [" + request.getTag() + "] : " + progress);
                HpsLogger.fileDebug("onGetDownStatus [" + request.getTag() + "] : " + progress);
                if (downloadQueue != null) {
                    if (downloadQueue.getStatus(request.getId()) == 8) {
                        if (progress < 100) {
                            BuildingListHandler.updateDownloadStatus(buildingList, request.getTag(), 1, progress);
                        }
                    }
                }
            }
        }
    }
}
