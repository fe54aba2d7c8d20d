/*
 * Share sheet for an invitation. Title, content, local image path and URL arrive as intent extras.
 * WeChat chat or Moments receive a webpage message. SMS, mail and clipboard get the title, content
 * or URL as text. Every click finishes the screen after acting.
 */
package com.elrolio.cartooncard;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.elrolio.constants.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 分享邀请函：微信好友、朋友圈、短信、邮件、复制链接
 */
public class ShareSendActivity extends BaseActivity {
	private String title, content, img, url;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharesendactivity);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		img = getIntent().getStringExtra("img");
		url = getIntent().getStringExtra("url");
		// The app has to be registered with its id before sendReq can hand messages to WeChat.
		api = WXAPIFactory.createWXAPI(this, Constants.WXID, true);
		api.registerApp(Constants.WXID);
		// qx_view has no case in onClick, so tapping it only finishes the screen.
		int[] ids = { R.id.wx_view, R.id.wxpyq_view, R.id.dx_view,
				R.id.yj_view, R.id.fzlj_view, R.id.qx_view };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.wx_view:
			SendWX(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.wxpyq_view:
			SendWX(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.dx_view:
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			// Example: title "Party" and url "u" give the SMS body "Party u".
			intent.putExtra("sms_body", title + " " + url);
			startActivity(intent);
			break;
		case R.id.yj_view:
			intent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to mail apps.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
			startActivity(Intent.createChooser(intent, "发送邮件"));
			break;
		case R.id.fzlj_view:
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(url);
			showToast("链接已复制");
			break;
		}
		// Runs for every click, so each share is started and then this sheet closes.
		finish();
	}

	/**
	 * 以网页形式分享到微信，缩略图取本地图片
	 */
	private void SendWX(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// A missing or unreadable image gives null, and the message is then sent without a
		// thumbnail.
		Bitmap bmp = BitmapFactory.decodeFile(img);
		if (bmp != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Scaled to a fixed 100x100 (aspect ratio not kept) and compressed to JPEG at quality
			// 80, so the thumbnail stays small.
			Bitmap.createScaledBitmap(bmp, 100, 100, true).compress(
					Bitmap.CompressFormat.JPEG, 80, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
