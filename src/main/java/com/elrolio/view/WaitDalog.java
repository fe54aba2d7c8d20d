/*
 * Dialog in the Gif_dialog style showing view_waitdalog, which the back key cannot dismiss.
 */
package com.elrolio.view;

import android.app.Dialog;
import android.content.Context;

import com.elrolio.cartooncard.R;

/**
 * 等待对话框，不可取消
 */
public class WaitDalog extends Dialog {

	public WaitDalog(Context context) {
		super(context, R.style.Gif_dialog);
		setContentView(R.layout.view_waitdalog);
		setCancelable(false);
	}
}
