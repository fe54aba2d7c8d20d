/*
 * New-card menu. menu_0, menu_1 and menu_2 open PreviewActivity with type 0, 1 or 2. menu_3 opens
 * CustomEditActivity for the first template of type "4" from DBHelper. menu_addview and the back
 * key finish with result 100. A child result of 100, SENDBACK or CHECKTOKEN is passed up and this
 * screen finishes as well, so the whole chain closes back to the caller.
 */
package com.elrolio.cartooncard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renteza.kyydatabase.Template;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.editactivity.CustomEditActivity;

/**
 * 新建菜单：聚会、商务、婚礼进入模板选择，自定义直接进入编辑
 */
public class MenuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		findViewById(R.id.menu_addview).setOnClickListener(this);
		findViewById(R.id.menu_0).setOnClickListener(this);
		findViewById(R.id.menu_1).setOnClickListener(this);
		findViewById(R.id.menu_2).setOnClickListener(this);
		findViewById(R.id.menu_3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int type;
		switch (v.getId()) {
		case R.id.menu_addview:
			onBackPressed();
			return;
		case R.id.menu_3:
			// 自定义模板（类型"4"）
			Template template = DBHelper.getInstance(this).getTemplateMB("4").get(0);
			Intent intent = new Intent(this, CustomEditActivity.class);
			intent.putExtra("unquieId", template.getNefid());
			intent.putExtra("nefmbdw", template.getNefmbdw());
			startActivityForResult(intent, 0);
			return;
		case R.id.menu_0:
			type = 0;
			break;
		case R.id.menu_1:
			type = 1;
			break;
		// Only menu_2 reaches the default branch, since it is the last registered view not handled
		// above.
		default:
			type = 2;
			break;
		}
		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
	}

	@Override
	public void onBackPressed() {
		// Uses the same 100 code that onActivityResult forwards, so the caller sees one code
		// whichever screen closed.
		setResult(100);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as a plain back from a child, keep this menu open.
		if (resultCode == 100 || resultCode == Constants.SENDBACK
				|| resultCode == Constants.CHECKTOKEN) {
			setResult(resultCode);
			finish();
		}
	}
}
