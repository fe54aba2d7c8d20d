/*
 * Dialog showing the view_progress layout that cannot be cancelled by the usual means. Any key
 * press closes it and finishes the activity passed in.
 */
package com.elrolio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elrolio.cartooncard.R;

/**
 * 用于播放Gif图片的进度对话框
 */
public class GifProgressView extends AlertDialog {
	private Activity activity;
	/**
	 * The activity is kept so a key press can finish it.
	 */
	public GifProgressView(Context context,int theme,Activity activity){
		super(context,theme);	
		this.activity=activity;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress);           
        setCancelable(false);       
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Runs for every key code, not just back, so any key closes the dialog and ends the
		// activity.
		dismiss();	
		activity.finish();
		return super.onKeyDown(keyCode, event);
	}
}
