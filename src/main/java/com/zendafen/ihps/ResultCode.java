package com.zendafen.ihps;

/**
 * Names of the result codes the service reports in IHPSCalcResult.result_code, as the code that
 * sends each of them describes it. Codes it does not send come back as their number.
 */
public class ResultCode {
    public static String CalcToString(int code) {
        switch (code) {
            case 0:  return "SUCCESS";
            case 1:  return "CALC_FAIL";
            case 3:  return "WIFI_SCAN_START_FAIL";
            case 5:  return "CALC_FAIL_NO_RESULT";
            case 6:  return "RESOURCE_INIT_FAIL";
            case 7:  return "WPS_ALREADY_RUNNING";
            case 12: return "TRACE_TIMEOUT";
            case 13: return "WIFI_SCAN_FAIL";
            case 14: return "NETWORK_LINK_DOWN_FAIL";
            default: return String.valueOf(code);
        }
    }
}
