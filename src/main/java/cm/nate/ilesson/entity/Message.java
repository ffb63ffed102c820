/*
 * Carries one stored push message as a bean with a setter per column; nothing is set on creation,
 * so the ints start at 0 and the strings at null until the setters run.
 */
package cm.nate.ilesson.entity;

/**
 * A stored push message (a row of PushConst.TAB_NAME).
 */
public class Message {
	private int id;
	private int type;
	/**
	 * Read flag kept as an int; PushMessageReceiver does not set it, so a newly stored message
	 * keeps 0.
	 */
	private int readed;
	private String title;
	private String content;
	private String extra;
	private String bak;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getBak() {
		return bak;
	}

	public void setBak(String bak) {
		this.bak = bak;
	}
}
