/*
 * Chat message record with text, optional image and voice paths, sender details, send time and a
 * pending-send flag, plus inherited error fields.
 */
package cm.nate.ilesson.gx.entity;

public class GuoXueMessageModel extends ErrorCode {
	public int id;
	public String message;
	public int bbsID;
	public String imagePath;
	public String voicePath;
	public int userId;
	public String userName;
	public String userIcon;
	public String sendTime;
	public long sendTimeLong;
	/**
	 * When true, the item controller uploads this message on its next bind and then clears the
	 * flag.
	 */
	public boolean is_sending;

	public GuoXueMessageModel() {
		super();
	}

	/**
	 * Sets only sendTimeLong from the time argument; sendTime stays null and bbsID stays 0 until
	 * assigned directly.
	 */
	public GuoXueMessageModel(int id, String message, String imagePath,
			String voicePath, int userId, String userName, String userIcon,
			long sendTime) {
		super();
		this.id = id;
		this.message = message;
		this.imagePath = imagePath;
		this.voicePath = voicePath;
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.sendTimeLong = sendTime;
	}

	@Override
	public String toString() {
		return "GuoXueMessageModel [id=" + id + ", message=" + message
				+ ", bbsID=" + bbsID + ", imagePath=" + imagePath
				+ ", voicePath=" + voicePath + ", userId=" + userId
				+ ", userName=" + userName + ", userIcon=" + userIcon
				+ ", sendTime=" + sendTime + ", sendTimeLong=" + sendTimeLong
				+ ", is_sending=" + is_sending + "]";
	}

}
