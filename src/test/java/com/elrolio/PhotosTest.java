/*
 * Tests the album picker and the photo browser that are reached from the custom editor's photo
 * grid. A content provider backed by an in-memory SQLite table is registered under the media store
 * authority, and before each test sixteen small PNG files are written to external storage and
 * inserted into it. The helpers open the custom editor through home's menu, open the picker from
 * the editor's last tile, tap grid cells and top bar buttons, and hand each finished screen's
 * result back to the editor by hand with back. The tests then check the picker's 15-picture limit,
 * its folder list, and how deletions in the browser change the editor's grid.
 */
package com.elrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolio.cartooncard.MenuActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.editactivity.CustomEditActivity;
import com.elrolio.photoshow.BrowseImage;
import com.elrolio.photoshow.ImageGridInfo;
import com.elrolio.photoshow.ImgShowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The album picker and the photo browser, reached from the custom editor's photo grid. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends AppTestSupport {

	/** The device's media store: MediaStore.Images rows in a table, as the system provider keeps them. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Created in onCreate and held only in memory, so each new provider instance starts with
		 * an empty table.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Only these three columns exist, so a query that asks for any other column fails.
			db.execSQL("create table images (_id integer primary key, _data text, bucket_display_name text)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A uri whose last segment is all digits, such as one ending in /7, is looked up as
			// the single row with _id 7 and the caller's selection is ignored; any other uri
			// passes the selection and arguments through, with no grouping.
			boolean one = uri.getLastPathSegment().matches("\\d+");
			return db.query("images", projection, one ? "_id=?" : selection, one ? new String[] { uri.getLastPathSegment() } : args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the given uri; insert returns -1 when it fails, which
			// would give a uri ending in -1.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		/** scan_file (MediaStore.scanFile): adds the file as a picture of its folder. */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, path);
			v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(path).getParentFile().getName());
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports the PNG type, since the test writes only PNG files.
			return "image/png";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever removed, so zero rows are reported.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Rows are never changed, so zero rows are reported.
			return 0;
		}
	}

	/** Writes a small real PNG to external storage and adds it to the media store; returns its content uri. */
	static Uri picture(String folder, String name) throws IOException {
		// A real file is written so that code which opens the path finds an actual image to
		// decode.
		File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name + ".png");
		file.getParentFile().mkdirs();
		// A new TYPE_INT_RGB image starts with every pixel zero, so each file is a plain black 40
		// by 30 picture.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, file.getPath());
		// The greedy pattern removes everything up to the last slash, so "DCIM/Camera" becomes
		// "Camera" and "Pictures/Screenshots" becomes "Screenshots".
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.replaceAll(".*/", ""));
		return context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/**
	 * Runs before every test, so each one starts with the same sixteen pictures.
	 */
	@Before
	public void addPictures() throws IOException {
		pictures();
	}

	/** Ten pictures in the camera folder and six screenshots. */
	static Uri[] pictures() throws IOException {
		// The provider has to be registered before the inserts below, otherwise the resolver has
		// nowhere to send them.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Uri[] uris = new Uri[16];
		for (int i = 0; i < 16; i++) {
			// Indexes 0 to 9 become c0 to c9 in the camera folder, and 10 to 15 become s0 to s5 in
			// the screenshots folder.
			uris[i] = i < 10 ? picture("DCIM/Camera", "c" + i) : picture("Pictures/Screenshots", "s" + (i - 10));
		}
		return uris;
	}

	/** The custom editor, opened from home's menu. */
	static CustomEditActivity customEditor(String phone) {
		// The plus opens the menu, and menu_3 on that menu opens the custom editor directly.
		MenuActivity menu = tapNext(home(phone).findViewById(R.id.main_addview), MenuActivity.class);
		return tapNext(menu.findViewById(R.id.menu_3), CustomEditActivity.class);
	}

	/** Taps a view and creates the screen its activity started. */
	static <T extends Activity> T tapNext(View tapped, Class<T> type) {
		tapped.performClick();
		// The cast relies on the tapped view's context being the activity that holds it.
		return next((Activity) tapped.getContext(), type);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// Unlike the other test files, the result intent is passed along too, since it carries the
		// picked photos back to the editor.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static GridView grid(Activity activity, int id) {
		return (GridView) activity.findViewById(id);
	}

	/** The picker, opened from the editor's add tile (the last one). */
	static ImgShowActivity picker(Activity editor) {
		GridView photos = grid(editor, R.id.custom_grid);
		// The add tile is always the last cell, so with no photos yet the grid holds one cell and
		// the tap goes to position 0.
		int add = photos.getCount() - 1;
		// The item view is built fresh from the adapter because the grid may never have been laid
		// out; the position is also passed as the row id.
		photos.performItemClick(photos.getAdapter().getView(add, null, photos), add, add);
		return next(editor, ImgShowActivity.class);
	}

	static void tap(GridView grid, int... positions) {
		for (int p : positions) {
			// Clicks views made fresh by the adapter, so it relies on the adapter attaching its
			// click handling to each item view; the looper is idled once after all the taps.
			grid.getAdapter().getView(p, null, grid).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the picker's top bar button with this text (close or confirm). */
	static void button(ImgShowActivity picker, String text) {
		// Clicks every touchable TextView whose text matches; if none matches, nothing happens.
		for (View v : picker.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pickerListsFoldersCountsToItsLimitAndConfirmHandsPicksToEditor() {
		CustomEditActivity editor = customEditor("13955500101");
		ImgShowActivity picker = picker(editor);
		GridView pictures = grid(picker, R.id.gridview);
		// All sixteen pictures are listed, and the limit shown is 15.
		assertEquals(16, pictures.getCount());
		assertEquals("15", text(picker, R.id.show_maxnum));
		tap(pictures, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
		assertEquals("15", text(picker, R.id.show_num));
		// A sixteenth pick is refused with a toast, and the count stays at 15.
		tap(pictures, 15);
		assertEquals("最多选择15张图片", ShadowToast.getTextOfLatestToast());
		// Tapping a picked cell again unpicks it, which brings the count down to 14.
		tap(pictures, 14);
		assertEquals("14", text(picker, R.id.show_num));

		picker.findViewById(R.id.img_showlist).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView folders = (ListView) menu.getContentView().findViewById(R.id.id_list_dir);
		// Row 0 stands for all pictures with a total of 16, and row 2 below is the screenshots
		// folder with its six pictures.
		assertEquals("所有图片 | 16张 | ", texts(folders.getAdapter().getView(0, null, folders)));
		View screenshots = folders.getAdapter().getView(2, null, folders);
		assertEquals("Screenshots | 6张 | ", texts(screenshots));
		// Choosing a folder closes the popup, renames the title and narrows the grid to that
		// folder.
		folders.performItemClick(screenshots, 2, 2);
		assertFalse(menu.isShowing());
		assertEquals("Screenshots", text(picker, R.id.img_name));
		assertEquals(6, pictures.getCount());
		// s0 stays picked from the list of all pictures; s4 (unpicked there) is picked here
		tap(pictures, 4);
		// Cells 0 to 13 are still picked, and s4 was cell 14 in the full list, so picking it here
		// brings 14 back up to 15.
		assertEquals("15", text(picker, R.id.show_num));
		button(picker, "确定");
		back(picker, editor);
		// Fifteen photos plus the add tile make sixteen cells.
		assertEquals(16, grid(editor, R.id.custom_grid).getCount());
	}

	@Test
	public void closeHandsNoneAndBrowserPagesDeletesAndEditorKeepsTheRest() {
		CustomEditActivity editor = customEditor("13955500102");
		ImgShowActivity picker = picker(editor);
		tap(grid(picker, R.id.gridview), 0, 1, 2);
		button(picker, "确定");
		back(picker, editor);
		picker = picker(editor);
		tap(grid(picker, R.id.gridview), 3);
		// Close after a fourth pick hands nothing back, so the editor keeps three photos plus the
		// add tile, four cells in all.
		button(picker, "关闭");
		back(picker, editor);
		GridView photos = grid(editor, R.id.custom_grid);
		assertEquals(4, photos.getCount());
		// The first photo's path is kept so the test can check later that deleting the others
		// leaves it in place.
		String first = ((ImageGridInfo) photos.getAdapter().getItem(0)).path;

		// The second photo opens the browser on page 2 of 3.
		photos.getAdapter().getView(1, null, photos).performClick();
		BrowseImage browser = next(editor, BrowseImage.class);
		ViewPager pager = (ViewPager) browser.findViewById(R.id.bi_viewpager);
		assertEquals("2/3", text(browser, R.id.show_num));
		pager.setCurrentItem(2);
		assertEquals("3/3", text(browser, R.id.show_num));
		pager.setCurrentItem(1);
		// Deleting on page 2 of 3 leaves 2/2, and deleting again leaves 1/1.
		browser.findViewById(R.id.bi_del).performClick();
		assertEquals("2/2", text(browser, R.id.show_num));
		browser.findViewById(R.id.bi_del).performClick();
		assertEquals("1/1", text(browser, R.id.show_num));
		browser.findViewById(R.id.bi_back).performClick();
		back(browser, editor);
		// Two deletions leave one photo plus the add tile, and that photo is still the first one.
		assertEquals(2, photos.getCount());
		assertEquals(first, ((ImageGridInfo) photos.getAdapter().getItem(0)).path);

		photos.getAdapter().getView(0, null, photos).performClick();
		browser = next(editor, BrowseImage.class);
		browser.findViewById(R.id.bi_del).performClick();
		back(browser, editor);
		// Deleting the only photo leaves just the add tile.
		assertEquals(1, photos.getCount());
	}
}
