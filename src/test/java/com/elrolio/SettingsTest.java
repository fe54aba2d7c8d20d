/*
 * Tests the settings screen that home's gear opens, covering the version line, personal info, the
 * update check, outgoing links, the guide pager and logout. The settings helper opens the screen
 * and then waits one wall-clock second so the version check's answer can arrive. Dialogs are read
 * through the latest alert dialog the shadows recorded, and outgoing links through the next
 * activity intent the settings screen started. Some tests also call HttpManage directly against
 * the shared test server, to create a party or to sign a token out, before checking how the app
 * reacts; the server's latestVersion field is changed only inside a try block that restores it.
 */
package com.elrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.RaidersActivity;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.setting.SettingActivity;
import com.elrolio.setting.UserInfoActivity;
import com.elrolio.welcome.Welcome;
import com.elrolio.welcome.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from home's gear: version, personal info, update check, links out, guide and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	private static SettingActivity settings(MainActivity home) {
		home.findViewById(R.id.main_setting).performClick();
		SettingActivity s = next(home, SettingActivity.class);
		// Waits on elapsed time rather than on a condition, polling through waitFor until a second
		// has passed, so any version reply arriving in that window has already been handled.
		long end = System.currentTimeMillis() + 1000; // lets the version check answer
		waitFor(() -> System.currentTimeMillis() > end);
		return s;
	}

	private static SharedPreferences prefs() {
		// The file name has to match the one the app writes its account data to.
		return context().getSharedPreferences("cartoonCard", Context.MODE_PRIVATE);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog(String title) {
		// Fails unless the most recent alert dialog is both showing and titled as expected.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(title, shadowOf(d).getTitle().toString());
		return d;
	}

	/** Types into the edit dialog a personal-info row opens and presses the given button. */
	private static void edit(UserInfoActivity info, int row, String value, int button) {
		// Each personal-info row opens the same input dialog, whose custom view is the EditText
		// typed into here.
		info.findViewById(row).performClick();
		AlertDialog d = dialog("请输入");
		((EditText) shadowOf(d).getView()).setText(value);
		press(d, button);
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idles the looper so anything the button's handler posted has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertOpens(Activity from, String url) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// screen that was started.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	@Test
	public void showsTheVersionAndKeepsEditedPersonalInfo() {
		SettingActivity s = settings(home("13800000201"));
		assertEquals("1.5", text(s.getWindow().getDecorView(), R.id.set_jcgx_text));
		s.findViewById(R.id.set_grxx).performClick();
		UserInfoActivity info = next(s, UserInfoActivity.class);
		assertEquals("13800000201", text(info.getWindow().getDecorView(), R.id.ui_phone));
		edit(info, R.id.ui_0_lin, "小红", AlertDialog.BUTTON_POSITIVE);
		// The negative button throws away the typed phone number, and the name saved before it is
		// still shown.
		edit(info, R.id.ui_1_lin, "13900000000", AlertDialog.BUTTON_NEGATIVE); // cancelled: kept
		assertEquals("小红", text(info.getWindow().getDecorView(), R.id.ui_name));
		info.findViewById(R.id.ui_0_lin).performClick();
		AlertDialog nameDialog = dialog("请输入");
		// Reopening the name row fills the field with the value saved last.
		assertEquals("小红", ((EditText) shadowOf(nameDialog).getView()).getText().toString()); // what was last saved
		press(nameDialog, AlertDialog.BUTTON_POSITIVE);
		info.findViewById(R.id.tp_back).performClick();
		assertTrue(info.isFinishing());

		s.findViewById(R.id.set_grxx).performClick();
		View again = next(s, UserInfoActivity.class).getWindow().getDecorView();
		assertEquals("小红", text(again, R.id.ui_name));
		assertEquals("13800000201", text(again, R.id.ui_phone));
		assertEquals("小红", prefs().getString(Constants.USER_NAME, null));
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() {
		MainActivity home = home("13800000202");
		SettingActivity s = settings(home);
		s.findViewById(R.id.set_jcgx).performClick();
		// While the server's version equals the app's, the check only shows a toast, opens no
		// dialog and keeps the red dot hidden.
		assertEquals("目前为最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.GONE, s.findViewById(R.id.xhd).getVisibility());

		// One version higher makes the server report an update; the finally block puts back the
		// equal value for other tests.
		server.latestVersion = Constants.Version + 1;
		try {
			// Opening settings again runs the check on its own, so the dot is shown and the update
			// dialog appears without a tap.
			s = settings(home);
			assertEquals(View.VISIBLE, s.findViewById(R.id.xhd).getVisibility());
			press(dialog("版本更新"), AlertDialog.BUTTON_NEGATIVE);
			s.findViewById(R.id.set_jcgx).performClick();
			press(dialog("版本更新"), AlertDialog.BUTTON_POSITIVE);
			// Only the start of the download address is checked.
			assertTrue(shadowOf(s).getNextStartedActivity().getDataString().startsWith("http://zhushou.360.cn/"));
		} finally {
			server.latestVersion = Constants.Version;
		}
	}

	@Test
	public void rateOpensTheStoreOrWithoutOneTheWebPage() {
		SettingActivity s = settings(home("13800000203"));
		s.findViewById(R.id.set_gghp).performClick();
		// The first attempt goes to the store listing for the app's own package.
		assertOpens(s, "market://details?id=com.elrolio.cartooncard");

		String page = "http://app.vendor.example/static/feedback.html?appId=app-release";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Registers a browser that resolves the feedback page, so the fallback intent has
		// somewhere to go.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		// With activity checking on, starting an intent that nothing resolves throws, so the store
		// intent fails and the app falls back to the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store installed
		s.findViewById(R.id.set_gghp).performClick();
		assertOpens(s, page);
	}

	@Test
	public void guidePagesThroughItsPicturesAndBackCloses() {
		SettingActivity s = settings(home("13800000204"));
		s.findViewById(R.id.set_gl).performClick();
		RaidersActivity guide = next(s, RaidersActivity.class);
		assertEquals("攻略", text(guide.getWindow().getDecorView(), R.id.tp_title));
		ViewPager pager = find(guide.getWindow().getDecorView());
		int[] pictures = { R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4 };
		assertEquals(pictures.length, pager.getAdapter().getCount());
		for (int page = 0; page < pictures.length; page++) {
			// Jumps without scrolling and idles so the pager lays out the new page before it is
			// inspected.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			ImageView shown = null;
			for (int c = 0; c < pager.getChildCount(); c++) {
				View child = pager.getChildAt(c);
				// The child shown is the one whose left edge lines up with the pager's current
				// scroll position.
				if (child.getLeft() - pager.getScrollX() == 0) {
					shown = (ImageView) child;
				}
			}
			// Compares the resource each drawable was made from, so the pictures have to appear in
			// the order listed.
			assertEquals(pictures[page], shadowOf(shown.getDrawable()).getCreatedFromResId());
		}
		guide.findViewById(R.id.tp_back).performClick();
		assertTrue(guide.isFinishing());
	}

	/**
	 * Searches depth-first in child order and returns the first ViewPager found, or null when the
	 * tree has none.
	 */
	private static ViewPager find(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ViewPager p = find(((ViewGroup) v).getChildAt(i));
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void feedbackAndWebsiteOpen() {
		SettingActivity s = settings(home("13800000205"));
		s.findViewById(R.id.set_fk).performClick();
		// Feedback is checked only through the last message logged under this tag.
		List<ShadowLog.LogItem> fb = ShadowLog.getLogsForTag("FeedbackAgent");
		assertEquals("startFeedbackActivity", fb.get(fb.size() - 1).msg);
		s.findViewById(R.id.set_gw).performClick();
		assertOpens(s, "http://www.vendor.example");
	}

	@Test
	public void followDialogsCopyTheNameToTheClipboard() {
		SettingActivity s = settings(home("13800000206"));
		ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
		s.findViewById(R.id.set_wb).performClick();
		// Tapping copies the name to the clipboard before the dialog is even answered.
		assertEquals("快邀约", clipboard.getText().toString());
		press(dialog("关注微博"), AlertDialog.BUTTON_POSITIVE);
		assertOpens(s, "http://weibo.com");
		// Clearing the clipboard shows that the second button copies the name again by itself.
		clipboard.setText("");
		s.findViewById(R.id.set_wxgzh).performClick();
		assertEquals("快邀约", clipboard.getText().toString());
		AlertDialog wx = dialog("关注公众号");
		press(wx, AlertDialog.BUTTON_POSITIVE);
		// The positive button on this dialog only closes it.
		assertFalse(wx.isShowing());
	}

	@Test
	public void logoutClearsTheAccountAndReturnsToTheSplash() {
		MainActivity home = home("13800000207");
		// The token that signing in stored; the empty default stands for no token.
		String token = prefs().getString(Constants.USER_TOKEN, "");
		String[] made = new String[1];
		// Start and end times are one day ahead, since 86400000 ms is 24 hours.
		String later = String.valueOf(System.currentTimeMillis() + 86400000L);
		// The callback fills made, so a non-null value means the server has answered.
		HttpManage.party(token, "party1", "生日会", "小明", "13800000207", "公园", new JSONArray(), "", later, later,
				"来玩", "", "Asia/Shanghai", (ok, content) -> made[0] = ok + " " + content);
		waitFor(() -> made[0] != null);
		context().sendBroadcast(new Intent(Constants.XTTZSend)); // the push notice re-syncs home
		// Waits until the re-sync has put rows into the local user data, so logout has something
		// to clear.
		waitFor(() -> !DBHelper.getInstance(home).getUserdata().isEmpty());

		SettingActivity s = settings(home);
		s.findViewById(R.id.exit_text).performClick();
		// Logout finishes settings only after its request completes, then the token is emptied,
		// the local user data is cleared, and the server refuses the old token.
		waitFor(s::isFinishing);
		assertEquals("", prefs().getString(Constants.USER_TOKEN, null));
		assertTrue(DBHelper.getInstance(home).getUserdata().isEmpty());
		String[] check = new String[1];
		HttpManage.checkToken(token, (ok, content) -> check[0] = content);
		waitFor(() -> check[0] != null);
		// The server's reply doubles as the assertion message, so it shows up in any failure.
		assertTrue(check[0], check[0].contains("failure"));

		// Handed the logout result, home finishes and starts the splash, which closes itself and
		// opens the welcome screen.
		shadowOf(home).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), null);
		assertTrue(home.isFinishing());
		Welcome splash = next(home, Welcome.class);
		waitFor(splash::isFinishing);
		next(splash, WelcomeActivity.class);
	}

	@Test
	public void refusedLogoutKeepsTheAccountAndTheScreen() {
		MainActivity home = home("13800000208");
		String token = prefs().getString(Constants.USER_TOKEN, "");
		SettingActivity s = settings(home);
		String[] elsewhere = new String[1];
		// Signing the token out directly makes the app's own logout request fail.
		HttpManage.logout(token, (ok, content) -> elsewhere[0] = content); // signed out on another device
		waitFor(() -> elsewhere[0] != null);
		s.findViewById(R.id.exit_text).performClick();
		// A progress dialog appears and is later dismissed, while the screen stays open and the
		// stored token is unchanged.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(s.isFinishing());
		assertEquals(token, prefs().getString(Constants.USER_TOKEN, null));
	}
}
