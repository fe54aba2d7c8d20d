/*
 * Tests the home screen against the test server. Static helpers send invitations through
 * HttpManage as the editors do and read them back with multiHistory, and callbacks write into
 * one-element arrays that waitFor polls. The helpers also drive the pull-to-refresh list with
 * synthetic drags and long presses and count its rows without the header and footer. Tests cover
 * the row texts and header summary, refresh by pull, by broadcast and by paging, the update
 * prompt, and single, batch and refused deletes.
 */
package com.elrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elrolio.cartooncard.ExtranetWeb;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.elrolio.constants.TimeDate;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.view.ProgressView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home: the invitation list, refreshing, the recommendation and update check, deleting. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

	/** Noon, days from today, in milliseconds. */
	static long noon(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Noon keeps row times stable however late in the day a test runs.
		return c.getTimeInMillis();
	}

	/** Sends a wedding (kind 1), party (2) or custom (0) invitation as the editors do; returns its id. */
	static String invite(String token, int kind, String title, long time, long close) {
		String[] id = new String[1];
		// A refused call yields "refused" instead of an id, so the wait below ends either way.
		ResultBack back = (ok, content) -> id[0] = ok ? JSON.parseObject(content).getString("unquieId") : "refused";
		String t = String.valueOf(time), c = String.valueOf(close), tz = TimeDate.getTimeZone();
		if (kind == 1)
			HttpManage.marry(token, "wedding1", "小红", title, "北京饭店", new JSONArray(), t, "", "", c, "", tz, back);
		else if (kind == 2)
			HttpManage.party(token, "party1", title, "老王", "13900000000", "公园", new JSONArray(), "", t, c, "烧烤", "", tz, back);
		else
			HttpManage.custom("custom1", token, title, "欢迎", "", "", t, c, new JSONArray(), tz, back);
		// Waits for the callback; the id is returned as given, or "refused".
		waitFor(() -> id[0] != null);
		return id[0];
	}

	/** The invitations the server holds for the account, newest first. */
	static JSONObject onServer(String token) {
		String[] answer = new String[1];
		// A refused call becomes an empty object.
		HttpManage.multiHistory(token, "-1", 100, "success", (ok, content) -> answer[0] = ok ? content : "{}");
		waitFor(() -> answer[0] != null);
		return JSON.parseObject(answer[0]);
	}

	static int countOnServer(String token) {
		JSONObject o = onServer(token);
		// Sum of the wedding, party and custom lists.
		return o.getJSONArray("marryList").size() + o.getJSONArray("partyList").size() + o.getJSONArray("customList").size();
	}

	/** Home of an account whose count invitations were already sent. */
	static MainActivity homeWith(String token, String phone, int count) {
		MainActivity home = home(token, phone);
		// Waits until the list shows exactly count data rows.
		waitFor(() -> rows(home) == count);
		return home;
	}

	static ListView list(MainActivity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.main_list)).getRefreshableView();
	}

	/** Data rows (the list's header and footer hold the pull labels). */
	static int rows(MainActivity home) {
		return list(home).getAdapter().getCount() - 2;
	}

	/** The view of data row i, laid out. */
	static View row(MainActivity home, int i) {
		// Idling lays the list out first; the +1 skips the header row, and subtracting the first
		// visible position makes this work only for rows on screen.
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = list(home);
		return l.getChildAt(i + 1 - l.getFirstVisiblePosition());
	}

	static String header(MainActivity home) {
		return texts(home.findViewById(R.id.main_title_re));
	}

	/** A finger drag on the list from y0 to y1. */
	static void drag(View v, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y0, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200, y0 + (y1 - y0) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, y1, 0));
	}

	/** A finger held on data row i past the long-press time, then lifted. */
	static void longPress(MainActivity home, int i) {
		View r = row(home, i);
		long t = SystemClock.uptimeMillis();
		// Vertical centre of the row, in list coordinates.
		float y = r.getTop() + r.getHeight() / 2f;
		list(home).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
		// Idles past the tap and long-press timeouts plus 100 ms, so the long-press callback fires
		// before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list(home).dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click handlers queued by the positive button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listSyncsThreeKindsWithTimesProgressAndUnread() throws Exception {
		String token = register("13800000001", "pw");
		invite(token, 1, "小明", noon(10), noon(5));
		invite(token, 2, "烧烤派对", noon(8), noon(-1));
		String custom = invite(token, 0, "开业典礼", noon(6), noon(3));
		// A sign-up posted to the custom card shows as the leading 1 on its row.
		postForm(server.base() + "/invitation/card/" + custom, "name=张三&number=2");
		MainActivity home = homeWith(token, "13800000001", 3);
		// The party's deadline passed yesterday, so only two of three count as in progress.
		assertEquals("共3个邀约,2个正在进行...... | ", header(home));
		assertEquals("1 | 发送 | 开业典礼 | 活动时间：" + TimeDate.timestampToStr_ne(noon(6)) + " | 报名截止：" + TimeDate.getTopJZTime(noon(3)) + " | ",
				texts(row(home, 0)));
		assertTrue(texts(row(home, 1)).startsWith("发送 | 烧烤派对 | 活动时间：" + TimeDate.timestampToStr_ne(noon(8)) + " | 报名截止：已截止"));
		assertTrue(texts(row(home, 2)).startsWith("发送 | 小明 & 小红 婚礼 | "));
		// The party, past its deadline, shows full progress; the wedding's is still under 0.1.
		assertEquals(1f, ((ProgressView) row(home, 1).findViewById(R.id.mainapdater_pro)).getProgress(), 0f);
		assertTrue(((ProgressView) row(home, 2).findViewById(R.id.mainapdater_pro)).getProgress() < 0.1f);
		// With the current version, no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void emptyAccountShowsEmptyState() {
		MainActivity home = home("13800000002");
		waitFor(() -> home.findViewById(R.id.show_img).getVisibility() == View.VISIBLE);
		assertEquals("您还没有发起邀请哦，点击加号开始吧！ | ", header(home));
		assertEquals(0, rows(home));
	}

	@Test
	public void pullDownRefreshes() {
		String token = register("13800000003", "pw");
		invite(token, 1, "甲", noon(10), noon(5));
		MainActivity home = homeWith(token, "13800000003", 1);
		// Sent after home loaded, so only the pull-down drag below brings it in, at the top.
		invite(token, 2, "乙", noon(10), noon(5));
		drag(home.findViewById(R.id.main_list), 50, 400);
		waitFor(() -> rows(home) == 2);
		assertTrue(texts(row(home, 0)).contains("乙"));
		assertEquals("共2个邀约,2个正在进行...... | ", header(home));
	}

	@Test
	public void pushBroadcastResyncs() {
		String token = register("13800000004", "pw");
		MainActivity home = home(token, "13800000004");
		waitFor(() -> home.findViewById(R.id.show_img).getVisibility() == View.VISIBLE);
		invite(token, 0, "推送", noon(10), noon(5));
		// The push broadcast makes home reload and hide the empty-state picture.
		home.sendBroadcast(new Intent(Constants.XTTZSend));
		waitFor(() -> rows(home) == 1);
		assertEquals(View.GONE, home.findViewById(R.id.show_img).getVisibility());
	}

	@Test
	public void pullUpLoadsOlderPage() {
		String token = register("13800000005", "pw");
		// Sends 32 invitations, cycling through custom, wedding and party.
		for (int i = 0; i < 32; i++)
			invite(token, i % 3, "第" + i + "个", noon(10), noon(5));
		MainActivity home = homeWith(token, "13800000005", 30);
		ListView l = list(home);
		// Scrolls to the end of the first 30 rows so the upward drag triggers loading the older
		// page.
		l.setSelection(30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(home.findViewById(R.id.main_list), 400, 50);
		waitFor(() -> rows(home) == 32);
		l.setSelection(32);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The oldest invitation ends up last, so the list runs newest first.
		assertTrue(texts(row(home, 31)).contains("第0个"));
		assertEquals("共32个邀约,32个正在进行...... | ", header(home));
	}

	@Test
	public void recommendationOpensStorePage() {
		MainActivity home = home("13800000006");
		home.findViewById(R.id.recommend_img).performClick();
		ExtranetWeb web = next(home, ExtranetWeb.class);
		assertEquals(Constants.SDTJ, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.tp_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void updateDialogWhenServerHasNewerVersion() {
		// The server is shared, so the finally block puts the version back for later tests.
		server.latestVersion = Constants.Version + 1;
		try {
			MainActivity home = home("13800000007");
			waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
			assertEquals("目前版本不是最新版本，请点击更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			confirm();
			assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
		} finally {
			server.latestVersion = Constants.Version;
		}
	}

	@Test
	public void longPressDeletesOne() {
		String token = register("13800000008", "pw");
		invite(token, 1, "甲", noon(10), noon(5));
		invite(token, 2, "乙", noon(10), noon(5));
		MainActivity home = homeWith(token, "13800000008", 2);
		// Row 0 is the later party; the long press starts no screen, only the confirm dialog.
		longPress(home, 0);
		assertEquals("确认删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
		confirm();
		waitFor(() -> rows(home) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(row(home, 0)).contains("甲"));
		assertEquals(1, countOnServer(token));
	}

	@Test
	public void batchDeleteTwoOfThree() {
		String token = register("13800000009", "pw");
		for (String t : new String[] { "甲", "乙", "丙" })
			invite(token, 0, t, noon(10), noon(5));
		MainActivity home = homeWith(token, "13800000009", 3);
		home.findViewById(R.id.main_delimg).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_select_re).getVisibility());
		assertEquals("删除(0)", home.main_select_del.getText().toString());
		// Select-all toggles between all three and none.
		home.findViewById(R.id.main_select_img).performClick();
		assertEquals("删除(3)", home.main_select_del.getText().toString());
		home.findViewById(R.id.main_select_img).performClick();
		assertEquals("删除(0)", home.main_select_del.getText().toString());
		// Delete with nothing selected shows no dialog and leaves the server unchanged.
		home.main_select_del.performClick();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(3, countOnServer(token));
		// Checks rows 0 and 2, which hold the newest and the oldest invitation.
		row(home, 0).findViewById(R.id.maincell_sre).performClick();
		row(home, 2).findViewById(R.id.maincell_sre).performClick();
		assertEquals("删除(2)", home.main_select_del.getText().toString());
		// a reload while selecting keeps each check on its invitation
		invite(token, 0, "丁", noon(10), noon(5));
		home.sendBroadcast(new Intent(Constants.XTTZSend));
		waitFor(() -> rows(home) == 4);
		// After the reload adds a new top row, the two checks still sit on their invitations.
		assertEquals("删除(2)", home.main_select_del.getText().toString());
		home.main_select_del.performClick();
		// Deleting leaves the new invitation and the middle one.
		waitFor(() -> rows(home) == 2);
		assertEquals("删除(0)", home.main_select_del.getText().toString());
		assertTrue(texts(row(home, 0)).contains("丁"));
		assertTrue(texts(row(home, 1)).contains("乙"));
		assertEquals(2, countOnServer(token));
	}

	@Test
	public void refusedDeleteKeepsRowAndFewRowsLoadNoOlderPage() {
		String token = register("13800000010", "pw");
		String id = invite(token, 1, "甲", noon(10), noon(5));
		MainActivity home = homeWith(token, "13800000010", 1);
		// With a single row, the upward drag shows the loading footer, which then goes away
		// without adding rows.
		drag(home.findViewById(R.id.main_list), 400, 50);
		assertTrue(texts(list(home)).contains("正在载入"));
		waitFor(() -> !texts(list(home)).contains("正在载入"));
		assertEquals(1, rows(home));
		JSONArray ids = new JSONArray();
		ids.add(id);
		boolean[] done = new boolean[1];
		// Removes the invitation behind home's back, so the delete below is refused.
		HttpManage.remove(ids, (ok, content) -> done[0] = true);
		waitFor(() -> done[0]);
		row(home, 0).performLongClick();
		confirm();
		// The failed delete keeps the row and leaves home open.
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(home));
		assertFalse(home.isFinishing());
	}

	@Test
	public void requestsSentTogetherAllArriveWhole() {
		String token = register("13800000009", "pw");
		int[] answered = new int[2];
		// 100 rounds of two requests each send 200 requests at once; each answer lands in the ok
		// or failed counter, and none may fail.
		for (int i = 0; i < 100; i++) {
			ResultBack back = (ok, content) -> answered[ok ? 0 : 1]++;
			HttpManage.checkToken(token, back);
			HttpManage.multiHistory(token, "-1", 30, "success", back);
		}
		waitFor(() -> answered[0] + answered[1] == 200);
		assertEquals(0, answered[1]);
	}
}
