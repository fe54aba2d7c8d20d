/*
 * A guide page that puts drawable w3 into its imgshow view; the constructor calls findID once, and
 * Listener and InData add nothing beyond BaseContent.
 */
package com.elrolio.welcome;

import android.widget.ImageView;

import com.elrolio.cartooncard.R;

public class ThreeView extends BaseContent{
	private ImageView imageView;
	public ThreeView(WelcomeActivity activity, int resourceID) {
		super(activity, resourceID);
		findID();
	}
	@Override
	public void findID() {
		super.findID();
		imageView = (ImageView) findViewById(R.id.imgshow);
		imageView.setImageResource(R.drawable.w3);
	}
	@Override
	public void Listener() {
		super.Listener();
	}

	@Override
	public void InData() {
		super.InData();
	}
}
