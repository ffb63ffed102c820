/*
 * Names the message database file, its table and its columns, plus integer codes for the message
 * type column; PushAdapter uses Tab.ID as a Bundle key.
 */
package cm.nate.ilesson.push;

/**
 * Des: 数据库的一些常量  
 */
public class PushConst {

	public static final String DB_NAME = "message.db";
	public static final String TAB_NAME = "message";
	
	/** message表字段定义*/
	public static final class Tab{
		/** 编号*/
		public static final String ID = "_id";
		/** 内容*/
		public static final String CONTENT = "content";
		/** 标题*/
		public static final String TITLE = "title";
		/** 消息类型 参见Type*/
		public static final String TYPE = "type";
		/** 额外内容*/
		public static final String EXTRA = "extra";
		/** 已读标记*/
		public static final String READED = "readed";
		/** 备注*/
		public static final String BAK = "bak";
	}
	
	/**
	 * Values stored in Tab.TYPE to classify each message.
	 */
	public static final class Type{
		public static final int OUTER = 0;
		public static final int INNER = 1;
		public static final int INNER_CMD = 2;
	}
}
