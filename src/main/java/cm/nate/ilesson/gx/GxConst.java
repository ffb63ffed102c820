/*
 * Holds the server endpoint addresses. One base host and port is joined with fixed service paths,
 * giving one public constant per operation for the screens that call the server.
 */
package cm.nate.ilesson.gx;

public class GxConst {
	private static final String STR_BASE = "http://api.app.example:8080";
	private static final String STR_REGISTER_PHONE = "/GXManager/guoxue/userRegByPhone.do";
	private static final String STR_LOGIN_PHONE = "/GXManager/guoxue/appUserLogin.do";
	private static final String STR_SEND_MSG = "/GXManager/guoxue/sendMessage.do";
	private static final String STR_TALK_LIST = "/GXManager/guoxue/getMessageList.do";
	private static final String STR_LOGIN_THIRD = "/GXManager/guoxue/userRegByThird.do";
	private static final String STR_BBS_LIST = "/GXManager/guoxue/bbsList.do";
	private static final String STR_BBS_CONTENT = "/GXManager/guoxue/getBBSHtml.do";
	private static final String STR_RESOURCE = "/GXManager/guoxue/getGuoXueResourceByType.do";
	private static final String STR_RESOURCE_CONTENT = "/GXManager/guoxue/getRuoXueResourceAll.do";
	
	/**
	 * Each public constant is the base plus one path, built once when the class loads, so changing
	 * the host means editing only the base. INF_SHOW is built from the resource-content path.
	 */
	public static final String INF_REGISTER_PHONE = STR_BASE + STR_REGISTER_PHONE;
	public static final String INF_LOGIN_THIRD = STR_BASE + STR_LOGIN_THIRD;
	public static final String INF_LOGIN_PHONE = STR_BASE + STR_LOGIN_PHONE;
	public static final String INF_SEND_MSG = STR_BASE + STR_SEND_MSG;
	public static final String INF_TALK_LIST = STR_BASE + STR_TALK_LIST;
	public static final String INF_BBS_LIST = STR_BASE + STR_BBS_LIST;
	public static final String INF_BBS_CONTENT = STR_BASE + STR_BBS_CONTENT;
	public static final String INF_RESOURCE = STR_BASE + STR_RESOURCE;
	public static final String INF_SHOW = STR_BASE + STR_RESOURCE_CONTENT;
	
}
