/*
 * Crop screen. It loads the image at the path_url extra into a ClipImageLayout. On "完成" it writes
 * the clipped bitmap back through FileManage for that same path and returns GET_CUTFIGURE.
 */
package com.elrolio.cartooncard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolio.constants.Constants;
import com.elrolio.filemanage.FileManage;
import com.elrolio.view.ClipImageLayout;

public class CutFigureActivity extends BaseActivity
{
	private ClipImageLayout clipImageLayout;
	private String path_url;
	private LinearLayout tp_back;
	private TextView tp_title, tp_right;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cutfigureactivity);
		// initIntent must run before findID, because findID passes path_url to SetImage.
		initIntent();
		findID();
		Listener();
	}

	@Override
	protected void initIntent()
	{
		super.initIntent();
		path_url = getIntent().getStringExtra("path_url");
	}

	@Override
	protected void findID()
	{
		super.findID();
		clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
		clipImageLayout.SetImage(path_url);
		tp_back = (LinearLayout) findViewById(R.id.tp_back);
		tp_title = (TextView) findViewById(R.id.tp_title);
		tp_title.setText("切图");
		tp_right = (TextView) findViewById(R.id.tp_right);
		tp_right.setText("完成");
	}

	@Override
	protected void Listener()
	{
		super.Listener();
		tp_back.setOnClickListener(this);
		tp_right.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tp_back:
			finish();
			break;
		case R.id.tp_right:
			SaveImg();
			break;
		}
		
	}
	
	private void SaveImg()
	{
		Bitmap bitmap = clipImageLayout.clip();
		// CutSaveFile gets the bitmap from clip(), then CutFile is called on the same path, all
		// before the result is set.
		FileManage.CutSaveFile(bitmap, path_url);
		FileManage.CutFile(path_url);
		// Only a result code is returned, with no data intent; the caller already holds path_url.
		setResult(Constants.GET_CUTFIGURE);
		finish();
	}
}
