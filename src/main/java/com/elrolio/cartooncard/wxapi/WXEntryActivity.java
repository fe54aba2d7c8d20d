/*
 * Receives callbacks from the WeChat SDK and turns a login authorization into a broadcast carrying
 * the user's nickname and openid. onCreate registers the app id and hands the launching intent to
 * handleIntent, which calls onReq or onResp. For a successful auth response, three chained HTTP
 * GETs swap the code for tokens, refresh the access token and fetch the user profile; each request
 * starts only inside the previous success callback. Any HTTP failure, cancellation or denial
 * broadcasts the same WXLOGIN action with empty name and openid, so listeners get empty values
 * rather than no message for those outcomes.
 */
package com.elrolio.cartooncard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elrolio.constants.Constants;
import com.elrolio.httpmanage.HttpManage;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WXID, false);
        api.registerApp(Constants.WXID);
		// Sends the intent's response to onResp or onReq on this handler.
		api.handleIntent(getIntent(), this);
    }

    @Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Type 1 is handled as an authorization response, and the cast to SendAuth.Resp relies on
		// that.
		if (resp.getType()==1) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			 switch (resp.errCode) {  
		        case BaseResp.ErrCode.ERR_OK:  
		        	// Swaps the authorization code carried in authResp.token for tokens with
		        	// grant_type authorization_code.
		        	String url=Constants.WXURL + "/sns/oauth2/access_token?appid="+Constants.WXID+"&secret=YOUR_WX_APP_SECRET"+
		        			"&code="+authResp.token+"&grant_type=authorization_code";
		        	HttpManage.httpClient.get(url, new AsyncHttpResponseHandler() {
		        		
		        		@Override
		        		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        			// Decodes with the platform default charset, which is UTF-8 on
		        			// Android.
		        			String content=new String(responseBody);
		        			JSONObject object=(JSONObject) JSON.parse(content);
		        			final String openid=object.getString("openid");
		        			String refreshToken=object.getString("refresh_token");
		        			System.out.println("openid-"+openid);
		        			// The refresh token from the first reply gets a fresh access token,
		        			// which is then used for the user info request.
		        			String url=Constants.WXURL + "/sns/oauth2/refresh_token?appid="+Constants.WXID+"&grant_type=refresh_token&refresh_token="+refreshToken;
		        		 	HttpManage.httpClient.get(url, new AsyncHttpResponseHandler() {
		        		 		
		        		 		@Override
		        		 		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        		 			String content=new String(responseBody);
		        		 			JSONObject object=(JSONObject) JSON.parse(content);
		        		 			// This openid hides the one from the first reply, so the
		        		 			// broadcast sends the openid from the refresh reply.
		        		 			final String openid=object.getString("openid");
		        		 			String accessToken=object.getString("access_token");
		        		 			String url=Constants.WXURL + "/sns/userinfo?access_token="+accessToken+"&openid="+openid;
	        					 	HttpManage.httpClient.get(url, new AsyncHttpResponseHandler() {
	        							@Override
	        							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        								String content=new String(responseBody);
	        								System.out.println("content-"+content);
	        								JSONObject object=(JSONObject) JSON.parse(content);
	        								String nickname=object.getString("nickname");
	        								Intent intent=new Intent();
	        								intent.putExtra("name", nickname);
	        								intent.putExtra("openid", openid);
	        								intent.setAction(Constants.WXLOGIN);
	        								// setPackage limits delivery to receivers inside this
	        								// app.
	        								intent.setPackage(getPackageName());
	        								sendBroadcast(intent);
	        								
	        							}
	        							
	        							@Override
	        							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	        								// A failed profile fetch sends the same empty login
	        								// broadcast as a cancel.
	        								sendBroadcast(new Intent(Constants.WXLOGIN).putExtra("name", "").putExtra("openid", "").setPackage(getPackageName()));
	        							}
	        						});
		        		 		}
		        		 		@Override
		        		 		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		        		 			sendBroadcast(new Intent(Constants.WXLOGIN).putExtra("name", "").putExtra("openid", "").setPackage(getPackageName()));
		        		 			}
		        		 	   });
		        			
		        		}
		        		
		        		@Override
		        		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		        			sendBroadcast(new Intent(Constants.WXLOGIN).putExtra("name", "").putExtra("openid", "").setPackage(getPackageName()));
		        		}
		        	});
		        	
		            break;  
		        case BaseResp.ErrCode.ERR_USER_CANCEL:  
		        	Intent intent2=new Intent();
        			intent2.putExtra("name", "");
        			intent2.putExtra("openid", "");
        			intent2.setAction(Constants.WXLOGIN);
        			intent2.setPackage(getPackageName());
        			sendBroadcast(intent2);
		            break;  
		        case BaseResp.ErrCode.ERR_AUTH_DENIED:  
		        	Intent intent=new Intent();
        			intent.putExtra("name", "");
        			intent.putExtra("openid", "");
        			intent.setAction(Constants.WXLOGIN);
        			intent.setPackage(getPackageName());
        			sendBroadcast(intent);  
		        	// Denial sends the empty broadcast and also shows an authorization-failed
		        	// toast; cancel stays silent.
		        	Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
		            break;  
		        default:  
		            break;   
		        }  
		}else {
			// Other response types only get a sent-successfully toast on success and nothing on
			// failure.
			if (resp.errCode==BaseResp.ErrCode.ERR_OK) {
				Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
			}
		}
	    // Runs as soon as the first request is queued; the requests are asynchronous, so their
	    // callbacks still broadcast after the activity closes.
	    finish();
	}

}
