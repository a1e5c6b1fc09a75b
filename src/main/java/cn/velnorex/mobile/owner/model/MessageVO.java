package cn.velnorex.mobile.owner.model;

/** A message to the user (appMsgSend.do) or a maintenance reminder of the car (appMaintenWarnList.do, with its item mId). */
public class MessageVO {
	private String msgId;
	/**
	 * Only reminders carry mId; FragmentNotice drops entries where it is null.
	 */
	private String mId;
	private String title;
	private String content;
	private String sendTime;

	public String getMsgId() {
		return msgId;
	}

	public String getmId() {
		return mId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSendTime() {
		return sendTime;
	}
}
