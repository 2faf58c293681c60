// Stand-in for the Easemob chat SDK (com.easemob.chat): the callback of login, logout and send.
// The stand-in keeps conversations in process; no chat server.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
