/*
 * Checks what the Welcome splash unpacks and the FileManage file rules the editors rely on.
 * splash() builds Welcome and waits until it finishes and the database lists six templates; both
 * tests call it first. The first test walks the asset zips and template records, then plays local
 * music through ChooseMusic, using a create listener to catch the player. The second copies,
 * saves, empties, crops and recompresses files under the app's external storage root and checks
 * the storage-state test.
 */
package com.elrolio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;

import com.elrolio.cartooncard.ChooseMusic;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.filemanage.FileManage;
import com.elrolio.welcome.Welcome;
import com.renteza.kyydatabase.Template;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Bundled templates and music unpacked by the splash, and the file rules the editors rest on. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest extends AppTestSupport {

	static String root() {
		// The app's folder on external storage, which every path below is built from.
		return Environment.getExternalStorageDirectory() + "/" + Constants.PATH;
	}

	/** Width of the picture at path, read by the JDK's own decoder (null, so an error, if not a picture). */
	static int width(String path) throws IOException {
		return ImageIO.read(new File(path)).getWidth();
	}

	static void splash() {
		Welcome splash = Robolectric.buildActivity(Welcome.class).setup().get();
		// Both conditions, so a test starts only after unpacking has filled in all six templates.
		waitFor(() -> splash.isFinishing() && DBHelper.getInstance(splash).getTemplate().size() == 6);
	}

	@Test
	public void splashUnpacksEveryZipAndTheChooserPlaysLocalMusic() throws IOException {
		splash();
		for (String zip : context().getAssets().list("")) {
			// Every asset zip but music.zip unpacks into a folder named after it, holding
			// index.html and decodable preview and base pictures.
			if (zip.endsWith(".zip") && !zip.equals("music.zip")) {
				String dir = root() + "/" + zip.replace(".zip", "");
				assertTrue(zip, new File(dir, "index.html").isFile());
				assertTrue(zip, width(dir + "/assets/images/preview") > 0 && width(dir + "/assets/images/base") > 0);
			}
		}
		for (Template t : DBHelper.getInstance(context()).getTemplate()) {
			// Every template record points at a background and a base file that exist.
			assertTrue(t.getNefid(), new File(t.getNefmbbg()).isFile() && new File(t.getNefmbdw()).isFile());
		}
		assertEquals(root() + "/wedding1/assets/images/preview", FileManage.GetTopImg("wedding1"));

		// the party editor's chooser seeds music.json and plays a tapped piece from its local file
		MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the most recently created player.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		String local = FileManage.GetMusic("music4");
		assertTrue(new File(local).isFile());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ChooseMusic chooser = Robolectric.buildActivity(ChooseMusic.class, new Intent().putExtra("typeid", "3")).setup().get();
		assertEquals(4, DBHelper.getInstance(chooser).getMusic().size());
		ListView list = chooser.findViewById(R.id.music_list);
		// The database holds four pieces, while the chooser for type 3 lists two.
		assertEquals(2, list.getAdapter().getCount());
		// Tapping row 1 starts a player on music4's local file.
		list.performItemClick(null, 1, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		assertEquals(DataSource.toDataSource(local), shadowOf(player[0]).getDataSource());
		// a later visit asks the server only for newer music: the full list has no repeats
		ListView every = Robolectric.buildActivity(ChooseMusic.class, new Intent().putExtra("typeid", "4")).setup().get().findViewById(R.id.music_list);
		// The adapter is set only when the server answers; four rows, equal to the database count,
		// mean nothing was added twice.
		waitFor(() -> every.getAdapter() != null);
		assertEquals(4, every.getAdapter().getCount());
	}

	@Test
	public void editorFilesAreCopiedSavedAndEmptied() throws IOException {
		splash();
		String photo = FileManage.GetTopImg("wedding1");
		String a = FileManage.saveFile(photo, Constants.HLPATH), b = FileManage.saveFile(photo, Constants.HLPATH);
		// Saving the same file twice gives two names in HLPATH, and each copy is byte-identical to
		// the source.
		assertNotEquals(a, b);
		assertTrue(a.startsWith(root() + Constants.HLPATH));
		assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), Files.readAllBytes(new File(b).toPath()));
		Bitmap bitmap = BitmapFactory.decodeFile(photo);
		String card = FileManage.saveJPFile(bitmap, Constants.HLPATH);
		assertTrue(card.endsWith(".jpg"));
		assertEquals(width(photo), width(card));
		// Two copies plus the JPEG make 3 files.
		assertEquals(3, new File(root() + Constants.HLPATH).list().length);
		FileManage.delFile(Constants.HLPATH);
		// delFile empties the folder but leaves the source picture in place.
		assertEquals(0, new File(root() + Constants.HLPATH).list().length);
		assertTrue(new File(photo).isFile());

		// the cover crop is saved, then recompressed in place for upload
		String cut = root() + Constants.ZDYCUTPATH + "cut.png";
		new File(cut).getParentFile().mkdirs();
		FileManage.CutSaveFile(bitmap, cut);
		FileManage.CutFile(cut);
		assertEquals(width(photo), width(cut));
		// After CutFile the file starts with 0xFF, the JPEG signature, despite the .png name, and
		// its width is unchanged.
		assertEquals((byte) 0xFF, Files.readAllBytes(new File(cut).toPath())[0]);

		assertTrue(FileManage.YPPATH().endsWith("/audio/") && new File(FileManage.YPPATH()).isDirectory());
		assertTrue(FileManage.getSDFreeSize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// getSDFreeSize follows the storage state: true while mounted, false once unmounted.
		assertFalse(FileManage.getSDFreeSize());
	}
}
