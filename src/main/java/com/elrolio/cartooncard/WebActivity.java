/*
 * Shows a preview of a card page kept on external storage and fills it with the saved record for
 * the chosen card kind. onCreate reads the intent extras, binds the views and WebView settings,
 * installs the click and page listeners, then loads the page. That order matters: InData needs
 * nefmbdw, and the WebViewClient must be set before loading so onPageFinished fires. When the page
 * finishes, the stored record is packed into JSON and passed to the page's changeUserInfo script.
 * The right-hand button opens a two-item menu whose choice goes back to the caller as a result
 * code before the activity closes.
 */
package com.elrolio.cartooncard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renteza.kyydatabase.Businessdata;
import com.renteza.kyydatabase.Customdata;
import com.renteza.kyydatabase.Playdata;
import com.renteza.kyydatabase.Weddingdata;
import com.elrolio.constants.Constants;
import com.elrolio.constants.TimeDate;
import com.elrolio.databasehelper.DBHelper;

public class WebActivity extends BaseActivity {

	private LinearLayout tp_back;
	private TextView tp_title,tp_right;
	
	private WebView webView;
	/**
	 * Intent extras: type picks which table feeds the page ("0" to "3"), nefmbdw is a
	 * slash-separated path whose fourth-from-last segment names the page folder, and
	 * backgroundImage is passed to the page as is (not for type "3").
	 */
	private String type,nefmbdw,backgroundImage;
	
	private DBHelper dbHelper;



	/**
	 * Menu item ids Menu.FIRST and the one after it; onCreateOptionsMenu adds them and
	 * onOptionsItemSelected matches on them.
	 */
	private static final int ITEM1 = Menu.FIRST;
	private static final int ITEM2 = Menu.FIRST + 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webactivity);
		dbHelper=DBHelper.getInstance(this);
		initIntent();
		findID();
		Listener();
		InData();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initIntent() {
		super.initIntent();
		type=getIntent().getStringExtra("type");
		nefmbdw=getIntent().getStringExtra("nefmbdw");
		backgroundImage=getIntent().getStringExtra("backgroundImage");
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findID() {
		super.findID();
		webView=(WebView) findViewById(R.id.webview);
		
		tp_back=(LinearLayout) findViewById(R.id.tp_back);
		tp_title=(TextView) findViewById(R.id.tp_title);
		tp_title.setText("预览");
		tp_right=(TextView) findViewById(R.id.tp_right);
		tp_right.setText("完成");
		
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);     //设置网页可以使用JavaScript  
		// A wide viewport with overview mode lets the page's viewport settings apply and zooms out
		// so the page fits the screen width.
		webSettings.setUseWideViewPort(true);  
		 webSettings.setLoadWithOverviewMode(true);  
		webView.setWebChromeClient(new WebChromeClient());

		
		
	}
	
	@Override
	public void InData() {
		super.InData();
		// Example: "x/card01/img/bg/1.png" splits into 5 parts, length-4 is 1, so
		// "card01/index.html" under Constants.PATH is loaded. A path with fewer than 4 segments
		// throws ArrayIndexOutOfBoundsException.
		String[] url=nefmbdw.split("/");
		webView.loadUrl("file://"+Environment.getExternalStorageDirectory()+"/"+Constants.PATH+"/"+url[url.length-4]+"/index.html");
		webView.reload();  
		
	}

	@Override
	protected void Listener() {
		super.Listener();
		tp_back.setOnClickListener(this);
		tp_right.setOnClickListener(this);
		webView.setWebViewClient(new WebViewClient() {  
			@Override
			public void onPageFinished(WebView view, String url) {  
				super.onPageFinished(view, url);  
			     // 使用javascript对HTML页面中元素进行相关的操作  
				JSONObject object=new JSONObject();
				 // type must not be null; any value other than "0" to "3" leaves the page without
				 // data. Each branch reads only the first row of its table, so that table needs at
				 // least one row or get(0) throws.
				 if (type.equals("0")) {
						Weddingdata wed=dbHelper.getWeddingdata().get(0);
						String address=wed.getAddress();
						String images=wed.getImages();
						// The images column holds JSON array text; parsing it lets the page
						// receive a real array instead of a quoted string.
						JSONArray array=JSON.parseArray(images);
						String musicUrl=wed.getMusic();
						String title=wed.getXlname()+" & "+wed.getXnname();
						// The time is stored as the text of a long timestamp; non-numeric text
						// makes Long.valueOf throw NumberFormatException.
						String timestamp=TimeDate.timestampToStr_ne(Long.valueOf(wed.getTime()));
						object.put("address", address);
						object.put("images", array);
						object.put("backgroundImage", backgroundImage);
						object.put("musicUrl", musicUrl);
						object.put("title", title);
						object.put("timestamp", timestamp);
						object.put("audioType", Constants.AUDIOTYPE);
					 // The JSON text is serialized again as a JSON string literal, so the script
					 // gets one escaped string argument. For example, {"title":"A"} becomes
					 // "{\"title\":\"A\"}".
					 String js = "changeUserInfo("+JSON.toJSONString(object.toString())+")";
					 webView.loadUrl("javascript:" + js);
					 
				} else if(type.equals("1")){
					Businessdata biz=dbHelper.getBusinessdata().get(0);
					String images=biz.getImages();
					JSONArray array=JSON.parseArray(images);
					String address=biz.getAddress();
					String musicUrl=biz.getMusic();
					String timestamp=TimeDate.timestampToStr_ne(Long.valueOf(biz.getTime()));
					String title=biz.getActivity();
					String telephone=biz.getContactmanner();
					String contact=biz.getContactpeople();
					object.put("address", address);
					object.put("images", array);
					object.put("backgroundImage", backgroundImage);
					// Business and play cards send their audio under the key "tape", while wedding
					// and custom cards use "musicUrl"; the page script has to read the matching
					// key.
					object.put("tape", musicUrl);
					object.put("title", title);
					object.put("timestamp", timestamp);
					object.put("telephone", telephone);
					object.put("contact", contact);
					object.put("audioType", Constants.AUDIOTYPE);
					 String js = "changeUserInfo("+JSON.toJSONString(object.toString())+")";
					 webView.loadUrl("javascript:" + js);
				}else if(type.equals("2")){
					Playdata play=dbHelper.getPlaydata().get(0);
					String images=play.getImages();
					JSONArray array=JSON.parseArray(images);
					String address=play.getAddress();
					// Play records keep their audio in the tape column rather than a music column.
					String musicUrl=play.getTape();
					String timestamp=TimeDate.timestampToStr_ne(Long.valueOf(play.getTime()));
					String title = play.getActivity();
					String telephone = play.getContactmanner();
					String contact = play.getContactpeople();
					object.put("address", address);
					object.put("images", array);
					object.put("backgroundImage", backgroundImage);
					object.put("tape", musicUrl);
					object.put("title", title);
					object.put("timestamp", timestamp);
					object.put("telephone", telephone);
					object.put("contact", contact);
					object.put("audioType", Constants.AUDIOTYPE);
					String js = "changeUserInfo("+JSON.toJSONString(object.toString())+")";
					webView.loadUrl("javascript:" + js);
				}else if(type.equals("3")){
					// Custom cards send only music, images, title, time and audio type, with no
					// address, background or contact fields.
					Customdata custom=dbHelper.getCustomdata().get(0);
					String images=custom.getImages();
					JSONArray array=JSON.parseArray(images);
					String musicUrl=custom.getMusic();
					String timestamp=TimeDate.timestampToStr_ne(Long.valueOf(custom.getTime()));
					String title=custom.getTitle();
					object.put("musicUrl", musicUrl);
					object.put("images", array);
					object.put("title", title);
					object.put("timestamp", timestamp);
					object.put("audioType", Constants.AUDIOTYPE);
					String js = "changeUserInfo("+JSON.toJSONString(object.toString())+")";
					webView.loadUrl("javascript:" + js);
				}
				
				
			} 
		});
		
		 
		// Progress runs from 0 to 100. ShowDialog is called on each update below 100 and disDialog
		// once loading reaches 100.
		webView.setWebChromeClient(new WebChromeClient() {  
             @Override
             public void onProgressChanged(WebView view, int progress) {  
                   if (progress == 100) {  
                 	  disDialog();
                   } else {  
                        // 加载中  
                 	  ShowDialog();
                   }  
                    
            }  
       });  
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tp_back:
			finish();
			break;
		case R.id.tp_right:
			// Opens the menu built by onCreateOptionsMenu, so the user can pick one of the two
			// result actions.
			openOptionsMenu();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity is torn down, after the base class cleanup.
		webView.destroy();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, ITEM1, Menu.NONE,"生成");
		menu.add(Menu.NONE, ITEM2, Menu.NONE,"生成并分享");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids other than the two handled here.
		switch (item.getItemId()) { 
		case ITEM1:
			// The caller tells the two menu choices apart by the result code it gets when this
			// activity finishes.
			setResult(Constants.WEBSENDBACK);
			finish();
			break;
		case ITEM2:
			setResult(Constants.WEBSAVEBACK);
			finish();
			break;
		}
		return true;
	}


}
