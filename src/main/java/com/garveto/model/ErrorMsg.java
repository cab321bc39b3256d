package com.garveto.model;

/**
 * Plain reply: code 0 is success, msg is shown otherwise.
 */
public class ErrorMsg {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
