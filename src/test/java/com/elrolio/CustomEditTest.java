/*
 * Drives the custom invitation editor end to end, with native graphics so bitmaps really decode
 * and crop. Helpers open the cover menu, crop on the cut screen and check the square's side, turn
 * the year wheel of the time pickers, and fill every field the editor requires. The first test
 * generates and sends an invitation, then checks the server's copy, the share intent, the history
 * and the draft the editor reopens with. The other tests cover a camera cover and each refusal of
 * the editor's checks.
 */
package com.elrolio;

import static com.elrolio.PhotosTest.back;
import static com.elrolio.PhotosTest.customEditor;
import static com.elrolio.PhotosTest.tapNext;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elrolio.cartooncard.ChooseMusic;
import com.elrolio.cartooncard.CutFigureActivity;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.MenuActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.ShareSendActivity;
import com.elrolio.constants.Constants;
import com.elrolio.editactivity.CustomEditActivity;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.photoshow.ImgShowActivity;
import com.elrolio.time.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The custom editor: its checks, a cover from the album or the camera, cropped, and the invitation it generates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomEditTest extends AppTestSupport {
	/**
	 * Sample image uris added before each test; fill takes the one at index 12 as the album cover.
	 */
	private Uri[] pictures;

	@Before
	public void addPictures() throws IOException {
		pictures = PhotosTest.pictures();
	}

	/** Taps the cover and picks an entry of the menu it opens; returns the request it makes. */
	static Intent coverMenu(CustomEditActivity editor, int item) {
		// Tapping the cover opens an options menu; performIdentifierAction then selects an entry
		// by id: Menu.FIRST is the album and Menu.FIRST + 1 the camera, as the tests use them.
		editor.findViewById(R.id.custom_showimg).performClick();
		shadowOf(editor).getOptionsMenu().performIdentifierAction(item, 0);
		// getNextStartedActivity takes the intent off the shadow's queue, so the caller owns the
		// only copy of the request.
		return shadowOf(editor).getNextStartedActivity();
	}

	/** Crops on the screen the editor opened; returns the cropped file once the editor shows it, checking its square's side. */
	static String crop(CustomEditActivity editor) {
		CutFigureActivity cut = next(editor, CutFigureActivity.class);
		View frame = cut.findViewById(R.id.clipImageLayout);
		// Expected square side: the shorter side of the clip frame less a 20dp margin on each
		// edge, e.g. a 480x800 frame at density 1.5 gives 480 - 2 * 30 = 420.
		int side = Math.min(frame.getWidth(), frame.getHeight()) - 2 * Math.round(20 * cut.getResources().getDisplayMetrics().density);
		// tp_right confirms the crop; back then hands the cut screen's result to the editor.
		cut.findViewById(R.id.tp_right).performClick();
		back(cut, editor);
		ImageView cover = (ImageView) editor.findViewById(R.id.custom_showimg);
		// The editor sets the cover after the crop returns, so the file is read only once a
		// drawable is shown.
		waitFor(() -> cover.getDrawable() != null);
		// The path comes from the extra the editor put on the cut screen's intent, and the cropped
		// square is read back from there.
		String path = cut.getIntent().getStringExtra("path_url");
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// inJustDecodeBounds fills only outWidth and outHeight, which is all the size check needs.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		assertEquals(side + "x" + side, bounds.outWidth + "x" + bounds.outHeight);
		return path;
	}

	/** Turns the year wheel of the event time or deadline picker by some years from now and confirms. */
	static void time(CustomEditActivity editor, int row, int years) {
		editor.findViewById(row).performClick();
		// The picker is a popup window; the latest one the application saw is the one this click
		// opened.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		// Offsets the wheel from its current item, so a negative years turns it into the past.
		year.setCurrentItem(year.getCurrentItem() + years);
		// time_sure confirms; the editor then checks the time and shows a toast when it refuses
		// it.
		picker.findViewById(R.id.time_sure).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills what the editor requires: album cover, title, intro, times, music and two photos; returns the cover. */
	String fill(CustomEditActivity editor, String title) {
		// The album entry must start an ACTION_PICK; the result below answers it with a picture
		// uri as a gallery would.
		Intent pick = coverMenu(editor, Menu.FIRST);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictures[12]));
		String cover = crop(editor);
		type(editor, R.id.custom_title, title);
		type(editor, R.id.custom_content, "周六下午草地见");
		// Event two years ahead and deadline one year ahead, so the deadline stays before the
		// event.
		time(editor, R.id.custom_time_view, 2);
		time(editor, R.id.custom_bmtime_view, 1);
		ChooseMusic music = tapNext(editor.findViewById(R.id.custom_music_view), ChooseMusic.class);
		((ListView) music.findViewById(R.id.music_list)).performItemClick(null, 0, 0);
		// Row 0 is picked, then tp_right confirms the music; back returns the choice to the
		// editor.
		music.findViewById(R.id.tp_right).performClick();
		back(music, editor);
		ImgShowActivity picker = PhotosTest.picker(editor);
		// Grid cells 0 and 1 are the two photos the invitation carries; the button confirms them.
		PhotosTest.tap(PhotosTest.grid(picker, R.id.gridview), 0, 1);
		PhotosTest.button(picker, "确定");
		back(picker, editor);
		return cover;
	}

	static byte[] read(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}

	@Test
	public void albumCoverCroppedGenerateAndSendUploadsPostsAndDraftReturns() throws IOException {
		// A new phone per test gives each test its own account on the fresh server.
		MainActivity home = home("13955500201");
		MenuActivity menu = tapNext(home.findViewById(R.id.main_addview), MenuActivity.class);
		CustomEditActivity editor = tapNext(menu.findViewById(R.id.menu_3), CustomEditActivity.class);
		String cover = fill(editor, "春日野餐");

		// lin_send generates and sends in one step; the editor finishes only when both succeed.
		editor.findViewById(R.id.lin_send).performClick();
		waitFor(editor::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		back(editor, menu);
		back(menu, home);
		// Home starts the share screen on its own after the editor and menu close, so wait until
		// an activity is pending.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent share = next(home, ShareSendActivity.class).getIntent();
		assertEquals("春日野餐", share.getStringExtra("title"));
		// the server keeps the cropped cover; home downloaded it to share
		assertArrayEquals(read(cover), new URL(share.getStringExtra("w_url")).openStream().readAllBytes());
		assertTrue(new File(share.getStringExtra("img")).isFile());
		// The page served at the share url must carry the title, the intro and the cover's url.
		String page = new String(new URL(share.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("春日野餐") && page.contains("周六下午草地见") && page.contains(share.getStringExtra("w_url")));
		String[] history = new String[1];
		// Reads the account's history back from the server; its first custom entry must hold the
		// two photos picked in fill.
		HttpManage.multiHistory(editor.getShareValue(Constants.USER_TOKEN), "-1", 30, "success", (ok, content) -> history[0] = content);
		waitFor(() -> history[0] != null);
		assertEquals(2, JSON.parseObject(history[0]).getJSONArray("customList").getJSONObject(0).getJSONArray("images").size());

		// back on home, its resume lists the new invitation
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		// Adapter row 0 is the list's pull header, so the new invitation is expected at row 1.
		ListView rows = ((PullToRefreshListView) home.findViewById(R.id.main_list)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() > 1 && texts(rows.getAdapter().getView(1, null, rows)).contains("春日野餐"));

		menu = tapNext(home.findViewById(R.id.main_addview), MenuActivity.class);
		// Opening the editor again restores what was sent as a draft: title, intro, deadline, grid
		// and cover.
		CustomEditActivity draft = tapNext(menu.findViewById(R.id.menu_3), CustomEditActivity.class);
		assertEquals("春日野餐", PhotosTest.text(draft, R.id.custom_title));
		assertEquals("周六下午草地见", PhotosTest.text(draft, R.id.custom_content));
		assertFalse(PhotosTest.text(draft, R.id.custom_bmtime).isEmpty());
		assertEquals(3, PhotosTest.grid(draft, R.id.custom_grid).getCount());
		ImageView shown = (ImageView) draft.findViewById(R.id.custom_showimg);
		waitFor(() -> shown.getDrawable() != null);
	}

	@Test
	public void cameraCoverIsCroppedAndShown() throws IOException {
		CustomEditActivity editor = customEditor("13955500202");
		// The camera entry starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri for the photo.
		Intent camera = coverMenu(editor, Menu.FIRST + 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the platform has the media store scan the output file and hands the camera its content uri
		Cursor row = context().getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
		row.moveToFirst();
		// The DATA column gives the file behind that uri; the test writes the taken photo there
		// itself.
		File photo = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
		// A 64x48 image in a single colour, so whatever square is cropped, its centre pixel must
		// have that colour.
		BufferedImage taken = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				taken.setRGB(x, y, 0x3366CC);
			}
		}
		ImageIO.write(taken, "jpg", photo);
		// The camera's answer carries no data; the editor reads the photo from the output uri it
		// chose.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		String cover = crop(editor);
		// Once cropped, the camera's file no longer exists.
		assertFalse(photo.exists());
		Bitmap cropped = BitmapFactory.decodeFile(cover);
		int pixel = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
		// Each channel is compared separately within 11 of the drawn colour, since JPEG
		// compression shifts colours slightly.
		int[] want = { 0x33, 0x66, 0xCC }, got = { (pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF };
		for (int i = 0; i < 3; i++) {
			assertTrue(Integer.toHexString(pixel), Math.abs(want[i] - got[i]) < 12);
		}
	}

	@Test
	public void checksRefuseEmptyTooLongPastTimeLateDeadlineAndFailedUpload() {
		CustomEditActivity editor = customEditor("13955500203");
		View generate = editor.findViewById(R.id.lin_save);
		// Generating with nothing filled in is refused with the empty-content toast.
		generate.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The deadline picker does not open while the event time is unset.
		editor.findViewById(R.id.custom_bmtime_view).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// An event time a year back is refused and leaves the time field empty.
		time(editor, R.id.custom_time_view, -1);
		assertEquals("不能小于当前时间哦", ShadowToast.getTextOfLatestToast());
		assertEquals("", PhotosTest.text(editor, R.id.custom_time));

		fill(editor, "十二个字的标题实在是太长了");
		// fill left the deadline one year ahead; three years puts it after the two-year event,
		// which is refused.
		time(editor, R.id.custom_bmtime_view, 3);
		assertEquals("必须小于活动时间哦", ShadowToast.getTextOfLatestToast());
		generate.performClick();
		// A 12-character title exceeds the 11 limit; the 11-character one that replaces it passes.
		assertEquals("标题不得超过11个字", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.custom_title, "十一个字的标题刚刚好吧");
		type(editor, R.id.custom_content, "字".repeat(51));
		// The counter shows 50 minus the intro length, so 51 characters reads -1.
		assertEquals("剩余-1字", PhotosTest.text(editor, R.id.more_edit_ts));
		generate.performClick();
		assertEquals("导读不得超过50个字", ShadowToast.getTextOfLatestToast());
		// Exactly 50 characters is accepted.
		type(editor, R.id.custom_content, "字".repeat(50));

		String[] out = new String[1];
		// Logging the token out makes the next generate fail on the server: the editor shows the
		// network toast, closes its progress dialog and stays open.
		HttpManage.logout(editor.getShareValue(Constants.USER_TOKEN), (ok, content) -> out[0] = content);
		waitFor(() -> out[0] != null);
		generate.performClick();
		waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(editor.isFinishing());
	}
}
