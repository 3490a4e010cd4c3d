/*
 * Gson binds the server envelope into this class: "code" and "msg" carry status, "tag" a serial,
 * and "result" the untyped payload. The getters only read, and toString reports just the code and
 * message.
 */
package com.jalveno.mallgocustomer.volley;

import com.google.gson.annotations.SerializedName;

public class MGMHttpResponse {
	
	@SerializedName("code")
	private int responseCode;//响应返回码
		
	@SerializedName("msg")
	private String responseMessage;//响应返回信息
	
	@SerializedName("tag")
	private String responseSerial;//响应流水号
	
	@SerializedName("result")
	private Object responseResult;//数据对象
	
	private final static String TAG="[MGM] >>> ";

	
	public MGMHttpResponse(){
		
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public String getResponseSerial() {
		return responseSerial;
	}

	public Object getResponseResult() {
		return responseResult;
	}

	@Override
	public String toString() {
		return "code:"+responseCode+" "+"msg:"+responseMessage;
	}

	
	
}
