/*
 * Wraps each server call the app makes in a static method that builds a RequestParams body, sends
 * it asynchronously and reports the outcome through ResultBack.callback(success, text) rather than
 * through a return value. Most methods share the static httpClient, add a JSON Content-Type header
 * to it and switch their params to the JSON streamer, so the body goes out as one JSON object. The
 * login and upload methods build their own client and send form or multipart data instead. On
 * success the response body is handed to the callback as a String. On failure the status is logged
 * and, in most methods, null is passed on. Two methods use GET to fetch binary content and hand
 * the callback the String that FileManage returns for the saved data.
 */
package com.elrolio.httpmanage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrolio.constants.Constants;
import com.elrolio.constants.Tool;
import com.elrolio.filemanage.FileManage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.apache.http.Header;

/**
 * Every member is static, and the only shared state is the client below and the headers added to
 * it, so any caller can use these methods without an instance and without a set order.
 */
public class HttpManage {
	
	/**
	 * Used by every method except j_spring_security_check and postUpload. Headers added with
	 * addHeader stay on this client and go out with every later request it makes, including the
	 * GET downloads, so a header set in one method is not limited to that call.
	 */
	public static AsyncHttpClient httpClient = new AsyncHttpClient();
	/* 设备类型 */
	private static String equipment = "android";
	/* 版本号 */
	private static int version = 4;

	/**
	 * 获取模板数据
	 */
	public static String maxtemplate(String timestamp, ResultBack back) {
		RequestParams params = new RequestParams();
		// setUseJsonStreamer makes the library write the params as a JSON object body instead of
		// form fields, which is why a JSON Content-Type header is added before posting.
		params.setUseJsonStreamer(true);
		params.put("timestamp", timestamp);
		// size is sent as the string -1 here, while multiHistory and renewal put an int, so the
		// JSON value types differ between these requests.
		params.put("size", "-1");
		params.put("equipment", equipment);
		params.put("version", version);
		Tool.ShowLog(params.toString());
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		// post returns at once and the handler runs later, when the response or error arrives, so
		// the code after this call cannot see the result.
		httpClient.post(Constants.URL + "/nozzle/NefTemplate/template.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform default charset and passed on
						// unparsed; any JSON parsing is left to the callback.
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						// A status of 0 means no HTTP response came back, so the body is not read
						// and only the status is printed. For any other status the body is logged.
						// Either way the callback gets false and null, so callers of this method
						// never see the server's error text.
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
		// Always null: the real result reaches the caller only through back, after this method has
		// returned.
		return null;
	}

	/**
	 * 登录
	 */
	public static String j_spring_security_check(String mobilePhone,
			String password, String phoneId, ResultBack back) {
		// No JSON streamer and no shared client here, so these params go out form-encoded and none
		// of the headers added to httpClient by other methods are sent.
		RequestParams params = new RequestParams();
		params.put("mobilePhone", mobilePhone);
		params.put("password", password);
		params.put("phoneId", phoneId);
		// The phone number and password are sent twice, under their own names and again as
		// j_username and j_password, so both sets of keys reach the server in one request.
		params.put("j_username", mobilePhone);
		params.put("j_password", password);
		params.put("isJson", true);
		params.put("equipment", equipment);
		params.put("version", version);
		/* 发送请求 */
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Uses the local client created just above, so its lifetime is only this request and the
		// shared client's state is untouched.
		httpClient.post(Constants.URL + "/j_spring_security_check", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						// Unlike most methods here, a failure that carries a real status passes
						// the error body to the callback, so the caller can show the server's
						// message. Status 0 still yields null.
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
							back.callback(false, response);
						} else {
							back.callback(false,null);
						}
					}
				});
		return null;
	}

	/**
	 * 注册
	 */
	public static String register(String mobilePhone, String password,
			ResultBack back) {
		RequestParams params = new RequestParams();
		// The JSON streamer is used here, unlike j_spring_security_check, so registration fields
		// go out as a JSON object on the shared client.
		params.setUseJsonStreamer(true);
		params.put("mobilePhone", mobilePhone);
		params.put("password", password);
		params.put("equipment", equipment);
		params.put("version", version);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefUser/register.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						// Like login, a failure with a status passes the body on. No logging
						// happens on this path, so the error text is visible only through the
						// callback.
						if (statusCode != 0) {
							String response = new String(responseBody);
							back.callback(false, response);
						}else{
							back.callback(false, null);
						}
					}
				});
		return null;
	}

	/**
	 * 免登录注册
	 */
	public static String registers(String userName, String openId,
			ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("userName", userName);
		// A new random UUID is sent as the password on every call. Two calls for the same user
		// therefore send different passwords, and the value is never returned to the caller.
		params.put("userPwd", UUID.randomUUID().toString());
		// The device id comes from Constants.ANDROID_ID, so it must be filled in before this
		// method runs or the request carries whatever that field holds at the time.
		params.put("phoneId", Constants.ANDROID_ID);
		params.put("openId", openId);
		params.put("equipment", equipment);
		params.put("version", version);
		// Prints the whole params object, including userName and openId, to standard output before
		// sending.
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefUser/registers.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
		return null;
	}

	/**
	 * 查询历史记录
	 */
	public static String multiHistory(String token, String timestamp,
			int size, String queryType, ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token", token);
		params.put("queryType", queryType);
		// size goes in as an int. The caller chooses how many records to ask for, and the
		// timestamp and queryType are passed through unchanged.
		params.put("size", size);
		params.put("timestamp", timestamp);
		params.put("equipment", equipment);
		params.put("version", version);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefUserData/multiHistory.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
		return null;
	}

	/**
	 * 清理号码
	 */
	public static String cleanNumber(String token, String unquieId,
			ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token", token);
		// The key is spelled unquieId exactly as written. The server receives that name, so
		// renaming it here changes the request.
		params.put("unquieId", unquieId);
		params.put("equipment", equipment);
		params.put("version", version);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefNumber/cleanNumber.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
		return null;
	}

	/**
	 * 上传图片
	 */
	public static synchronized void postUpload(File file, ResultBack back) {
		// The method is synchronized on the class. Because post only queues the request, the lock
		// covers building and queueing, not the upload itself, and the other methods take no lock
		// at all.
		RequestParams params = new RequestParams();
		try {
			// put throws FileNotFoundException when the file does not exist. The callback then
			// gets false and null right away, on the calling thread, and nothing is sent.
			params.put("files", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			back.callback(false, null);
			return;
		}
		// A fresh client is used, so the shared client's JSON Content-Type header is not sent.
		// Putting a File makes the library send a multipart body.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// This Accept header is set on the local client only, so it never leaks into the other
		// requests.
		httpClient.addHeader("Accept", "application/json");
		httpClient.post(Constants.URL + "/nozzle/NefImages/upload.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failure with a real status passes the error body to the callback,
						// while status 0 gives null, matching the login method.
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
							back.callback(false, response);
						} else {
							back.callback(false, null);
						}
					}
				});
	}

	/**
	 * 婚礼数据上传
	 */
	public static void marry(String token, String unquieId, String bride,
			String groom, String address, JSONArray images, String timestamp,
			String background, String musicUrl, String closeTimestamp,
			String studioId, String timeZoneId, ResultBack back) {
		// Wedding fields are sent as a JSON body. The record id is not among them because it goes
		// into the URL path below.
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token", token);
		params.put("bride", bride);
		params.put("groom", groom);
		params.put("address", address);
		// The JSONArray is put as a single value, so the image list travels as one field of the
		// JSON body.
		params.put("images", images);
		params.put("timestamp", timestamp);
		params.put("background", background);
		params.put("musicUrl", musicUrl);
		params.put("closeTimestamp", closeTimestamp);
		params.put("equipment", equipment);
		params.put("version", version);
		params.put("timeZoneId", timeZoneId);
		params.put("studioId", studioId);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		// The id is placed straight into the path. For example, an id of abc gives
		// /nozzle/NefUserData/marry/abc.aspx, and the id is not escaped.
		String url = "/nozzle/NefUserData/marry/" + unquieId + ".aspx";
		httpClient.post(Constants.URL + url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}

	/**
	 * 派对数据上传
	 */
	public static void party(final String token, String unquieId,
			final String partyname, String inviter, String telephone,
			String address, JSONArray images, String tape, String timestamp,
			String closetime, String description, String background,
			String timeZoneId, final ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token", token);
		// The inviter parameter is sent under the key contact, partyname under partyName and
		// closetime under closeTimestamp, so the Java names do not match the keys on the wire.
		params.put("contact", inviter);
		params.put("telephone", telephone);
		params.put("address", address);
		params.put("partyName", partyname);
		params.put("timestamp", timestamp);
		params.put("closeTimestamp", closetime);
		params.put("tape", tape);
		params.put("description", description);
		params.put("images", images);
		params.put("background", background);
		params.put("equipment", equipment);
		params.put("version", version);
		params.put("timeZoneId", timeZoneId);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		// Same path pattern as marry, but with the party segment, so the id chooses which record
		// the POST targets.
		String url = "/nozzle/NefUserData/party/" + unquieId + ".aspx";
		httpClient.post(Constants.URL + url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}

	/**
	 * 自定义数据上传
	 */
	public static void custom(String unquieId, String token, String title,
			String content, String logo, String music, String timestamp,
			String closeTimestamp, JSONArray images, String timeZoneId,
			final ResultBack back) {
		// Only the URL path carries unquieId. The body holds the content fields, the times, the
		// image array and the common equipment and version values.
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token", token);
		params.put("title", title);
		params.put("content", content);
		params.put("logo", logo);
		params.put("music", music);
		params.put("timestamp", timestamp);
		params.put("closeTimestamp", closeTimestamp);
		params.put("images", images);
		params.put("equipment", equipment);
		params.put("version", version);
		params.put("timeZoneId", timeZoneId);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		// For example, an id of abc posts to /nozzle/NefUserData/custom/abc.aspx.
		String url = "/nozzle/NefUserData/custom/" + unquieId + ".aspx";
		httpClient.post(Constants.URL + url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}

	/**
	 * 续费接口
	 */
	public static void renewal(String unquieId, String timestamp, int size,
			ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// The id goes under the key uniqueId here, while dueDate, cleanNumber and deleteRecords
		// use unquieId. Any params block copied between methods must keep each key exactly as
		// written.
		params.put("uniqueId", unquieId);
		params.put("timestamp", timestamp);
		params.put("size", size);
		params.put("equipment", equipment);
		params.put("version", version);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefRegistration/renewal.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false, null);
					}
				});
	}

	/**
	 * 到期接口
	 */
	public static void dueDate(String unquieId, String timestamp,
			String timeZoneId, ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// Sends the id, the caller's timestamp and timeZoneId, plus the common equipment and
		// version values.
		params.put("unquieId", unquieId);
		params.put("timestamp", timestamp);
		params.put("equipment", equipment);
		params.put("version", version);
		params.put("timeZoneId", timeZoneId);
		// Logs through Tool.ShowLog, as maxtemplate does, instead of printing to standard output.
		Tool.ShowLog(params.toString());
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefUserData/dueDate.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false, null);
					}
				});
	}

	/**
	 * 删除记录
	 */
	public static void deleteRecords(String unquieId, ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// Only the id and the common fields are sent. Any error text is logged and the callback
		// gets null.
		params.put("unquieId", unquieId);
		params.put("equipment", equipment);
		params.put("version", version);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefUserData/deleteRecords.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}

	/**
	 * 下载图片
	 */
	public static void DownImgFile(final String url, final ResultBack back) {
		// A GET on the shared client with the caller's url used as given. Constants.URL is not
		// prefixed, and any headers added by earlier calls are sent too.
		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// decodeByteArray returns null when the bytes are not a decodable image. That null
				// is passed to saveFile unchanged.
				Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0,
						responseBody.length);
				// The file name is the last segment after splitting on slashes. For example,
				// a/b/pic.jpg gives pic.jpg, and a/b/ gives b, because split drops trailing empty
				// strings.
				String[] urlParts = url.split("/");
				String name = urlParts[urlParts.length - 1];
				String file = FileManage.saveFile(bitmap, name);
				// The callback reports true with whatever string saveFile returned, so success
				// here only means the HTTP request succeeded.
				back.callback(true, file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (statusCode != 0) {
					String response = new String(responseBody);
					System.out.println("错误-" + response);
				}
				back.callback(false, null);
			}
		});
	}
	
	/**
	 * 下载APK文件
	 */
	public static void DownAPKFile(final ResultBack back) {
		// Constants.updata is used as the full download address. The whole file is buffered in
		// memory before onSuccess runs.
		httpClient.get(Constants.updata, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The raw bytes and the fixed name argument shown go to FileManage.saveAPKFile,
				// and its returned string goes to the callback.
				String file = FileManage.saveAPKFile(responseBody,"kyy");
				back.callback(true, file);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Only delegates to the default handler, so progress is not reported to back. A
				// progress display would have to be added here.
				super.onProgress(bytesWritten, totalSize);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Status 0 means no response arrived. Otherwise the body is logged, and in both
				// cases the callback gets false and null.
				if (statusCode != 0) {
					String response = new String(responseBody);
					System.out.println("错误-" + response);
				}
				back.callback(false, null);
			}
		});
	}

	/**
	 * 注销
	 */
	public static void logout(String token, ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// Only the token and the common fields are sent. The result text is handed to the callback
		// without being checked.
		params.put("token", token);
		params.put("equipment", equipment);
		params.put("version", version);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefToken/logout.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}

	/**
	 * token验证
	 */
	public static void checkToken(String token, ResultBack back) {
		// Same shape as logout but against the check endpoint. The params are printed first, token
		// included.
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("token", token);
		params.put("equipment", equipment);
		params.put("version", version);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefToken/checkToken.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}

	/**
	 * 版本获取
	 */
	public static void edition(int version, final ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// The version parameter shadows the static field, so the caller's number is sent rather
		// than the class value. No equipment key is included.
		params.put("version", version);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefEdition/edition.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}

	/**
	 * 检查版本
	 */
	public static void checkversion(int version, final ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// The appId is a fixed string and the equipment value is the literal ANDROID rather than
		// the lowercase field value, so this request differs from the others in both keys.
		params.put("appId", "kuaiyaoyue-release");
		params.put("version", version);
		params.put("equipment", "ANDROID");
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		// Posts to Constants.CHECKVERSION as a complete address, not a path under Constants.URL.
		// It still goes through the shared client and its headers.
		httpClient.post(Constants.CHECKVERSION, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				back.callback(true, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println(statusCode);
				if (statusCode != 0) {
					String response = new String(responseBody);
					System.out.println("错误-" + response);
				}
				back.callback(false,null);
			}
		});
	}

	/**
	 * 最新模板获取
	 */
	public static void templateRenewal(String timestamp, final ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// Sends the caller's timestamp with the common fields. The response text is handed back
		// without being checked.
		params.put("timestamp", timestamp);
		params.put("equipment", equipment);
		params.put("version", version);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefTemplate/templateRenewal.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}

	/**
	 * 获取音乐列表
	 */
	public static void getAll(String timestamp, final ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("timestamp", timestamp);
		params.put("equipment", equipment);
		params.put("version", version);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefMusic/getAll.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						// An empty body counts as failure. For example, a 200 response with no
						// content has length 0, so the callback gets false and null rather than
						// true and an empty string.
						if (response.length() > 0) {
							back.callback(true, response);
						} else {
							back.callback(false, null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false, null);
					}
				});
	}

	/**
	 * 删除数据
	 */
	public static void remove(JSONArray uniqueIds, final ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// The whole JSONArray of ids goes in as one value, so a single request covers every listed
		// record. An empty array is still sent.
		params.put("uniqueIds", uniqueIds);
		params.put("equipment", equipment);
		params.put("version", version);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.URL + "/nozzle/NefUserData/remove.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false, null);
					}
				});
	}

	/**
	 * 获取七牛token
	 */
	public static void getQNToken(String token, final ResultBack back) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// Only the token is sent, with no equipment or version, to Constants.QNTOKEN, which is
		// used as a full address.
		params.put("token", token);
		System.out.println("params-" + params);
		/* 发送请求 */
		httpClient.addHeader("Content-Type",
				"application/json; charset=utf-8");
		httpClient.post(Constants.QNTOKEN, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						back.callback(true, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(statusCode);
						if (statusCode != 0) {
							String response = new String(responseBody);
							System.out.println("错误-" + response);
						}
						back.callback(false,null);
					}
				});
	}
}
