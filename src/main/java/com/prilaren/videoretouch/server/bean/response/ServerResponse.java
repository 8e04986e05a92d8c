/*
 * Generic server reply carrying a result code, a message and a typed payload. The helper methods
 * compare resultCode against fixed values, and @JsonIgnore keeps Jackson from treating them as
 * JSON properties.
 */
package com.prilaren.videoretouch.server.bean.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ServerResponse<T> {

	public int resultCode;
	public String msg;
	public T data;

	@JsonIgnore
	public boolean successful() {
		// 服务端处理成功，存在非0情况
		return resultCode == 100;
	}

	@JsonIgnore
	public boolean isCancelTaskAndRevertProCard() {
		return resultCode == -116;
	}

	@JsonIgnore
	public boolean gpuReject() {
		return resultCode == -109 || resultCode == -108 || resultCode == -117 || resultCode == -101|| resultCode == -105;
	}

	@JsonIgnore
	public boolean invalidToken() {
		return resultCode == -106;
	}

	@JsonIgnore
	public boolean waiting() {
		return resultCode == -112;
	}

}
