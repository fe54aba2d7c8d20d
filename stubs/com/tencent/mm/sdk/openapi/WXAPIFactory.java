// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not installed; a request is answered through the app's wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Unlike the WeChat SDK, createWXAPI ignores appId and checkSignature, and handleIntent accepts
 * only intents that carry this stub's own extras.
 */
public class WXAPIFactory {
	private static int answerCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static String answerToken;

	/** Tests: answer later requests with errCode and auth code token; setAnswer(ERR_USER_CANCEL, null) restores the default. */
	public static void setAnswer(int errCode, String token) {
		answerCode = errCode;
		answerToken = token;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			public boolean openWXApp() {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				Intent i = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.putExtra("_wxapi_errcode", answerCode).putExtra("_wxapi_token", answerToken)
						.putExtra("_wxapi_share", req instanceof SendMessageToWX.Req);
				if (!(context instanceof Activity))
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_errcode"))
					return false;
				BaseResp resp;
				if (intent.getBooleanExtra("_wxapi_share", false)) {
					resp = new SendMessageToWX.Resp();
				} else {
					resp = new SendAuth.Resp();
					((SendAuth.Resp) resp).token = intent.getStringExtra("_wxapi_token");
				}
				resp.errCode = intent.getIntExtra("_wxapi_errcode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
