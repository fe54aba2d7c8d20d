package com.elrolio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.constants.Constants;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.welcome.Welcome;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** Starts a fresh server stand-in for each test, points the app at it, and drives the main looper for HTTP answers. */
public abstract class AppTestSupport {
	protected static StandInServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = StandInServer.start();
		server.pointApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		Tencent.setAccount(null, null);
		Constants.is_chose = 0;
		// nineoldandroids keeps running animators in static lists; one left by an earlier test stops its frames
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		// each test is a fresh install: drop the DBHelper singleton left open on the last test's database
		closeDatabase();
	}

	/** Closes the app's database and drops its DBHelper singleton, as the end of the app's process does. */
	protected static void closeDatabase() throws ReflectiveOperationException {
		java.lang.reflect.Field instance = com.elrolio.databasehelper.DBHelper.class.getDeclaredField("instance");
		java.lang.reflect.Field db = com.elrolio.databasehelper.DBHelper.class.getDeclaredField("db");
		instance.setAccessible(true);
		db.setAccessible(true);
		if (instance.get(null) != null) {
			((android.database.sqlite.SQLiteDatabase) db.get(null)).close();
		}
		instance.set(null, null);
	}

	/** Lets the requests a test left in flight answer inside that test, not in the next one. */
	@After
	public void settleRequests() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpManage.httpClient.getThreadPool();
		waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Registers a new account through the app's own HttpManage; returns its token. */
	protected static String register(String phone, String password) {
		String[] answer = new String[1];
		HttpManage.register(phone, password, (ok, content) -> answer[0] = ok ? content : "refused " + content);
		waitFor(() -> answer[0] != null);
		return JSON.parseObject(answer[0]).getString("token");
	}

	/** A new account, signed in, and the home screen the splash opens for it. */
	protected static MainActivity home(String phone) {
		return home(register(phone, "pw" + phone), phone);
	}

	/** The home screen the splash opens for an account already registered. */
	protected static MainActivity home(String token, String phone) {
		signedIn(token, "", phone);
		Welcome splash = Robolectric.buildActivity(Welcome.class).setup().get();
		waitFor(splash::isFinishing);
		return next(splash, MainActivity.class);
	}

	/** A guest's browser posting a form (e.g. the sign-up on an invitation's page). */
	protected static String postForm(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (where the HTTP callbacks arrive) until cond holds. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates the activity the given one started last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Stores a token as a sign-in does, so the splash opens home. */
	protected static void signedIn(String token, String name, String phone) {
		context().getSharedPreferences("cartoonCard", Context.MODE_PRIVATE).edit()
				.putString(Constants.USER_TOKEN, token).putString(Constants.USER_NAME, name)
				.putString(Constants.USER_PHONE, phone).commit();
	}

	/** The texts a person sees on the screen. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
