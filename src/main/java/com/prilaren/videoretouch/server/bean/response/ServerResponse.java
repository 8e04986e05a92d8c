package com.prilaren.videoretouch.server.bean.response;

import annotation.DebugExposed;

public class ServerResponse<T> {

	public int resultCode;
	public String msg;
	public T data;

	@DebugExposed
	public boolean successful() {
		// 服务端处理成功，存在非0情况
		return resultCode == 100;
	}

	@DebugExposed
	public boolean isCancelTaskAndRevertProCard() {
		return resultCode == -116;
	}

	@DebugExposed
	public boolean gpuReject() {
		return resultCode == -109 || resultCode == -108 || resultCode == -117 || resultCode == -101|| resultCode == -105;
	}

	@DebugExposed
	public boolean invalidToken() {
		return resultCode == -106;
	}

	@DebugExposed
	public boolean waiting() {
		return resultCode == -112;
	}

}
