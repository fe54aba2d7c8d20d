/*
 * Opens the URL passed in the "weburl" extra in a WebView with JavaScript enabled. The title bar's
 * right button is hidden, and back finishes the screen.
 */
package com.elrolio.cartooncard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 外网页面（邀请函页、推荐页）
 */
public class ExtranetWeb extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extranetweb);
		// The click goes to onClick below, which runs BaseActivity's handler before finishing.
		findViewById(R.id.tp_back).setOnClickListener(this);
		findViewById(R.id.tp_right).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内跳转（如报名提交）留在本页
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tp_back) {
			finish();
		}
	}
}
