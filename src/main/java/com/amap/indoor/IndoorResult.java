package com.amap.indoor;

import java.io.Serializable;

public class IndoorResult implements Serializable {
	/**
	 * Defaults of -1 for status and errorCode mean nothing has been parsed yet.
	 */
	public boolean success;
	public String message = "";
	public String url = "";
	public String data = "";
	public long timestamp = 0;
	public Integer errorCode = -1;
	public String errorMsg = "";
	public int status = -1;
	/**
	 * The answer's "code"; 1 means success.
	 */
	public int code = -1;
	public String result = "";
	public String version = "";
	public String medal = "";
	public int credits;
	/**
	 * Set once a parser has read the answer's header.
	 */
	public boolean done;
}
