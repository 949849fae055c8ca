package com.zendafen.lbsplatform.network.resopnse;

/**
 * Jackson fills this from the response's "header" object; fields absent there keep their defaults.
 */
public class BaseHeader {

    public int cd = 99;	// 응답 코드 (기본값 99)
    public String t;	// 응답객체타입
    public String msg;
}
