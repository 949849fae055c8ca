/*
 * Wraps a response whose "data" entry is a Base64 string: getDataByteArray decodes it to bytes,
 * and saveFileData decodes it and writes it to a file, returning the path or null. internalParsing
 * accepts any map, so the stored raw map is read lazily by these getters. The private parse walks
 * a binary layout with MemFile, reading a fixed header, two counted record lists and an optional
 * trailing list, and keeps none of the values.
 */
package com.zendafen.lbsplatform.network.resopnse;

import android.util.Base64;

import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.lbsplatform.base.util.MemFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class RespLocationNetwork extends BaseResponse {
    private final static String TAG = "RespLocationNetwork";

    public RespLocationNetwork(String response) {
        super(response);
    }

    // 바이너리 네트워크 데이터를 순서대로 읽어 넘긴다 (읽은 값은 사용하지 않음)
    private void parse(byte[] data) {
        // Any IOException from MemFile ends parsing silently, and nothing is stored either way.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            MemFile mem = new MemFile(bais);

            // Fields are read strictly in layout order, so skipping or reordering any read shifts
            // every later field.
            byte majorVer = mem.readByte();
            String signature = mem.readString(4);
            int revision = mem.readIntLittle();
            String createdDate = mem.readString(4);
            int version = mem.readIntLittle();
            String tileId = mem.readString(4);
            int offsetData = mem.readIntLittle();

            // First list: a short count, then for each entry an int, two bytes, a 5-length string,
            // two more bytes and a lon/lat double pair.
            int countOfList1 = mem.readShortLittle();
            for (int i = 0; i < countOfList1; i++) {
                mem.readIntLittle();
                mem.readByte();
                mem.readByte();
                mem.readString(5);

                mem.readByte();
                mem.readByte();

                double lon = mem.readDoubleLittle();
                double lat = mem.readDoubleLittle();
            }

            // Second list: each entry starts with an id and fixed fields, followed by two
            // variable-length parts whose counts are single bytes.
            short countOfList2 = mem.readShortLittle();
            for (short i = 0; i < countOfList2; i++) {
                int geoid = mem.readIntLittle();
                mem.readIntLittle();
                mem.readIntLittle();
                mem.readShortLittle();

                mem.readByte();
                mem.readByte();
                mem.readByte();
                mem.readByte();
                mem.readByte();
                mem.readByte();
                mem.readByte();
                mem.readByte();

                mem.readString(5);

                mem.readByte();
                mem.readByte();
                mem.readByte();

                mem.readDoubleLittle();
                mem.readDoubleLittle();
                mem.readDoubleLittle();
                mem.readDoubleLittle();

                // The count is a signed byte, so only values 1 to 127 read point pairs; zero or a
                // negative count reads nothing, and the next read is then the arrow count.
                byte countOfPoint = mem.readByte();
                if (geoid == 911) {
                    System.out.println(">>>");
                }
                if (countOfPoint > 0) {
                    double[] plons = new double[countOfPoint];
                    double[] plats = new double[countOfPoint];
                    for (byte j = 0; j < countOfPoint; j++) {
                        plons[j] = mem.readDoubleLittle();
                        plats[j] = mem.readDoubleLittle();
                    }
                }

                // Each arrow entry is an int followed by a byte; for example, a count of 3
                // consumes three int/byte pairs.
                byte countOfArrow = mem.readByte();
                if (countOfArrow > 0) {
                    int[] ords = new int[countOfArrow];
                    byte[] sht = new byte[countOfArrow];
                    for (byte j = 0; j < countOfArrow; j++) {
                        ords[j] = mem.readIntLittle();
                        sht[j] = mem.readByte();
                    }
                }
            }
            // The trailing list is read only when the header's offsetData is positive, and each of
            // its entries is a 10-length code plus a byte.
            if (offsetData > 0) {
                byte numOfDongs = mem.readByte();
                if (numOfDongs > 0) {
                    String[] codes = new String[numOfDongs];
                    byte[] sht = new byte[numOfDongs];
                    for (int i = 0; i < numOfDongs; i++) {
                        codes[i] = mem.readString(10);
                        sht[i] = mem.readByte();
                    }
                }
            }
            mem.close();
            bais.close();

        } catch (IOException e) {
        }
    }

    @Override
    public boolean internalParsing(Map<String, Object> responseData) {
        // Nothing is extracted here; the getters below read "data" from the stored map when they
        // are called.
        return true;
    }

    public byte[] getDataByteArray() {
        // responseData stays null when the JSON could not be parsed in the constructor.
        if (responseData == null) {
            Logger.logError(TAG, "responseData String is null!!");
            return null;
        }

        // The cast assumes "data" holds a JSON string; a missing key gives null here.
        String responseDataString = (String) responseData.get("data");
        if (responseDataString == null) {
            return null;
        }

        // Base64 디코딩
        byte[] base64Decoded = Base64.decode(responseDataString, 0);
        if (base64Decoded == null) {
            Logger.logError(TAG, "base64Decoded String is null!!");
            return null;
        }

        return base64Decoded;
    }

    public String saveFileData(String filePath) {
        try {
            // If responseData is null, this line throws, the generic catch below logs it, and the
            // method returns null.
            String responseDataString = (String) responseData.get("data");

            if(responseDataString == null)
                return null;

            // Base64 디코딩
            byte[] base64Decoded = Base64.decode(responseDataString, 0);
            if(base64Decoded == null)
            {
                Logger.logError(TAG,"base64Decoded String is null!!");
                return null;
            }

            // 디코딩한 데이터를 파일로 저장
            FileOutputStream fos = new FileOutputStream(new File(filePath));
            // The finally block closes the stream even when write throws, and the IOException
            // still propagates to the catch below.
            try {
                fos.write(base64Decoded);
            } finally {
                fos.close();
            }
            // Returning the same path signals success; every failure path returns null.
            return filePath;
        } catch (FileNotFoundException e) {
            Logger.logError(TAG,"File Create Fail...");
        } catch (IOException e) {
            Logger.logError(TAG,"File Write Fail..." + e.getMessage());
        } catch (Exception e) {
            Logger.logError(TAG,"File Error..." + e.getMessage());
        }

        return null;
    }
}
