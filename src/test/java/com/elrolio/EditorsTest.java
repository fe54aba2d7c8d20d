/*
 * Drives the wedding, business and party editors end to end under Robolectric and checks both
 * their screens and what the test server ends up holding. Each test reaches an editor through
 * home's add button, the menu and the template carousel (fromMenu), or straight from a carousel
 * built with a type extra (fromCarousel). It fills the form with type, pickTime and pickPhotos,
 * then reads the account's invitations back through history() and downloads uploaded files with
 * get(). Finished screens hand their results to their parents only through back and unwind, which
 * call receiveResult. A create listener installed before each test collects every MediaPlayer, so
 * playing() and the release check can find the player bound to a path.
 */
package com.elrolio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrolio.cartooncard.BaseApplication;
import com.elrolio.cartooncard.ChooseMusic;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.MenuActivity;
import com.elrolio.cartooncard.PreviewActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.ShareSendActivity;
import com.elrolio.cartooncard.WebActivity;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.editactivity.HLEditActivity;
import com.elrolio.editactivity.MoreEditActivity;
import com.elrolio.editactivity.PlayEditActivity;
import com.elrolio.filemanage.FileManage;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.photoshow.BrowseImage;
import com.elrolio.photoshow.ImageGridInfo;
import com.elrolio.photoshow.ImgShowActivity;
import com.elrolio.time.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** The wedding, business and party editors, reached from home's menu and its template carousel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest extends AppTestSupport {
	/**
	 * Every MediaPlayer created during the current test, in creation order; filled by the listener
	 * below and searched by playing() and the end-state loop.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void watchPlayers() {
		// The create listener is static on ShadowMediaPlayer, so it is installed again before each
		// test to feed this instance's list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void weddingFromMenuGeneratesUploadsAndComesHomeThenDraftReturns() throws IOException {
		MainActivity main = home("13750000901");
		// chain holds {home, menu, carousel, editor}; the first three are kept so unwind can later
		// pass each result back up to home.
		Activity[] chain = fromMenu(main, R.id.menu_2, HLEditActivity.class);
		HLEditActivity hl = (HLEditActivity) chain[3];
		type(hl, R.id.hl_xl, "张三", R.id.hl_xn, "李四", R.id.hl_address, "北京饭店");
		// The deadline lies ten days before the event; the validation test shows that a deadline
		// at or after the event is refused.
		Calendar event = inDays(30), deadline = inDays(20);
		pickTime(hl, R.id.hl_time_view, event);
		pickTime(hl, R.id.hl_bmtime_view, deadline);
		// The two pictures differ in size and so in bytes, which lets the loop below check that
		// the uploads keep the picking order.
		String[] photos = { photo("a.png", 40), photo("b.png", 50) };
		pickPhotos(hl, R.id.hl_grid, photos);

		hl.findViewById(R.id.lin_save).performClick();
		// The editor finishes itself once the invitation is sent, so reading the server only after
		// this wait sees the new record.
		waitFor(hl::isFinishing);
		// The account has sent nothing before, so the first wedding entry is the one just saved.
		JSONObject inv = history().getJSONArray("marryList").getJSONObject(0);
		assertEquals("张三", inv.getString("groom"));
		assertEquals("李四", inv.getString("bride"));
		assertEquals("北京饭店", inv.getString("address"));
		// Exact millisecond equality holds because inDays zeroes seconds and milliseconds, which
		// matches what minute-level wheels produce.
		assertEquals(event.getTimeInMillis(), inv.getLongValue("timestamp"));
		assertEquals(deadline.getTimeInMillis(), inv.getLongValue("closeTimestamp"));
		assertTrue(inv.getString("background").startsWith(Constants.QNURL));
		// 0xFF is the first byte of every JPEG file, so the generated card was uploaded as a JPEG.
		assertEquals(0xFF, get(inv.getString("background"))[0] & 0xFF);
		List<String> images = JSON.parseArray(inv.getString("images"), String.class);
		assertEquals(2, images.size());
		for (int i = 0; i < 2; i++) {
			// Each uploaded image must be byte-for-byte the picked file at the same index.
			assertArrayEquals(Files.readAllBytes(new File(photos[i]).toPath()), get(images.get(i)));
		}

		// Passes the editor's result to the carousel, the carousel's to the menu and the menu's to
		// home, in that order.
		unwind(chain);
		// Home reloads its list on resume; the wait ends once some row shows the groom's name.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		waitFor(() -> homeRows(main).contains("张三"));
		// A plain save starts no screen from home, unlike generate-and-share, which opens the
		// share screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		// Reopening the wedding editor restores the draft: names, address, shown time and the grid
		// of two photos plus the add tile, which makes 3.
		HLEditActivity again = (HLEditActivity) fromMenu(main, R.id.menu_2, HLEditActivity.class)[3];
		assertEquals("张三", text(again, R.id.hl_xl));
		assertEquals("北京饭店", text(again, R.id.hl_address));
		assertEquals(shown(event), text(again, R.id.hl_time));
		assertEquals(3, ((GridView) again.findViewById(R.id.hl_grid)).getAdapter().getCount());
	}

	@Test
	public void photoTileOpensTheBrowserAndDeletingThereRebuildsTheGrid() throws IOException {
		home("13750000902");
		PlayEditActivity play = fromCarousel(0, PlayEditActivity.class);
		GridView grid = (GridView) play.findViewById(R.id.play_grid);
		String a = photo("c.png", 30);
		pickPhotos(play, R.id.play_grid, a, photo("d.png", 30));
		// Two photos plus the trailing add tile give 3.
		assertEquals(3, grid.getAdapter().getCount());
		// Lets the grid lay out its children so that getChildAt returns the tiles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child 1 is the second photo, so the browser shows position 2 of 2.
		grid.getChildAt(1).performClick();
		BrowseImage browser = next(play, BrowseImage.class);
		assertEquals("2/2", text(browser, R.id.show_num));
		// Deleting the shown photo leaves one, so the counter drops to 1/1.
		browser.findViewById(R.id.bi_del).performClick();
		assertEquals("1/1", text(browser, R.id.show_num));
		browser.findViewById(R.id.bi_back).performClick();
		// The result rebuilds the grid: the remaining photo first, then the add tile, which is the
		// item whose type is false.
		back(browser, play);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(a, ((ImageGridInfo) grid.getAdapter().getItem(0)).path);
		assertFalse(((ImageGridInfo) grid.getAdapter().getItem(1)).type);
	}

	@Test
	public void musicIsChosenAndPlayedAndExcludesAVoiceRecording() throws IOException {
		home("13750000903");
		MoreEditActivity more = fromCarousel(1, MoreEditActivity.class);
		String local = FileManage.GetMusic("music2");
		// ShadowMediaPlayer plays only data sources with registered media info; this one lasts
		// 1000 ms with no preparation delay.
		playable(local);
		more.findViewById(R.id.more_music_view).performClick();
		ChooseMusic chooser = next(more, ChooseMusic.class);
		ListView list = (ListView) chooser.findViewById(R.id.music_list);
		// The database holds four pieces, but the business chooser lists only one, so the list is
		// filtered by editor kind.
		assertEquals(4, DBHelper.getInstance(more).getMusic().size());
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(playing(local));
		// Confirming finishes the chooser, and back hands its pick to the editor, which shows the
		// piece's name.
		chooser.findViewById(R.id.tp_right).performClick();
		back(chooser, more);
		assertEquals("商务铃音", text(more, R.id.more_music));
		// Destroying the chooser must release its players: any player still bound to the local
		// file has to be in the END state.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chooser);
		for (MediaPlayer p : players) {
			if (DataSource.toDataSource(local).equals(shadowOf(p).getDataSource())) {
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
			}
		}

		// While music is chosen, pressing record only raises the ts_1 toast instead of recording.
		String ts1 = more.getString(R.string.ts_1);
		View mic = more.findViewById(R.id.play_audio);
		touch(mic, MotionEvent.ACTION_DOWN);
		assertEquals(ts1, ShadowToast.getTextOfLatestToast());
		// music_arr clears the chosen music, which frees the record button.
		more.findViewById(R.id.music_arr).performClick();
		assertEquals("", text(more, R.id.more_music));
		// a press shorter than a second discards its take and hands the editor no path
		touch(mic, MotionEvent.ACTION_DOWN);
		// Recording writes its take into YPPATH at once; the wait ends when that one file exists.
		waitFor(() -> new File(FileManage.YPPATH()).listFiles().length == 1);
		touch(mic, MotionEvent.ACTION_UP);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The early release deletes the take and leaves musicUrl empty.
		assertEquals(0, new File(FileManage.YPPATH()).listFiles().length);
		assertEquals("", more.musicUrl);
		// A full two-second take leaves its path in musicUrl.
		record(mic);
		String wav = more.musicUrl;
		// ISO-8859-1 maps each byte to one char, and (?s) lets dots match newline bytes, so this
		// checks a RIFF size WAVE opening of 12 bytes and at least 37 bytes after it.
		assertTrue(new String(Files.readAllBytes(new File(wav).toPath()), "ISO-8859-1").matches("(?s)RIFF....WAVE.{36}.+"));
		playable(wav);
		more.findViewById(R.id.play_ting_view).performClick();
		assertTrue(playing(wav));
		// With a recording held, the music row is refused with the same ts_1 toast and opens
		// nothing.
		more.findViewById(R.id.more_music_view).performClick();
		assertEquals(ts1, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(more).getNextStartedActivity());

		// Deleting the recording removes its file and clears musicUrl, after which the chooser
		// opens again.
		more.findViewById(R.id.play_audio_del).performClick();
		assertFalse(new File(wav).exists());
		assertEquals("", more.musicUrl);
		more.findViewById(R.id.more_music_view).performClick();
		next(more, ChooseMusic.class);

		// a party editor opened with no draft starts with no sound chosen, whatever the last one left
		record(mic);
		PlayEditActivity play = fromCarousel(0, PlayEditActivity.class);
		// The chooser opening, rather than the ts_1 toast, shows the fresh editor took no
		// recording from the business editor.
		play.findViewById(R.id.hl_music_view).performClick();
		next(play, ChooseMusic.class);
	}

	@Test
	public void partyDraftsMusicClearedGeneratesWithNoSound() throws IOException {
		home("13750000906");
		PlayEditActivity play = fromCarousel(0, PlayEditActivity.class);
		type(play, R.id.play_title, "野餐", R.id.play_address, "公园", R.id.play_lxr, "赵六", R.id.play_lxfs, "13600000000");
		pickTime(play, R.id.play_time_view, inDays(10));
		pickTime(play, R.id.play_bmtime_view, inDays(5));
		play.findViewById(R.id.hl_music_view).performClick();
		ChooseMusic chooser = next(play, ChooseMusic.class);
		((ListView) chooser.findViewById(R.id.music_list)).performItemClick(null, 0, 0);
		// Confirms the first piece and hands it back, so the draft saved on preview carries music.
		chooser.findViewById(R.id.tp_right).performClick();
		back(chooser, play);
		// Going to preview saves the draft that the next carousel visit restores.
		play.findViewById(R.id.tp_right).performClick();
		next(play, WebActivity.class);

		PlayEditActivity again = fromCarousel(0, PlayEditActivity.class);
		// The restored draft still shows the piece chosen before.
		assertFalse(text(again, R.id.hl_music).isEmpty());
		again.findViewById(R.id.music_arr).performClick();
		again.findViewById(R.id.lin_save).performClick();
		waitFor(again::isFinishing);
		// After music_arr clears it, the sent party's tape field is the empty string.
		assertEquals("", history().getJSONArray("partyList").getJSONObject(0).getString("tape"));
	}

	@Test
	public void businessPreviewDrawsTheCardAndWebGenerateComesBackAndSends() throws IOException {
		MainActivity main = home("13750000904");
		Activity[] chain = fromMenu(main, R.id.menu_1, MoreEditActivity.class);
		MoreEditActivity more = (MoreEditActivity) chain[3];
		fillBusiness(more);
		more.findViewById(R.id.tp_right).performClick();
		// peek leaves the intent in place, so next() can still start the preview from it.
		Intent preview = shadowOf(more).peekNextStartedActivity();
		BufferedImage card = ImageIO.read(new File(preview.getStringExtra("backgroundImage")));
		BufferedImage base = ImageIO.read(new File(preview.getStringExtra("nefmbdw")));
		// The drawn card must match the template base image's width and height exactly.
		assertEquals(base.getWidth() + "x" + base.getHeight(), card.getWidth() + "x" + card.getHeight());
		WebActivity web = next(more, WebActivity.class);
		WebView view = (WebView) web.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(view);
		// The preview loads the business1 template's index.html.
		assertTrue(page.getLastLoadedUrl().endsWith("/business1/index.html"));
		// Firing onPageFinished makes the page client load a javascript: URL that calls
		// changeUserInfo with the form's name, address and contact.
		page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
		String js = page.getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:changeUserInfo(") && js.contains("年会") && js.contains("国贸大厦") && js.contains("王五"));

		RoboMenu menu = new RoboMenu(web);
		// Item 0 is plain generate; selecting it finishes the web screen, and back hands the
		// result to the editor, which sends and finishes.
		web.onCreateOptionsMenu(menu);
		assertEquals("生成", menu.getItem(0).getTitle());
		web.onOptionsItemSelected(menu.getItem(0));
		back(web, more);
		waitFor(more::isFinishing);
		JSONObject inv = history().getJSONArray("partyList").getJSONObject(0);
		assertEquals("年会", inv.getString("partyName"));
		assertEquals("王五", inv.getString("contact"));
		assertEquals("欢迎光临", inv.getString("description"));
		// The background is uploaded as a JPEG here too.
		assertEquals(0xFF, get(inv.getString("background"))[0] & 0xFF);
		unwind(chain);
		// Plain generate opens no screen from home after unwinding.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void partyVoiceMessageIsUploadedAndGenerateAndShareOpensTheShareScreen() throws IOException {
		MainActivity main = home("13750000905");
		Activity[] chain = fromMenu(main, R.id.menu_0, PlayEditActivity.class);
		PlayEditActivity play = (PlayEditActivity) chain[3];
		type(play, R.id.play_title, "周末烧烤", R.id.play_address, "奥森公园", R.id.play_lxr, "赵六", R.id.play_lxfs, "13600000000");
		pickTime(play, R.id.play_time_view, inDays(10));
		pickTime(play, R.id.play_bmtime_view, inDays(5));
		record(play.findViewById(R.id.play_audio));
		// Once a take exists, the audio label switches to the cancel-recording text.
		assertEquals("取消录音", text(play, R.id.play_audiotext));

		play.findViewById(R.id.tp_right).performClick();
		WebActivity web = next(play, WebActivity.class);
		RoboMenu menu = new RoboMenu(web);
		web.onCreateOptionsMenu(menu);
		assertEquals("生成并分享", menu.getItem(1).getTitle());
		// Item 1 is generate-and-share.
		web.onOptionsItemSelected(menu.getItem(1));
		back(web, play);
		waitFor(play::isFinishing);
		JSONObject inv = history().getJSONArray("partyList").getJSONObject(0);
		assertEquals("周末烧烤", inv.getString("partyName"));
		byte[] tape = get(inv.getString("tape"));
		// The uploaded tape is the recording, so it starts with RIFF.
		assertEquals("RIFF", new String(tape, 0, 4, "ISO-8859-1"));
		unwind(chain);
		// After unwinding, home opens the share screen with the party's title and the url the
		// server stored.
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareSendActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("周末烧烤", share.getStringExtra("title"));
		assertEquals(inv.getString("url"), share.getStringExtra("url"));

		// The draft brings back the title and the recorded-voice state.
		PlayEditActivity again = fromCarousel(0, PlayEditActivity.class);
		assertEquals("周末烧烤", text(again, R.id.play_title));
		assertEquals("取消录音", text(again, R.id.play_audiotext));
	}

	@Test
	public void weddingRefusesEmptyOrLongFieldsPastTimesAndALateDeadline() {
		home("13750000906");
		HLEditActivity hl = fromCarousel(2, HLEditActivity.class);
		hl.findViewById(R.id.lin_save).performClick();
		// Saving an untouched form raises the empty-content toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		hl.findViewById(R.id.hl_bmtime_view).performClick();
		// The deadline row opens no picker while no event time is set.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// A time in the past is refused and the event row stays empty.
		pickTime(hl, R.id.hl_time_view, inDays(-1));
		assertEquals("不能小于当前时间哦", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(hl, R.id.hl_time));
		Calendar event = inDays(3);
		pickTime(hl, R.id.hl_time_view, event);
		// A deadline one day after the event is refused.
		pickTime(hl, R.id.hl_bmtime_view, inDays(4));
		assertEquals("必须小于活动时间哦", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(hl, R.id.hl_bmtime));
		// A deadline equal to the event is refused as well, so it must be strictly earlier.
		pickTime(hl, R.id.hl_bmtime_view, event);
		assertEquals("", text(hl, R.id.hl_bmtime));
		Calendar deadline = inDays(2);
		pickTime(hl, R.id.hl_bmtime_view, deadline);
		assertEquals(shown(deadline), text(hl, R.id.hl_bmtime));

		// Six characters break the five-character limit on the names.
		type(hl, R.id.hl_xl, "一二三四五六", R.id.hl_xn, "李四", R.id.hl_address, "地");
		hl.findViewById(R.id.lin_save).performClick();
		assertEquals("新郎和新娘名字不能超过5个字", ShadowToast.getTextOfLatestToast());
		// Five characters pass; a 21-character address breaks the 20-character limit.
		type(hl, R.id.hl_xl, "一二三四五", R.id.hl_address, "一二三四五六七八九十一二三四五六七八九十一");
		hl.findViewById(R.id.lin_save).performClick();
		assertEquals("地址不能超过20个字", ShadowToast.getTextOfLatestToast());
		// No refusal starts any screen.
		assertNull(shadowOf(hl).getNextStartedActivity());
		// Exactly 20 characters pass, and the preview opens.
		type(hl, R.id.hl_address, "一二三四五六七八九十一二三四五六七八九十");
		hl.findViewById(R.id.tp_right).performClick();
		next(hl, WebActivity.class);
	}

	@Test
	public void businessRefusesLongFieldsAndAMissingCard() {
		home("13750000907");
		MoreEditActivity more = fromCarousel(1, MoreEditActivity.class);
		fillBusiness(more);
		// Each case goes one character over its limit: 12 over 11, 6 over 5, 18 over 17 and 71
		// over 70.
		Object[][] cases = { { R.id.more_title, "一二三四五六七八九十一二", "活动名称不得超过11个字" },
				{ R.id.more_lxr, "一二三四五六", "联系人不得超过5个字" },
				{ R.id.more_lxfs, "123456789012345678", "联系方式不得超过17个字" },
				{ R.id.more_content, "字".repeat(71), "活动简介不得超过70个字" } };
		for (Object[] c : cases) {
			// Keeps the valid text and restores it after the check, so each save has only one
			// field out of range.
			String ok = text(more, (Integer) c[0]);
			type(more, c[0], c[1]);
			more.findViewById(R.id.lin_save).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			type(more, c[0], ok);
		}
		type(more, R.id.more_content, "字".repeat(71));
		// The counter shows 70 minus 71, which is -1.
		assertEquals("剩余-1字", text(more, R.id.more_edit_ts));
		// The saves below go through with an empty description.
		type(more, R.id.more_content, "");

		// With storage removed, save shows the ts_0 toast and leaves no dialog showing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		more.findViewById(R.id.lin_save).performClick();
		assertEquals(more.getString(R.string.ts_0), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		more.findViewById(R.id.tp_right).performClick();
		next(more, WebActivity.class);
	}

	/** The carousel as the menu opens it for a type (0 party, 1 business, 2 wedding), then its "next". */
	private static <T extends Activity> T fromCarousel(int type, Class<T> editor) {
		// setup() creates, starts and resumes the carousel with the given type, as the menu would
		// open it.
		return editor(Robolectric.buildActivity(PreviewActivity.class,
				new Intent(context(), PreviewActivity.class).putExtra("type", type)).setup().get(), editor);
	}

	private static <T extends Activity> T editor(PreviewActivity preview, Class<T> type) {
		// pa_bottom is the carousel's next button, which starts the editor that next returns as
		// the given type.
		preview.findViewById(R.id.pa_bottom).performClick();
		return next(preview, type);
	}

	private static void fillBusiness(MoreEditActivity more) {
		// Values within every field limit; the event is seven days out and the deadline six, so
		// the deadline is earlier.
		type(more, R.id.more_title, "年会", R.id.more_address, "国贸大厦", R.id.more_lxr, "王五", R.id.more_lxfs, "13700000000",
				R.id.more_content, "欢迎光临");
		pickTime(more, R.id.more_time_view, inDays(7));
		pickTime(more, R.id.more_bmtime_view, inDays(6));
	}

	private static void touch(View v, int action) {
		// One event at (0, 0) with zero times, so a press and its release take two calls.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Holds the record button two seconds while the microphone stand-in feeds it. */
	private static void record(View mic) {
		touch(mic, MotionEvent.ACTION_DOWN);
		waitFor(() -> {
			File[] takes = new File(FileManage.YPPATH()).listFiles();
			return takes.length == 1 && takes[0].length() > 44;
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(mic, MotionEvent.ACTION_UP);
	}

	private static void playable(String path) {
		// Registers a 1000 ms duration with zero preparation delay for the path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private boolean playing(String path) {
		// True when any player created in this test is bound to the path and is playing now; data
		// sources are compared with equals.
		for (MediaPlayer p : players) {
			if (DataSource.toDataSource(path).equals(shadowOf(p).getDataSource()) && p.isPlaying()) {
				return true;
			}
		}
		return false;
	}

	/** Home's "+" → menu item → carousel "next"; returns {home, menu, carousel, editor}. */
	private static Activity[] fromMenu(MainActivity main, int item, Class<? extends Activity> type) {
		// The add button starts the menu, and item chooses which kind's carousel opens.
		main.findViewById(R.id.main_addview).performClick();
		MenuActivity menu = next(main, MenuActivity.class);
		menu.findViewById(item).performClick();
		PreviewActivity preview = next(menu, PreviewActivity.class);
		return new Activity[] { main, menu, preview, editor(preview, type) };
	}

	/** Hands a finished screen's result to the screen that started it. */
	private static void back(Activity child, Activity parent) {
		// The child must have finished itself. Its own starting intent is passed as the request so
		// the parent's shadow can match the request code it used.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void unwind(Activity[] chain) {
		// Walks from the last screen down, ending at index 1, whose result goes to home; every
		// screen on the chain must already be finishing.
		for (int i = chain.length - 1; i > 0; i--) {
			back(chain[i], chain[i - 1]);
		}
	}

	/** Types into fields: id, text, id, text... */
	private static void type(Activity a, Object... idText) {
		// Arguments come in id, text pairs; ids are boxed Integers, and an odd count runs past the
		// end.
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Calendar inDays(int days) {
		// Now plus the given days, with seconds and milliseconds zeroed; negative days go into the
		// past.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static String shown(Calendar c) {
		// The editors' minute-resolution display, year first, used to compare shown times.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	/** Opens the time wheels from a row, turns them to the time and presses time_sure. */
	private static void pickTime(Activity editor, int row, Calendar c) {
		// The row click opens the popup, so the latest popup window is this picker.
		editor.findViewById(row).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int[] ids = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		// Wheel indices: years from 1970, months zero-based as in Calendar, day of month minus one
		// (the 15th is item 14), then hour and minute as they are.
		int[] items = { c.get(Calendar.YEAR) - 1970, c.get(Calendar.MONTH), c.get(Calendar.DATE) - 1,
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) };
		for (int i = 0; i < ids.length; i++) {
			((WheelView) pop.findViewById(ids[i])).setCurrentItem(items[i]);
		}
		pop.findViewById(R.id.time_sure).performClick();
	}

	/** A picture in the phone's storage. */
	private static String photo(String name, int size) throws IOException {
		// A black square PNG of the given side under DCIM; mkdirs makes the folder the first time.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	/** Taps the add tile and hands the photos back as the picker does. */
	private static void pickPhotos(Activity editor, int gridId, String... paths) {
		GridView grid = (GridView) editor.findViewById(gridId);
		// The add tile is always the last grid item.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		Intent picker = shadowOf(editor).getNextStartedActivity();
		assertEquals(ImgShowActivity.class.getName(), picker.getComponent().getClassName());
		// The picker is told how many slots remain: with two photos the count is 3, last is 2, and
		// 10 - 2 - 1 gives 7.
		assertEquals(10 - last - 1, picker.getIntExtra("index", 0));
		List<ImageGridInfo> picked = new ArrayList<>();
		for (String p : paths) {
			ImageGridInfo info = new ImageGridInfo();
			info.type = true;
			info.path = p;
			picked.add(info);
		}
		((BaseApplication) editor.getApplication()).data = picked;
		// The editor reads the picked list from the application's data field when the IMGBACK
		// result arrives, so no result intent is needed.
		shadowOf(editor).receiveResult(picker, Constants.IMGBACK, null);
	}

	private static JSONObject history() {
		String[] answer = new String[1];
		// Reads the account's token from the cartoonCard preferences; a refused call becomes an
		// empty object.
		HttpManage.multiHistory(context().getSharedPreferences("cartoonCard", 0).getString(Constants.USER_TOKEN, ""), "-1", 30,
				"success", (ok, content) -> answer[0] = ok ? content : "{}");
		// The one-element array lets the callback hand back the answer that waitFor polls for.
		waitFor(() -> answer[0] != null);
		return JSON.parseObject(answer[0]);
	}

	private static byte[] get(String url) throws IOException {
		// Downloads the whole resource at url into memory.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String homeRows(MainActivity main) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.main_list)).getRefreshableView();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row with no recycled view, so rows out of view are counted too, header
			// and footer included.
			out.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}
}
