/*
 * Exercises an invitation's details screen and what a home row opens: the picture's web page and
 * the share screen. Each test registers its own phone, creates invitations on the server with
 * HomeTest.invite, and posts guest sign-ups to the invitation page as a browser would. It then
 * opens home with the expected row count. Helpers find guest rows below the list's two header
 * rows, read the pull labels at either end, and turn the deadline picker's wheels.
 */
package com.elrolio;

import static com.elrolio.HomeTest.confirm;
import static com.elrolio.HomeTest.countOnServer;
import static com.elrolio.HomeTest.drag;
import static com.elrolio.HomeTest.homeWith;
import static com.elrolio.HomeTest.invite;
import static com.elrolio.HomeTest.list;
import static com.elrolio.HomeTest.noon;
import static com.elrolio.HomeTest.onServer;
import static com.elrolio.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolio.cartooncard.DetailActivity;
import com.elrolio.cartooncard.ExtranetWeb;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.ShareSendActivity;
import com.elrolio.cartooncard.wxapi.WXEntryActivity;
import com.elrolio.constants.Constants;
import com.elrolio.constants.TimeDate;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.filemanage.FileManage;
import com.elrolio.time.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Details of an invitation (sign-ups, deadline, delete, call) and its page and share screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestSupport {

	static String page(String id) {
		// The invitation page the server serves for an id; guests post sign-ups to it, and the
		// share and web screens must point to it.
		return server.base() + "/invitation/card/" + id;
	}

	/** Taps data row i and opens the details it starts. */
	static DetailActivity details(MainActivity home, int i) {
		ListView l = list(home);
		// List positions count the pull header, so data row i sits at position i + 1.
		l.performItemClick(row(home, i), i + 1, i + 1);
		return next(home, DetailActivity.class);
	}

	static ListView guestList(DetailActivity d) {
		return ((PullToRefreshListView) d.findViewById(R.id.detail_list)).getRefreshableView();
	}

	static int guests(DetailActivity d) {
		// Three adapter entries are not guests: the pull header, the summary header and the bottom
		// pull label read by pullLabel.
		return guestList(d).getAdapter().getCount() - 3;
	}

	/** Guest row i of the details (after the pull header and the summary header). */
	static View guest(DetailActivity d, int i) {
		// Idling lets the list lay out its children first; getChildAt covers only visible rows,
		// hence the offset by the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = guestList(d);
		// With the list at its top, guest 0 is child 2, below the two headers.
		return l.getChildAt(i + 2 - l.getFirstVisiblePosition());
	}

	/** The label at the list's top (0) or bottom (1) end, shown from a pull until its refresh ends. */
	static TextView pullLabel(DetailActivity d, int end) {
		ListView l = guestList(d);
		// Adapter index 0 gives the top label and the last index the bottom one; the label is the
		// first child of that view.
		return (TextView) ((ViewGroup) l.getAdapter().getView(end == 0 ? 0 : l.getCount() - 1, null, l)).getChildAt(0);
	}

	/** Opens the deadline picker, turns one wheel to item and confirms. */
	static void pickDeadline(DetailActivity d, int wheel, int item) {
		d.findViewById(R.id.show_endtime).performClick();
		// The picker opens as a popup window, which must be showing before its wheels are turned.
		PopupWindow pop = shadowOf(d.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((WheelView) pop.getContentView().findViewById(wheel)).setCurrentItem(item);
		pop.getContentView().findViewById(R.id.time_sure).performClick();
	}

	@Test
	public void rowWithSignupsClearsUnreadAndListsThem() throws Exception {
		String token = register("13900000001", "pw");
		String id = invite(token, 1, "小明", noon(10), noon(5));
		// The later sign-up is listed first in the details.
		postForm(page(id), "name=张三&number=2&mobile=13700000000&message=一定到");
		postForm(page(id), "name=李四&number=1");
		MainActivity home = homeWith(token, "13900000001", 1);
		// The row starts with its unread count, 2 for the two sign-ups.
		assertTrue(texts(row(home, 0)).startsWith("2 | "));
		DetailActivity detail = details(home, 0);
		waitFor(() -> guests(detail) == 2);
		assertEquals("小明 小红 婚礼", ((android.widget.TextView) detail.findViewById(R.id.tp_title)).getText().toString());
		// Each guest row shows the name and party size.
		assertEquals("李四 | 1人 | ", texts(guest(detail, 0)));
		assertEquals("张三 | 2人 | ", texts(guest(detail, 1)));
		// Opening details clears the unread count both in the local table and on the server.
		waitFor(() -> DBHelper.getInstance(home).getUserdata().get(0).getNefnumber() == 0);
		assertEquals(0, onServer(token).getJSONArray("marryList").getJSONObject(0).getIntValue("number"));
		detail.findViewById(R.id.tp_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void callAGuestAndReadTheirMessage() throws Exception {
		String token = register("13900000002", "pw");
		String id = invite(token, 2, "派对", noon(10), noon(5));
		postForm(page(id), "name=王五&mobile=13700000001&message=带两瓶酒");
		postForm(page(id), "name=赵六");
		DetailActivity detail = details(homeWith(token, "13900000002", 1), 0);
		waitFor(() -> guests(detail) == 2);
		View wang = guest(detail, 1);
		// A guest who left a mobile number can be called with ACTION_CALL; for guest 0, who left
		// none, the same tap starts nothing.
		wang.findViewById(R.id.detail_phone_img_view).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000001", call.getDataString());
		// The message icon expands the row to show that guest's message.
		wang.findViewById(R.id.detail_messge_img_view).performClick();
		assertTrue(texts(guest(detail, 1)).contains("带两瓶酒"));
		guest(detail, 0).findViewById(R.id.detail_phone_img_view).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void pullUpOnManyGuestsAndAFailedPullDownEndTheirRefresh() throws Exception {
		String token = register("13900000008", "pw");
		String id = invite(token, 0, "年会", noon(10), noon(5));
		for (int i = 0; i < 31; i++)
			postForm(page(id), "name=客" + i);
		DetailActivity detail = details(homeWith(token, "13900000008", 1), 0);
		waitFor(() -> guests(detail) == 31);
		View list = detail.findViewById(R.id.detail_list);
		// Emptying the guest records on the server makes the pulls below fetch nothing, yet each
		// must still end its refresh.
		HttpManage.deleteRecords(id, (ok, content) -> { });
		waitFor(() -> countOnServer(token) == 0);
		// Dragging from y 50 to 400 pulls down from the top; 400 to 50 pulls up from the bottom.
		drag(list, 50, 400);
		assertTrue(pullLabel(detail, 0).getText().toString().startsWith("正在刷新"));
		waitFor(() -> pullLabel(detail, 0).getVisibility() == View.GONE);
		// Position 32 is the list's end; idling 100 ms lets the scroll settle before the pull-up.
		guestList(detail).setSelection(32);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(list, 400, 50);
		assertTrue(pullLabel(detail, 1).getText().toString().startsWith("正在载入"));
		waitFor(() -> pullLabel(detail, 1).getVisibility() == View.GONE);
		// The empty answers leave the 31 guests already listed.
		assertEquals(31, guests(detail));
	}

	@Test
	public void changeDeadlineBeforeEventOnly() {
		String token = register("13900000003", "pw");
		String id = invite(token, 0, "开业", noon(10), noon(5));
		// An invitation already past; home lists it as row 0, so the open one is row 1.
		invite(token, 0, "已办完", noon(-2), noon(-3));
		MainActivity home = homeWith(token, "13900000003", 2);
		DetailActivity detail = details(home, 1);
		// Hour wheel to 18: the deadline was noon(5), so it moves six hours, to the value in
		// moved.
		pickDeadline(detail, R.id.hour, 18);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		long moved = noon(5) + 6 * 3600000L;
		assertEquals(String.valueOf(moved), onServer(token).getJSONArray("customList").getJSONObject(1).getString("closeTimestamp"));
		assertEquals(id, onServer(token).getJSONArray("customList").getJSONObject(1).getString("unquieId"));
		Calendar c = Calendar.getInstance();
		// Next year's index puts the deadline after the event ten days ahead; it is refused and
		// the server's deadline stays as it was.
		pickDeadline(detail, R.id.year, c.get(Calendar.YEAR) + 1 - 1970);
		assertEquals("必须小于活动时间哦", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(moved), onServer(token).getJSONArray("customList").getJSONObject(1).getString("closeTimestamp"));
		DetailActivity past = details(home, 0);
		// A past event refuses a deadline change without opening the picker.
		past.findViewById(R.id.show_endtime).performClick();
		assertEquals("活动时间已过", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteFromDetails() {
		String token = register("13900000004", "pw");
		invite(token, 2, "派对", noon(10), noon(5));
		DetailActivity detail = details(homeWith(token, "13900000004", 1), 0);
		detail.findViewById(R.id.show_del).performClick();
		assertEquals("确认删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming deletes on the server, finishes details with DELBACK as its result and shows
		// a toast.
		confirm();
		waitFor(detail::isFinishing);
		assertEquals(Constants.DELBACK, shadowOf(detail).getResultCode());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, countOnServer(token));
	}

	@Test
	public void pictureOpensInvitationPage() {
		String token = register("13900000005", "pw");
		String id = invite(token, 2, "派对", noon(10), noon(5));
		MainActivity home = homeWith(token, "13900000005", 1);
		// The row's picture opens the invitation page in a WebView.
		row(home, 0).findViewById(R.id.maincell_img).performClick();
		ExtranetWeb web = next(home, ExtranetWeb.class);
		assertEquals(page(id), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void sendOpensShareScreenAndCopiesLink() {
		String token = register("13900000006", "pw");
		String id = invite(token, 1, "小明", noon(10), noon(5));
		MainActivity home = homeWith(token, "13900000006", 1);
		row(home, 0).findViewById(R.id.maincell_send).performClick();
		ShareSendActivity share = next(home, ShareSendActivity.class);
		Intent sent = share.getIntent();
		assertEquals("小明 & 小红", sent.getStringExtra("title"));
		// Kind 1 is a wedding: the content joins the event time and the place, and the image is
		// wedding1's top image.
		assertEquals("谨定于" + TimeDate.timestampToStr_ne(noon(10)) + " 席设北京饭店", sent.getStringExtra("content"));
		assertEquals(FileManage.GetTopImg("wedding1"), sent.getStringExtra("img"));
		assertEquals(page(id), sent.getStringExtra("url"));
		// Copying puts the page url on the clipboard and closes the share screen.
		share.findViewById(R.id.fzlj_view).performClick();
		assertEquals(page(id), ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weChatShareAnswersAndCancelCloses() {
		String token = register("13900000007", "pw");
		invite(token, 2, "派对", noon(10), noon(5));
		invite(token, 2, "已截止", noon(10), noon(-1));
		MainActivity home = homeWith(token, "13900000007", 2);
		row(home, 0).findViewById(R.id.maincell_send).performClick();
		// Row 0 is the invitation whose deadline has passed; its send button starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
		row(home, 1).findViewById(R.id.maincell_send).performClick();
		ShareSendActivity share = next(home, ShareSendActivity.class);
		// Answers the next WeChat request with code 0 instead of the user cancel set before each
		// test; WXEntryActivity then shows its toast and finishes.
		WXAPIFactory.setAnswer(0, null);
		share.findViewById(R.id.wx_view).performClick();
		WXEntryActivity wx = next(share, WXEntryActivity.class);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		row(home, 1).findViewById(R.id.maincell_send).performClick();
		ShareSendActivity again = next(home, ShareSendActivity.class);
		// Cancel closes the share screen without starting anything.
		again.findViewById(R.id.qx_view).performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
