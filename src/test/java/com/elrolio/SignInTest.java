package com.elrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elrolio.cartooncard.LoginActivity;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.RegisteredActivity;
import com.elrolio.cartooncard.wxapi.WXEntryActivity;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.setting.SettingActivity;
import com.elrolio.welcome.Welcome;
import com.elrolio.welcome.WelcomeActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, guide pages, phone login/register, QQ/WeChat sign-in and the token check on resume. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

	/** The guide the splash opens, turned to the given page. */
	private static WelcomeActivity guide(Activity splash, int page) {
		waitFor(splash::isFinishing);
		WelcomeActivity guide = next(splash, WelcomeActivity.class);
		guide.viewpager.setCurrentItem(page);
		return guide;
	}

	private static WelcomeActivity pageFive() {
		return guide(Robolectric.buildActivity(Welcome.class).setup().get(), 4);
	}

	/** A finger swiping the pager from right to left. */
	private static void swipe(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, w = v.getWidth();
		float[] xs = { w * 0.8f, w * 0.6f, w * 0.4f, w * 0.2f };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0));
		}
	}

	/** The pager's current page, found where the pager lays it out. */
	private static View page(WelcomeActivity guide) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewPager pager = guide.viewpager;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("page not laid out");
	}

	private static void fill(Activity a, String phone, String password) {
		((EditText) a.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) a.findViewById(R.id.password_edit)).setText(password);
	}

	private static String stored(String key) {
		return context().getSharedPreferences("cartoonCard", Context.MODE_PRIVATE).getString(key, "");
	}

	/** Clicks sure_button on a login/register screen, waits for its end and hands its result to the guide. */
	private static MainActivity submit(WelcomeActivity guide, Intent opened, LoginActivity screen) {
		screen.findViewById(R.id.sure_button).performClick();
		waitFor(screen::isFinishing);
		shadowOf(guide).receiveResult(opened, shadowOf(screen).getResultCode(), null);
		assertTrue(guide.isFinishing());
		return next(screen, MainActivity.class);
	}

	@Test
	public void guideSwipesThroughPicturesAndTryNowOpensPageFive() {
		WelcomeActivity guide = guide(Robolectric.buildActivity(Welcome.class).setup().get(), 0);
		int[] pictures = { R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i, guide.viewpager.getCurrentItem());
			View shown = page(guide);
			View img = shown.findViewById(R.id.imgshow);
			int res = i == 0 ? shadowOf(img.getBackground()).getCreatedFromResId()
					: shadowOf(((ImageView) img).getDrawable()).getCreatedFromResId();
			assertEquals(pictures[i], res);
			assertEquals(i == 3, shown.findViewById(R.id.img_ljty).getVisibility() == View.VISIBLE);
			if (i < 3) {
				swipe(guide.viewpager);
			}
		}
		page(guide).findViewById(R.id.img_ljty).performClick();
		assertEquals(4, guide.viewpager.getCurrentItem());
		assertTrue(page(guide).findViewById(R.id.qq_login).isShown());
	}

	@Test
	public void registerLogOutAndLogInAgain() {
		WelcomeActivity guide = pageFive();
		guide.findViewById(R.id.regist).performClick();
		Intent opened = shadowOf(guide).peekNextStartedActivity();
		RegisteredActivity reg = next(guide, RegisteredActivity.class);
		assertFalse(reg.findViewById(R.id.tp_right).isShown());
		fill(reg, "13800000001", "secret");
		((EditText) reg.findViewById(R.id.sure_password_edit)).setText("secret");
		MainActivity home = submit(guide, opened, reg);
		assertEquals("13800000001", stored(Constants.USER_PHONE));

		home.findViewById(R.id.main_setting).performClick();
		Intent toSettings = shadowOf(home).peekNextStartedActivity();
		SettingActivity settings = next(home, SettingActivity.class);
		settings.findViewById(R.id.exit_text).performClick();
		waitFor(settings::isFinishing);
		assertEquals("", stored(Constants.USER_TOKEN));
		shadowOf(home).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
		assertTrue(home.isFinishing());
		guide = guide(next(home, Welcome.class), 4);
		guide.findViewById(R.id.login).performClick();
		opened = shadowOf(guide).peekNextStartedActivity();
		LoginActivity login = next(guide, LoginActivity.class);
		fill(login, "13800000001", "wrong");
		login.findViewById(R.id.sure_button).performClick();
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		fill(login, "13800000001", "secret");
		submit(guide, opened, login);
		assertFalse(stored(Constants.USER_TOKEN).isEmpty());
	}

	@Test
	public void registerRefusesEmptyFieldsMismatchAndTakenPhone() {
		register("13800000002", "first");
		WelcomeActivity guide = pageFive();
		guide.findViewById(R.id.regist).performClick();
		RegisteredActivity reg = next(guide, RegisteredActivity.class);
		String[][] cases = { { "", "a", "a", "请输入手机号" }, { "13800000002", "", "a", "请输入密码" },
				{ "13800000002", "a", "", "请再次输入密码" }, { "13800000002", "a", "b", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			fill(reg, c[0], c[1]);
			((EditText) reg.findViewById(R.id.sure_password_edit)).setText(c[2]);
			reg.findViewById(R.id.sure_button).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		((EditText) reg.findViewById(R.id.sure_password_edit)).setText("a");
		reg.findViewById(R.id.sure_button).performClick();
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		assertEquals("", stored(Constants.USER_TOKEN));
	}

	@Test
	public void qqSignInRegistersAndOpensHome() {
		Tencent.setAccount("qq-openid-1", "小明");
		WelcomeActivity guide = pageFive();
		guide.findViewById(R.id.qq_login).performClick();
		homeAs(guide, "小明");
	}

	@Test
	public void weChatSignInRegistersAndOpensHome() {
		WelcomeActivity guide = pageFive();
		// a code WeChat refuses ends the sign-in on page five with the dialog closed
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-refused");
		guide.findViewById(R.id.wx_login).performClick();
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(guide.isFinishing());
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-1");
		server.setWeChatAccount("wx-code-1", "wx-openid-1", "小红");
		guide.findViewById(R.id.wx_login).performClick();
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
		homeAs(guide, "小红");
	}

	/** The guide closes on home, with the account's name stored and a token the server accepts. */
	private static void homeAs(WelcomeActivity guide, String name) {
		waitFor(guide::isFinishing);
		next(guide, MainActivity.class);
		assertEquals(name, stored(Constants.USER_NAME));
		String[] check = new String[1];
		HttpManage.checkToken(stored(Constants.USER_TOKEN), (ok, content) -> check[0] = content);
		waitFor(() -> check[0] != null);
		assertTrue(check[0], check[0].contains("success"));
	}

	@Test
	public void qqAndWeChatCancelledStayOnPageFive() {
		WelcomeActivity guide = pageFive();
		guide.findViewById(R.id.qq_login).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		guide.findViewById(R.id.wx_login).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(guide.isFinishing());
		assertEquals(4, guide.viewpager.getCurrentItem());
		assertEquals("", stored(Constants.USER_TOKEN));
	}

	@Test
	public void refusedTokenOnResumeClearsDataAndReturnsToSplash() {
		String token = register("13800000003", "pw");
		String[] made = new String[1];
		boolean[] out = new boolean[1];
		HttpManage.custom("custom1", token, "聚会", "来玩", "", "", "" + (System.currentTimeMillis() + 86400000L),
				"" + (System.currentTimeMillis() + 3600000L), new JSONArray(), "Asia/Shanghai",
				(ok, c) -> made[0] = JSON.parseObject(c).getString("unquieId"));
		waitFor(() -> made[0] != null);
		signedIn(token, "", "13800000003");
		Welcome splash = Robolectric.buildActivity(Welcome.class).setup().get();
		waitFor(splash::isFinishing);
		Intent toHome = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, toHome).setup();
		DBHelper db = DBHelper.getInstance(context());
		waitFor(() -> db.getUserdata().stream().anyMatch(u -> made[0].equals(u.getNefid())));

		HttpManage.logout(token, (ok, c) -> out[0] = ok); // signed out elsewhere: the server now refuses it
		waitFor(() -> out[0]);
		home.pause().resume();
		waitFor(home.get()::isFinishing);
		assertEquals(Constants.CHECKTOKEN, shadowOf(home.get()).getResultCode());
		assertEquals("", stored(Constants.USER_TOKEN));
		assertTrue(db.getUserdata().isEmpty());
		assertEquals("账号以过期，需重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Welcome.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
