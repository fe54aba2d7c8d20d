/*
 * Shows a picture in a full-size centre-cropped ImageView and draws a white square frame over it,
 * inset 20 dp from the shorter side; clip() copies what lies inside that frame.
 */
package com.elrolio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 切图：显示图片并在中间画一个正方形框，clip() 返回框内的部分
 */
public class ClipImageLayout extends RelativeLayout {
	private ImageView imageView;
	private Paint paint = new Paint();
	private int padding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Twenty dp in pixels; the frame line is a tenth of it.
		padding = (int) (20 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(padding / 10f);
	}

	public void SetImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the size, so the sample factor is known before any pixels are
		// decoded.
		BitmapFactory.decodeFile(path, options);
		// 大图按比例缩小，长边约1280
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
		options.inJustDecodeBounds = false;
		imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}

	private int side() {
		// Example: a 1080 by 1920 view at density 3 has padding 60, so the side is 960 and the
		// frame starts at x 60, y 480.
		return Math.min(getWidth(), getHeight()) - 2 * padding;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (getWidth() - side()) / 2, y = (getHeight() - side()) / 2;
		canvas.drawRect(x, y, x + side(), y + side(), paint);
	}

	public Bitmap clip() {
		// Draws the ImageView alone into an offscreen bitmap of the layout's size, then cuts out
		// the same square the frame shows; the frame line itself is not in the result.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		imageView.draw(new Canvas(bitmap));
		return Bitmap.createBitmap(bitmap, (getWidth() - side()) / 2, (getHeight() - side()) / 2, side(), side());
	}
}
