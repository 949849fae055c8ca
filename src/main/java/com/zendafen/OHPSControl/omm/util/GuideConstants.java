/*
 * Holds shared constants for the guidance code: integer codes, file names, sound and image path
 * parts, layer names, Korean guidance phrase fragments, and two parallel arrays pairing floor
 * codes with direction labels. Everything is static final except ShpInfoFileName, FloorCodes and
 * FloorNames, which can be reassigned or changed at runtime and are shared by every user of the
 * class.
 */
package com.zendafen.OHPSControl.omm.util;

public class GuideConstants {

    public static final int ConstZero = 0;
    /**
     * Written in hexadecimal, unlike its neighbours, but 0x0061 equals the decimal 97 that the
     * name states.
     */
    public static final int Const97 = 0x0061;
    public static final int Const100 = 100;
    public static final int Const101 = 101;
    public static final int Const92 = 92;
    public static final int ConstMinus100 = -100;
    public static final int ConstMinus101 = -101;
    public static final int ConstMinus102 = -102;
    public static final int ConstMinus103 = -103;

    /**
     * The whole endpoint (host, port and path) is fixed at compile time, so pointing at a
     * different server means changing this string and rebuilding.
     */
    public static final String ServiceUrl = "http://map-server.example:8086/lwt/api/v1/inf/map/ClientDeterminationImpl.json";

    /**
     * Prefix and extension form a pair; putting an id between them, for example 3, gives
     * rg/rg_sound_3.wav.
     */
    public static final String SoundPathPrefix = "rg/rg_sound_";
    public static final String SoundFileExtension = ".wav";

    /**
     * Built the same way as the sound paths, so id 3 gives rg/rg_img_3.png.
     */
    public static final String ImagePathPrefix = "rg/rg_img_";
    public static final String ImageFileExtension = ".png";



    public static final int ConstOneAn = 1;
    public static final int ConstTwoAo = 2;

    /**
     * The F suffix makes this a float literal, so it can be assigned to float fields without a
     * cast.
     */
    public static final float ConstMinus40F = -40f;
    public static final int ConstZeroAq = 0;
    public static final int ConstNineAr = 9;
    public static final int ConstTenAs = 10;

    /**
     * A bare file name with no directory part.
     */
    public static final String LayerAttrInfoFile = "LayerAttrInfo.csv";

    /**
     * Five distinct upper-case layer names, so each layer can be told apart by its name alone.
     */
    public static final String PictoLayerName = "PICTO";
    public static final String LabelLayerName = "LABEL";
    public static final String RouteMarkerLayerName = "ROUTEMARKER";
    public static final String IndexMarkerLayerName = "INDEXMARKER";
    public static final String ImageMarkerLayerName = "IMAGEMARKER";

    public static final String DefaultStyleName = "default";

    public static final int ConstOneB = 1;

    public static final String BackgroundFile = "background.png";
    /**
     * The three variants differ only by the number 5, 10 or 15 before the .dat extension.
     */
    public static final String ShpInfoFile = "ShpInfo.dat";
    public static final String ShpInfo5File = "ShpInfo_5.dat";
    public static final String ShpInfo10File = "ShpInfo_10.dat";
    public static final String ShpInfo15File = "ShpInfo_15.dat";


    /**
     * Not final: it starts as ShpInfoFile and can be reassigned, for example to ShpInfo10File, and
     * because it is static the new name is seen by every reader of this field.
     */
    public static String ShpInfoFileName = ShpInfoFile;

    public static final String LbsScreenShotFile = "LBSScreenShot.png";

    public static final String PoiInfoDatabaseFile = "POI_INFO.db";

    /**
     * Stored as float, which holds whole numbers exactly up to 2^24 = 16,777,216, so both 360000
     * and 540000 are exact.
     */
    public static final float ScaleFactorA = 360000;
    public static final float ScaleFactorB = 540000;
    public static final int ConstOneBk = 1;

    public static final int ConstTwoBl = 2;

    public static final String ResourceFolderName = "Resource";

    public static final boolean FlagFalseBn = false;

    public static final int ConstSixBo = 6;
    public static final int ConstOneBp = 1;
    public static final int ConstZeroBq = 0;

    /**
     * Phrase fragments meant to be joined; GuidePhraseBr and GuidePhraseBu end with a space, so
     * the next fragment can be appended without adding a separator.
     */
    public static final String GuidePhraseBr = "잠시후 ";
    public static final String GuidePhraseBs = "입니다.";
    public static final String GuidePhraseBt = "방향입니다.";
    public static final String GuidePhraseBu = "이용하여 ";
    public static final String GuidePhraseBv = "층으로 이동해 주십시오.";
    public static final String GuidePhraseBw = "목적지에 도착하였습니다.";
    public static final String GuidePhraseBx = "경로안내를 시작합니다.";
    public static final String GuidePhraseBy = "경로안내를 종료합니다.";
    public static final String GuidePhraseBz = "경로를 벗어나 재탐색하였습니다.";
    public static final int ConstZeroC = 0;
    /**
     * From RoutePhraseCq to RoutePhraseDb the phrases run clockwise: straight, 1 and 2 o'clock, a
     * right turn where 3 o'clock would be, 4 to 8 o'clock, a left turn where 9 would be, then 10
     * and 11. The spelled-out clock phrases Cg to Cn have no entries for three, six, nine or
     * twelve.
     */
    public static final String RoutePhraseCa = "다음 안내까지 직진입니다.";
    public static final String RoutePhraseCb = "오른쪽";
    public static final String RoutePhraseCc = "왼쪽";
    public static final String RoutePhraseCd = "계단을";
    public static final String RoutePhraseCe = "엘레베이터를 ";
    public static final String RoutePhraseCf = "에스컬레이터를 ";
    public static final String RoutePhraseCg = "한 시";
    public static final String RoutePhraseCh = "두 시";
    public static final String RoutePhraseCi = "네 시";
    public static final String RoutePhraseCj = "다섯 시";
    public static final String RoutePhraseCk = "일곱 시";
    public static final String RoutePhraseCl = "여덟 시";
    public static final String RoutePhraseCm = "열 시";
    public static final String RoutePhraseCn = "열한 시";
    public static final String RoutePhraseCo = "층으로 이동 후 ";
    public static final String RoutePhraseCp = "출발";
    public static final String RoutePhraseCq = "직진";
    public static final String RoutePhraseCr = "1시 방향으로 진행";
    public static final String RoutePhraseCs = "2시 방향으로 진행";
    public static final String RoutePhraseCt = "우회전";
    public static final String RoutePhraseCu = "4시 방향으로 진행";
    public static final String RoutePhraseCv = "5시 방향으로 진행";
    public static final String RoutePhraseCw = "6시 방향으로 진행";
    public static final String RoutePhraseCx = "7시 방향으로 진행";
    public static final String RoutePhraseCy = "8시 방향으로 진행";
    public static final String RoutePhraseCz = "좌회전";
    public static final int ConstMinusOneD = -1;
    public static final String RoutePhraseDa = "10시 방향으로 진행";
    public static final String RoutePhraseDb = "11시 방향으로 진행";
    /**
     * Up and down pairs for elevator, escalator and stairs; each ends with a space so a floor
     * phrase can follow directly.
     */
    public static final String ElevatorPhraseDc = "상행 엘리베이터 탑승하여 ";
    public static final String ElevatorPhraseDd = "하행 엘리베이터 탑승하여 ";
    public static final String EscalatorPhraseDe = "상행 에스컬레이터 탑승하여 ";
    public static final String EscalatorPhraseDf = "하행 에스컬레이터 탑승하여 ";
    public static final String StairPhraseDg = "상행 계단 이용하여 ";
    public static final String StairPhraseDh = "하행 계단 이용하여 ";

    public static final String MoveToFloorPhrase = "층으로 이동";
    public static final String DestinationLabel = "목적지";
    /**
     * Both messages embed \n, so they show on two lines.
     */
    public static final String ArrivedMessage = "목적지에 도착하였습니다.\n안내를 종료합니다.";
    public static final String RouteFailedMessage = "경로 생성에 실패하였습니다.\n다시 시도해주십시오.";
    public static final String NearDestinationMessage = "목적지가 근방에 있습니다. 확인 후 다른 지점을 선택해주세요.";

    public static final int ConstZeroDp = 0;
    public static final int ConstOneDq = 1;
    public static final int ConstTwoDr = 2;
    public static final int ConstThreeDs = 3;

    public static final int ConstOneE = 1;

    public static final String RgiFile = "RGI.dat";

    public static final int ConstThreeG = 3;

    /**
     * The run goes 0 to 11 and then jumps to 13 and 14; no constant here holds 12.
     */
    public static final int ConstZeroH = 0;
    public static final int ConstOneI = 1;
    public static final int ConstTwoJ = 2;
    public static final int ConstThreeK = 3;
    public static final int ConstFourL = 4;
    public static final int ConstFiveM = 5;
    public static final int ConstSixN = 6;
    public static final int ConstSevenO = 7;
    public static final int ConstEightP = 8;
    public static final int ConstNineQ = 9;
    public static final int ConstTenR = 10;
    public static final int ConstElevenS = 11;
    public static final int ConstThirteenT = 13;
    public static final int ConstFourteenU = 14;

    /**
     * Together with Const91, Const92 and Const97, these cover every value from 91 to 97.
     */
    public static final int Const95 = 95;
    public static final int Const96 = 96;
    public static final int Const93 = 93;
    public static final int Const94 = 94;


    public static final int Const91 = 91;

    // 층 코드와 같은 순서의 층 방향 안내 문구
    public static int[] FloorCodes = {110013500, 110013501, 110023500, 910013500, 110011500, 110021500, 910011500, 910011501, 110025500, 910017500};

    /**
     * Parallel to FloorCodes: both hold ten entries, and index i of one matches index i of the
     * other, so FloorCodes[4] pairs with "별관 1층 방향". An entry added to one array must go to the
     * same index in the other. Names repeat (indices 4 and 8, and 3 and 9), so a name does not
     * identify a single code.
     */
    public static String[] FloorNames = {"본관1층 방향",
            "암병원 2층 방향",
            "본관 2층 방향",
            "본관 지하 1층 방향",
            "별관 1층 방향",
            "별관 2층 방향",
            "별관 지하 1층 방향",
            "P3주차장 방향",
            "별관 1층 방향",
            "본관 지하 1층 방향"};

}
