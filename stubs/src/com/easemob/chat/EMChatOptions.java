// Stand-in for the Easemob chat SDK (com.easemob.chat): the notification settings of the chat
// client. The stand-in keeps conversations in process; no chat server.
package com.easemob.chat;

public class EMChatOptions {

	private boolean notificationEnable = true;
	private boolean showNotificationInBackgroud = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	// "Backgroud" is the SDK's own spelling, which the callers use.
	public void setShowNotificationInBackgroud(boolean show) {
		showNotificationInBackgroud = show;
	}

	public boolean isShowNotificationInBackgroud() {
		return showNotificationInBackgroud;
	}

	public void setNoticeBySound(boolean sound) {
		noticeBySound = sound;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		noticedByVibrate = vibrate;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}
}
