/*
 * Builds the settings screen of a logged-in user and turns each row tap into an action: opening
 * profile or guide screens, rating the app, sending feedback, following social accounts, or
 * logging out. When the screen starts, it asks the server whether a newer version exists. The
 * answer sets a red-dot view and the is_xhd flag, which the update row reads later. Logout makes a
 * server call, and only when it succeeds does it wipe the local database tables, push registration
 * and the saved token before it closes with a result code. TalkingData events and page start/end
 * calls record each action for analytics.
 */
package com.elrolio.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.RaidersActivity;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class SettingActivity extends BaseActivity {
    private LinearLayout tp_back;
    private TextView tp_title,tp_right;
    private TextView exit_text;
    private LinearLayout set_grxx,set_jcgx,set_gghp,set_gl,set_fk;
    private TextView set_wb,set_wxgzh,set_gw;
    private String token;
    private DBHelper dbHelper;
    private TextView set_jcgx_text;
    private View xhd;
    private IWXAPI api;
    /**
     * True only after the version check callback reports update=true. Until the server answers it
     * stays false, so tapping the update row that early shows the up-to-date toast.
     */
    private boolean is_xhd=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        token=getShareValue(Constants.USER_TOKEN);
		dbHelper = DBHelper.getInstance(this);
		// The WeChat API is created and registered here so that wxdialog's confirm button can call
		// openWXApp later without further setup.
		api=WXAPIFactory.createWXAPI(this, Constants.WXID,false);
		api.registerApp(Constants.WXID);
        // The order matters: Listener attaches to views that findID looks up, and InData starts
        // the version check whose callback writes to xhd, so both must exist first.
        findID();
        Listener();
        InData();
    }
    protected void findID() {
        super.findID();
        tp_back=(LinearLayout)findViewById(R.id.tp_back);
        tp_title=(TextView)findViewById(R.id.tp_title);
        tp_title.setText("设置");
        tp_right=(TextView)findViewById(R.id.tp_right);
        tp_right.setVisibility(View.GONE);
        exit_text=(TextView)findViewById(R.id.exit_text);
        set_grxx=(LinearLayout)findViewById(R.id.set_grxx);
        set_jcgx=(LinearLayout)findViewById(R.id.set_jcgx);
        set_gghp=(LinearLayout)findViewById(R.id.set_gghp);
        set_gl=(LinearLayout)findViewById(R.id.set_gl);
        set_jcgx_text=(TextView)findViewById(R.id.set_jcgx_text);
        // The update row shows the installed versionName. If the package lookup fails, the label
        // keeps whatever text the layout gives it.
        PackageManager packageManager = getPackageManager();
        try {
        	PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        	String version = packInfo.versionName;
        	set_jcgx_text.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        xhd=findViewById(R.id.xhd);
        set_wb=(TextView)findViewById(R.id.set_wb);
        set_wxgzh=(TextView)findViewById(R.id.set_wxgzh);
        set_gw=(TextView)findViewById(R.id.set_gw);
        set_fk=(LinearLayout)findViewById(R.id.set_fk);
    }
    protected void Listener() {
        super.Listener();
        tp_back.setOnClickListener(this);
        exit_text.setOnClickListener(this);
        set_grxx.setOnClickListener(this);
        set_jcgx.setOnClickListener(this);
        set_gghp.setOnClickListener(this);
        set_gl.setOnClickListener(this);
        set_wb.setOnClickListener(this);
        set_wxgzh.setOnClickListener(this);
        set_gw.setOnClickListener(this);
        set_fk.setOnClickListener(this);
    }
    public void onClick(View v) {
        super.onClick(v);
        Uri uri;
        switch (v.getId()) {
        case R.id.tp_back:
            finish();
            break;
        case R.id.set_grxx:
            TCAgent.onEvent(getApplicationContext(), "个人信息修改");
            Intent intent = new Intent(SettingActivity.this,UserInfoActivity.class);
            this.startActivityForResult(intent,0);
            break;
        case R.id.set_jcgx:
        	TCAgent.onEvent(getApplicationContext(), "点击更新");
        	// The update dialog only appears when the earlier server check found a newer version.
        	// Otherwise the user just gets a toast.
        	if(is_xhd){
        		bbdialog();
        	}else{
        		showToast("目前为最新版本");
        	}
        	break;
        case R.id.set_gghp:
        	TCAgent.onEvent(getApplicationContext(), "评论");
        	// The market: URI needs an installed app store to handle it. When none exists,
        	// startActivity throws ActivityNotFoundException and the catch opens a web page
        	// instead.
        	try{
                uri = Uri.parse("market://details?id=com.elrolio.cartooncard");//跳转到指定应用的首页
				Intent n = new Intent(Intent.ACTION_VIEW,uri);
				n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(n);
        	}catch(ActivityNotFoundException e){
        		uri = Uri.parse("http://app.vendor.example/static/feedback.html?appId=app-release");
				Intent n = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(n);
        	}
            break;
        case R.id.set_gl:
            TCAgent.onEvent(getApplicationContext(), "查看攻略");
            Intent intent2 = new Intent(SettingActivity.this,RaidersActivity.class);
            this.startActivityForResult(intent2,0);
            break;
        case R.id.set_fk:
        	// A new FeedbackAgent is made on each tap, and the feedback UI comes entirely from
        	// that library.
        	FeedbackAgent agent = new FeedbackAgent(this);
        	agent.startFeedbackActivity();
        	break;
        case R.id.exit_text:
            TCAgent.onEvent(getApplicationContext(), "退出登录");
            exit_onclick();
            break;
        case R.id.set_wb:
        	TCAgent.onEvent(getApplicationContext(), "关注微博");
        	wbdialog();
        	break;
        case R.id.set_wxgzh:
        	TCAgent.onEvent(getApplicationContext(), "关注公众号");
        	wxdialog();
        	break;
        case R.id.set_gw:
        	TCAgent.onEvent(getApplicationContext(), "官网");
            uri = Uri.parse("http://www.vendor.example");
            Intent gw = new Intent(Intent.ACTION_VIEW,uri);
        	startActivity(gw);
        	break;
        default:
            break;
        }
    }
	private void wbdialog() {
		// The account name goes to the clipboard before the dialog appears, so it is already
		// copied whether the user confirms or cancels.
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
		String maxcontent = "快邀约";
		cmb.setText(maxcontent.trim());
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setMessage("微博“快邀约”已复制到剪切板。您可以到微博中关注我们,是否打开微博");
		builder.setTitle("关注微博");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
                Uri uri = Uri.parse("http://weibo.com");
                Intent gw = new Intent(Intent.ACTION_VIEW,uri);
            	startActivity(gw);
			}
		});
		builder.setNegativeButton("取消", new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		builder.create();
		builder.show();
	}
	private void wxdialog() {
		// Same clipboard-then-dialog pattern as wbdialog, but confirming launches the WeChat app
		// through the registered api instead of a URL.
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
		String maxcontent = "快邀约";
		cmb.setText(maxcontent.trim());
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setMessage("微信号“快邀约”已复制到剪切板。您可以到微信中关注我们,是否打开微信");
		builder.setTitle("关注公众号");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				api.openWXApp();
			}
		});
		builder.setNegativeButton("取消", new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		builder.create();
		builder.show();
	}
    public void InData() {
        // Runs the version check every time the screen is created, so the red dot reflects the
        // server's answer for this visit.
        super.InData();
        edition();
    }
    public void exit_onclick(){
    	// A progress dialog is shown before the logout request and closed first thing in the
    	// callback, whatever the result.
    	ShowDialog();
    	HttpManage.logout(token, new ResultBack() {
			public void callback(boolean ok, String content) {
				disDialog();
    			// If logout fails, nothing local is cleared and the screen stays open, so the user
    			// remains logged in on this device.
    			if(ok){
    	    		// Each cached data table is cleared so the next account does not see this
    	    		// user's records.
    	    		dbHelper.clearUserdata();//清空dbHelper当前登录用户
    	    		dbHelper.delWeddingdata();
    	    		dbHelper.delBusinessdata();
    	    		dbHelper.delCustomdata();
    	    		dbHelper.delPlaydata();
    	    		JPushInterface.stopPush(getApplicationContext());
    	    		// Blanking the token and committing it marks the device as logged out for any
    	    		// screen that reads USER_TOKEN.
    	    		setShareValue(Constants.USER_TOKEN, "");
    				setCommit();
    				// EXITBACK tells the activity that opened settings that logout happened,
    				// instead of a normal back navigation.
    				setResult(Constants.EXITBACK);
    			    finish();
    			}
			}
		});
    }
    private void edition(){
    	HttpManage.checkversion(Constants.Version, new ResultBack() {
			public void callback(boolean ok, String content) {
				if(ok){
					// The response body is expected to be a JSON object with a boolean "update"
					// field. A true value both flags the update and opens the update dialog right
					// away.
					boolean update = JSON.parseObject(content).getBoolean("update");
					if(update){
						xhd.setVisibility(View.VISIBLE);
						is_xhd=true;
						bbdialog();
					}else{
						xhd.setVisibility(View.GONE);
						is_xhd=false;
					}
				}
			}
		});
    }
	private void bbdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setMessage("目前版本不是最新版本，请点击更新");
		builder.setTitle("版本更新");
		// Confirm opens an app-store web page in the browser, and cancel (qxonclick) does nothing
		// beyond the default dismiss.
		builder.setPositiveButton("确定", new qdonclick());
		builder.setNegativeButton("取消", new  qxonclick());
		builder.create();
		builder.show();
	}
	 class qdonclick implements android.content.DialogInterface.OnClickListener{
		public void onClick(DialogInterface arg0, int arg1) {
            Uri uri = Uri.parse("http://zhushou.360.cn/detail/index/soft_id/2345737?recrefer=SE_D_快邀约");
            Intent gw = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(gw);
			
		}
	}
	 class qxonclick implements android.content.DialogInterface.OnClickListener{
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}
	
    private void installApk(String filename) {
        File file = new File(filename);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);
    }
	@Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same label, so TalkingData can pair them
        // to measure time on this screen.
        TCAgent.onPageStart(getApplicationContext(), "设置");
    }
	@Override
	protected void onPause() {
		super.onPause();
        TCAgent.onPageEnd(getApplicationContext(), "设置");
	}
}
