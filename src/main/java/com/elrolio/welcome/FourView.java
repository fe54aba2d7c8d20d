/*
 * A guide page that shows drawable w4 in imgshow and reveals the img_ljty button, which moves the
 * activity's viewpager straight to index 4.
 */
package com.elrolio.welcome;

import android.view.View;
import android.widget.ImageView;

import com.elrolio.cartooncard.R;

public class FourView extends BaseContent{
	private ImageView imageView;
	private ImageView img_ljty;
	public FourView(WelcomeActivity activity, int resourceID) {
		super(activity, resourceID);
		findID();
	}
	@Override
	public void findID() {
		super.findID();
		imageView = (ImageView) findViewById(R.id.imgshow);
		imageView.setImageResource(R.drawable.w4);
		img_ljty = (ImageView) findViewById(R.id.img_ljty);
		img_ljty.setVisibility(View.VISIBLE);
		img_ljty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The pager index is zero-based, so 4 selects the fifth page.
				activity.viewpager.setCurrentItem(4);
			}
		});
	}
}
