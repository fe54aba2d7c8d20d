/*
 * Holds app-wide values as public static fields: key strings, small integer codes, folder paths,
 * an audio file type, a version number, service addresses and app IDs. None of the fields is
 * final, so any class can reassign one at run time and every later reader sees the new value.
 */
package com.elrolio.constants;

public class Constants {
	public static String USER_TOKEN = "TOKEN";
	public static String USER_NAME = "NAME";
	public static String USER_PHONE = "PHONE";
	public static String USER_SID = "SID";
	public static String CCQNTOKEN="QNTOKEN";

	public static String QQID ="YOUR_QQ_APP_ID";


	/**
	 * The twelve codes from here through CHECKTOKEN hold the distinct values 1 to 12, so no two of
	 * them compare equal.
	 */
	public static int IMGBACK =1;
	public static int DELBACK =2;
	public static int MUSICBACK =3;
	public static int SENDBACK =4;
	public static int WEBSENDBACK =5;
	public static int WEBSAVEBACK =6;
	public static int EXITBACK =7;
	public static int CHECKTOKENBACK =8;
	public static int REQUEST_CODE_CAMERA =9;
	public static int ACTION_PICK =10;
	public static int GET_CUTFIGURE =11;
	public static int CHECKTOKEN=12;
	/**
	 * Has no initializer, so it reads as null until some code assigns it.
	 */
	public static String ANDROID_ID;
	
	/**
	 * Each folder path starts and ends with a slash, so a file name appended directly to it lands
	 * inside that folder.
	 */
	public static String HLPATH = "/Image/";
	public static String SWPATH = "/SWImage/";
	public static String WLPATH = "/WLImage/";
	public static String ZDYPATH = "/ZDYImage/";
	public static String ZDYCUTPATH = "/ZDYCUTPATH/";
	public static String LYPATH = "/audio/";
	public static String AUDIOTYPE = "mp3";

	public static int Version =5;
	public static String updata ="https://download.invite.example/temp/app.apk";
	public static String PATH="newkyy";

	// 接口地址
	public static String URL = "http://app.invite.example/invitation";	 
	public static String WJURL ="http://www.invite.example/fss/invitation/";
	// 上传凭证获取地址
	public static String QNTOKEN="http://app.invite.example/oss/upload/getClientDto";
	public static String QNURL ="http://media.invite.example/";
	public static String SDTJ ="http://app.invite.example/static/store/index.html";
	public static String CHECKVERSION = "http://api.example/media/app/checkVersion";
	public static String WXURL = "https://api.weixin.qq.com";
	public static String WXLOGIN="wxloginback";
	public static String XTTZSend="xttzsend";
	public static String WXSend="wxsendback";
	// 微信 AppID
	public static String WXID = "YOUR_WECHAT_APP_ID";

	/**
	 * Starts at 0; as a static non-final field it is shared state that any class can change.
	 */
	public static int is_chose = 0;

}
