/*
 * Static file and encoding helpers: recursive directory deletion, hex conversion in both
 * directions, stripping a file name's extension, and extracting a zip archive into its own
 * directory. unzip streams each entry through one 1 KB buffer and creates parent directories as
 * needed. It skips entries whose resolved path falls outside the target directory, and it reports
 * any failure as an IOException.
 */
package com.zendafen.ihps.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {
    /**
     * Depth-first: files and subdirectories go before the directory itself, since a non-empty
     * directory can't be deleted. A missing path is a no-op, and the boolean results of delete()
     * are ignored.
     */
    public static void DeleteDir(String strPath) {
        File path = new File(strPath);
        if (path.exists() == false)
            return;

        File[] childs = path.listFiles();

        for (File f : childs) {
            if (f.isDirectory())
                DeleteDir(f.getAbsolutePath());
            else

                f.delete();
        }

        path.delete();
    }

    /**
     * Returns null, not an empty string, for null or empty input.
     */
    public static String byteArrayToHex(byte[] ba) {
        if (ba == null || ba.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;

        for (int x = 0; x < ba.length; x++) {
            // The mask maps negative bytes to 0..255. Prefixing "0" and keeping the last two
            // characters pads each byte to two digits: 0x0A gives "00a" and then "0a", and 0xFF
            // gives "0ff" and then "ff".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }

        return sb.toString();
    }

    public static String getFileName(String pathName) {
        File f = new File(pathName);
        String fileName = f.getName();
        // Cuts at the last dot only, so "/a/b/map.tar.gz" yields "map.tar".
        fileName = fileName.substring(0, fileName.lastIndexOf("."));

        return fileName;
    }

    public static byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }

        // Two characters make one byte; with an odd length the final character is ignored.
        byte[] ba = new byte[hex.length() / 2];

        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }

        return ba;
    }

    public static void unzip(String strPath, String strFileName) throws IOException {
        // /data/user/0/ links to /data/data/ on Android, so this rewrite lets the canonical-path
        // prefix test below match entries that really are inside the directory.
        if(strPath.startsWith("/data/user/0/")) {
            strPath = strPath.replace("/data/user/0/", "/data/data/");
        }

        HpsLogger.logcatInfo(null, "zip file path=" + strPath + strFileName);
        try {
            int BUFFER = 1024;
            byte[] buffer = new byte[BUFFER];

            // The trailing slash is needed because entry paths are built by string concatenation,
            // and the containment test is a plain startsWith on this string.
            if (!strPath.endsWith("/")) {
                strPath += "/";
            }

            File fileDir = new File(strPath);

            if (!fileDir.isDirectory()) {
                fileDir.mkdirs();
            }

            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(strPath + strFileName), BUFFER));

            try {
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    // getCanonicalPath resolves ".." and links, so an entry named like "../x"
                    // resolves outside strPath and is skipped without being written.
                    if (new File(strPath, ze.getName()).getCanonicalPath().startsWith(strPath) == false) {
                        // if zip entry path includes '../', ignore this zip entry. For better security.
                        continue;
                    }

                    String fileName = strPath + ze.getName();

                    File file = new File(fileName);

                    HpsLogger.logcatInfo(null, "unzip file path=" + fileName);

                    if (ze.isDirectory()) {
                        if (!file.isDirectory())
                            file.mkdirs();
                    } else {
                        File filePath = file.getParentFile();

                        if (null != filePath && !filePath.isDirectory())
                            filePath.mkdirs();

                        // Existing files are overwritten rather than appended to.
                        FileOutputStream fos = new FileOutputStream(file, false); // append = false
                        BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER);

                        try {
                            int size;
                            while ((size = zis.read(buffer, 0, BUFFER)) != -1) {
                                bos.write(buffer, 0, size);
                            }

                            zis.closeEntry();
                        } finally {
                            try {
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                        }
                    }
                }
            } finally {
                zis.close();
            }
        } catch (Exception e) {
            HpsLogger.logcatError(null, "Unzip exception");
            if (e instanceof IOException)
                throw (IOException) e;
            throw new IOException(e);
        }
    }
}
