/*
 * Loads a JSON resource description from disk once, in the constructor, and keeps the parsed
 * object in json, which stays null when the file is missing or fails to parse. getWdbBuildings and
 * getBuildings each walk a different branch under resourceInfo and turn each file entry into a
 * Building whose url joins a base path with the entry's path. getResultCode reads the header block
 * instead. Every reader returns null (or -1) when json is null, so the constructor must have
 * succeeded for any result to carry data.
 */
package com.zendafen.ihps.Utility;

import com.zendafen.ihps.Beans.Building;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingJsonReader {
    private JSONObject json;

    public BuildingJsonReader(String fileName) {
        File file = new File(fileName);
        FileInputStream jsonFileInputStream = null;
        StringBuffer jsonData = new StringBuffer();
        // A missing file is reported to both logcat and the log file and leaves json null; the
        // file write relies on HpsLogger.setLogDirectory having run first.
        if (!file.exists()) {
            HpsLogger.logcatError(null, "json file not exist!!("+fileName+")");
            HpsLogger.fileError("json file not exist!!("+fileName+")");
            this.json = null;
        } else {
            try {
                jsonFileInputStream = new FileInputStream(fileName);
                Scanner scannerJsonFile = new Scanner(jsonFileInputStream);
                // Lines are joined without separators, which the parse tolerates because JSON
                // needs no newlines between tokens.
                while (scannerJsonFile.hasNext()) {
                    jsonData.append(scannerJsonFile.nextLine());
                }

                try {
                    // A parse failure is swallowed, leaving json at its default null so every
                    // reader takes its no-document branch.
                    this.json = new JSONObject(jsonData.toString());
                } catch (JSONException e) {
                }
                scannerJsonFile.close();
            } catch (FileNotFoundException e2) {
                // If the file disappears between the exists check and the open, the constructor
                // returns with json still null.
                return;
            }
            try {
                jsonFileInputStream.close();
            } catch (IOException e22) {
            }
        }
    }

    /**
     * Returns null when no document was loaded, an empty list when a required key is missing, and
     * otherwise one Building per wdb.fileList entry, with path used as the URL prefix.
     */
    public ArrayList<Building> getWdbBuildings(String path) {
        ArrayList<Building> tempbuilding = new ArrayList<>();
        if (this.json != null) {
            try {
                JSONObject jobjResourceInfo = this.json.getJSONObject("resourceInfo");
                JSONObject jobjWdb = jobjResourceInfo.getJSONObject("wdb");
                // localPath and encrypt are only logged, but getString and getInt throw when they
                // are absent, so a wdb block without them yields an empty list.
                String _pathLocal = jobjWdb.getString("localPath");
                int nEncrypt = jobjWdb.getInt("encrypt");

                HpsLogger.logcatInfo(null, "localPath="+_pathLocal+", Encrypt="+nEncrypt+", url="+path);
                JSONArray jarrFileList = jobjWdb.getJSONArray("fileList");
                int jarrFileListLen = jarrFileList.length();

                HpsLogger.logcatInfo(null,"jarrFileListLen="+jarrFileListLen);

                for (int i = 0; i < jarrFileListLen; i++) {
                    Building tempBuildings = new Building();
                    JSONObject jobjFileListItem = jarrFileList.getJSONObject(i);
                    int nFileVer = jobjFileListItem.getInt("version");
                    String strFileId = jobjFileListItem.getString("id");
                    String strFilePath = jobjFileListItem.getString("path");

                    tempBuildings.ver = nFileVer;
                    tempBuildings.id = strFileId;
                    // For path "srv/" and an entry with id "B12" and path "maps/B12_v3.bin", this
                    // gives wpsDBFileName "B12.wdb", fileName "B12_v3" and url
                    // "srv/maps/B12_v3.bin".
                    tempBuildings.wpsDBFileName = strFileId + ".wdb";
                    tempBuildings.fileName = fileNameWithoutExtension(strFilePath);
                    tempBuildings.url = path + strFilePath;
                    HpsLogger.logcatInfo(null, "List["+i+"] id="+tempBuildings.id+",wpsDBFileName="+tempBuildings.wpsDBFileName+",fileName="+tempBuildings.fileName+",ver="+tempBuildings.ver+",url="+tempBuildings.url);

                    tempbuilding.add(tempBuildings);
                }
                return tempbuilding;
            } catch (JSONException e2) {
                // A bad entry mid-loop ends parsing here, but the Buildings already added stay in
                // the returned list.
                return tempbuilding;
            }
        }
        tempbuilding = null;
        return tempbuilding;
    }

    /**
     * Same result contract as getWdbBuildings, but entries come from the directoryList item whose
     * dir is exactly "/apDB", and each url is prefixed by resourceInfo.url rather than a caller
     * argument.
     */
    public ArrayList<Building> getBuildings() {
        ArrayList<Building> tempbuilding = new ArrayList<>();
        if (this.json != null) {
            try {
                JSONObject jobjResourceInfo = this.json.getJSONObject("resourceInfo");
                String _path = jobjResourceInfo.getString("url");
                // These paths are only logged; a missing key still throws and the method returns
                // the empty list.
                String _apdbpath = jobjResourceInfo.getString("apdb_path");
                String _indoorpath = jobjResourceInfo.getString("indoor_path");
                String _outdoorpath = jobjResourceInfo.getString("outdoor_path");
                // Read only so that a missing key aborts parsing
                jobjResourceInfo.getString("resource_path");

                HpsLogger.logcatInfo(null, "url="+_path+", apdb="+_apdbpath+", indoor="+_indoorpath+", outdoor="+_outdoorpath);
                JSONArray jarrDirList = jobjResourceInfo.getJSONArray("directoryList");
                int jarrDirListLen = jarrDirList.length();
                HpsLogger.logcatInfo(null,"jarrDirListLen="+jarrDirListLen);

                for (int i = 0; i < jarrDirListLen; i++) {
                    JSONObject jobjDirListItem = jarrDirList.getJSONObject(i);
                    String szDir = jobjDirListItem.getString("dir");
                    HpsLogger.logcatInfo(null, "szDir="+szDir);
                    // Only the first "/apDB" directory is read because the method returns inside
                    // the loop; later matches are ignored and no match leaves the list empty.
                    if(szDir.equals("/apDB")) {
                        JSONArray jarrFileList = jobjDirListItem.getJSONArray("fileList");
                        int jarrFileListLen = jarrFileList.length();
                        HpsLogger.logcatInfo(null, "jarrFileListLen="+jarrFileListLen);

                        for(int j=0; j < jarrFileListLen; j++) {
                            Building tempBuildings = new Building();

                            JSONObject jobjFileListItem = jarrFileList.getJSONObject(j);
                            tempBuildings.ver = jobjFileListItem.getInt("version");
                            tempBuildings.id = Util.getFileName(jobjFileListItem.getString("name"));
                            tempBuildings.wpsDBFileName = Util.getFileName(jobjFileListItem.getString("name")) + ".wdb";
                            // Unlike getWdbBuildings, fileName keeps the entry's name unchanged,
                            // extension included.
                            tempBuildings.fileName = jobjFileListItem.getString("name");
                            tempBuildings.url = _path + jobjFileListItem.getString("path");
                            HpsLogger.logcatInfo(null, "List["+j+"] id="+tempBuildings.id+",wpsDBFileName="+tempBuildings.wpsDBFileName+",fileName="+tempBuildings.fileName+",ver="+tempBuildings.ver+",url="+tempBuildings.url);

                            tempbuilding.add(tempBuildings);
                        }
                        return tempbuilding;
                    }
                }
                return tempbuilding;
            } catch (JSONException e2) {
                return tempbuilding;
            }
        }
        tempbuilding = null;
        return tempbuilding;
    }

    /**
     * File.getName drops any directory part first, then everything from the last dot is cut:
     * "a/b.tar.gz" gives "b.tar", ".cfg" gives "", and a name with no dot is returned whole.
     */
    public static String fileNameWithoutExtension(String filePath) {
        File file = new File(filePath);
        String fileName = file.getName();
        int pos = fileName.lastIndexOf(".");
        if (pos < 0) {
            return fileName;
        }
        return fileName.substring(0, pos);
    }

    /**
     * Returns header.cd, or -1 when no document is loaded or when cd, t or msg is missing, since
     * all three are read before the code is returned.
     */
    public int getResultCode() {
        int resultCode = -1;
        if (this.json != null) {
            try {
                JSONObject jobjHeader = this.json.getJSONObject("header");
                String jmsgType = jobjHeader.getString("t");
                String jmsg = jobjHeader.getString("msg");
                resultCode = jobjHeader.getInt("cd");
                HpsLogger.logcatInfo(null, jmsg + " (code="+resultCode+", type="+jmsgType+")");
                return resultCode;
            } catch (JSONException e2) {
                return resultCode;
            }
        } else {
            HpsLogger.logcatError(null,"no json object!!");
            HpsLogger.fileError("no json object!!");
            return resultCode;
        }
    }
}
