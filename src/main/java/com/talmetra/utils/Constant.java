/*
 * Collects the server base addresses, the tag values, the default id, the location upload interval
 * and the name for the saved online JSON.
 */
package com.talmetra.utils;

public class Constant {

	public static final String BASE_SERVER_IP = "http://api.reader-host.example:8080/";

	private static final String BASE_SERVER = "http://api.reader-host.example:8080/Ilesson_gps/";
	/**
	 * The location base reuses BASE_SERVER_IP, so UPLOAD_GPS sits on the same host and port as the
	 * other endpoints.
	 */
	private static final String BASE_LOCATION_IP = BASE_SERVER_IP;
	public static final String BASE_DOWNLOAD_URL="http://d.download-host.example/ilesson-service";

	/**
	 * Nine consecutive tag values, 426 to 434.
	 */
	public static final int TAG_TJJS=426;
	public static final int TAG_RJB=427;
	public static final int TAG_BSD=428;
	public static final int TAG_SJB=429;
	public static final int TAG_WYS=430;
	public static final int TAG_XBZ=431;
	public static final int TAG_GWT=432;
	public static final int TAG_GXB=433;
	public static final int TAG_YZ=434;

	/**
	 * -1 serves as the default id value.
	 */
	public static final int ID_DEFAULT = -1;

	public static final String ONLINE_VIDEO_URL = "http://api.reader-host.example:8080/"
			+ "ilesson-service/VideoNewServlet";
	
	public static final String ONLINE_VIDEO_URL_UPDATE = "http://api.reader-host.example:8080/"
			+ "ilesson-service/UpdateServlet";

	/**
	 * 2 * 60 * 1000 = 120000 ms, which is two minutes.
	 */
	public static final int LOCATION_DURATION = 2 * 60 * 1000;
	public static final String UPDATE_JSONFILE_NAME = "online_json";

	// 定位上传
	public static final String UPLOAD_GPS = BASE_LOCATION_IP
			+ "Ilesson_gps/servlet/LocationUploadServlet";
}
