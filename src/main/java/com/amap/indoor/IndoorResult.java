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
}
