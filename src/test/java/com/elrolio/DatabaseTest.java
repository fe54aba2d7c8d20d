/*
 * Checks DBHelper against the notes-db database as the app's own flows fill it: the splash's
 * template catalogue and the home screen's invitation sync. The first test runs the splash and
 * then trims the stored catalogue with raw SQL, as an older install would have it. It then runs
 * the splash again and forces a schema upgrade. The second test creates invitations through
 * HttpManage, syncs them into home with the XTTZSend broadcast, and then calls the update, clear
 * and delete methods directly.
 */
package com.elrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elrolio.cartooncard.DetailActivity;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.welcome.Welcome;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renteza.kyydatabase.DaoMaster;
import com.renteza.kyydatabase.Userdata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "notes-db" rules the screens rest on, with data the app itself stores. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends AppTestSupport {

	/**
	 * Maps each row to a string in the list's order, so the assertions compare ids in sequence.
	 */
	static <T> List<String> all(List<T> rows, Function<T, String> f) {
		List<String> out = new ArrayList<>();
		rows.forEach(r -> out.add(f.apply(r)));
		return out;
	}

	@Test
	public void splashStoresBundledTemplatesThenOnlyNewerOnesFromServer() throws Exception {
		Welcome splash = Robolectric.buildActivity(Welcome.class).setup().get();
		DBHelper db = DBHelper.getInstance(splash);
		// Both conditions are needed: the splash may finish before all six templates are stored.
		waitFor(() -> splash.isFinishing() && db.getTemplate().size() == 6);
		// Filtering with "3" yields party1 and party2, in that order.
		assertEquals(Arrays.asList("party1", "party2"), all(db.getTemplateMB("3"), t -> t.getNefid()));
		assertEquals(Arrays.asList("custom1", "party2", "party1", "business1", "wedding2", "wedding1"), all(db.getTemplate(), t -> t.getNefid()));
		assertEquals(Arrays.asList("marryName", "timestamp", "address"), all(db.getInfos("wedding1"), i -> i.getParameterName()));
		assertEquals("诚挚邀请", db.getFixeds("wedding1").get(0).getNefContent());

		// an install whose stored catalogue ends at wedding2: the next start fetches only what is newer
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(splash.getDatabasePath("notes-db").getPath(), null, 0);
		// Deletes every template stamped after 1500000001000, leaving two, then the infos and
		// fixeds of the deleted ones, so no orphan rows remain.
		sql.execSQL("DELETE FROM TEMPLATE WHERE NEFTIMESTAMP > ?", new Object[] { "1500000001000" });
		sql.execSQL("DELETE FROM INFOS WHERE TEMPLATE_ID NOT IN (SELECT NEFID FROM TEMPLATE)");
		sql.execSQL("DELETE FROM FIXEDS WHERE NEFTEMPLATE_ID NOT IN (SELECT NEFID FROM TEMPLATE)");
		sql.close();
		// DBHelper reads the same file, so it sees the raw deletes at once.
		assertEquals(2, db.getTemplate().size());
		Welcome later = Robolectric.buildActivity(Welcome.class).setup().get();
		// The second splash brings back the four missing templates without duplicating the two
		// kept ones: wedding1 still has one row and three infos.
		waitFor(() -> later.isFinishing() && db.getTemplate().size() == 6);
		assertEquals(Arrays.asList("party1", "party2"), all(db.getTemplateMB("3"), t -> t.getNefid()));
		assertEquals(1, db.getTemplate("wedding1").size());
		assertEquals(4, db.getInfos("party1").size());
		assertEquals(3, db.getInfos("wedding1").size());

		// an update that raises the schema version keeps what is stored
		sql = SQLiteDatabase.openDatabase(splash.getDatabasePath("notes-db").getPath(), null, 0);
		// Lowering the stored version by one makes the next open run the schema upgrade.
		sql.setVersion(DaoMaster.SCHEMA_VERSION - 1);
		sql.close();
		// closeDatabase drops the singleton, so getInstance reopens the file and upgrades it; all
		// six templates survive.
		closeDatabase();
		assertEquals(6, DBHelper.getInstance(splash).getTemplate().size());
	}

	private String create(String token, String template) {
		String[] id = new String[1];
		// Event time and deadline both one day (86400000 ms) from now.
		String at = String.valueOf(System.currentTimeMillis() + 86400000L);
		// The answer's unquieId is the new invitation's id, read in the callback.
		HttpManage.party(token, template, "Party " + template, "Ann", "13900000000", "Hall", new com.alibaba.fastjson.JSONArray(),
				"", at, at, "", "", "GMT+8", (ok, content) -> id[0] = JSON.parseObject(content).getString("unquieId"));
		waitFor(() -> id[0] != null);
		return id[0];
	}

	@Test
	public void homeSyncStoresInvitationsAndUpdatesClearsAndDeletesThem() throws IOException {
		MainActivity main = home("13700000301");
		DBHelper db = DBHelper.getInstance(main);
		String token = main.getSharedPreferences("cartoonCard", 0).getString(Constants.USER_TOKEN, "");
		String first = create(token, "party1");
		// The XTTZSend broadcast makes home sync the server's invitations into the Userdata table.
		main.sendBroadcast(new Intent(Constants.XTTZSend));
		waitFor(() -> db.getUserdata().size() == 1);
		String second = create(token, "party2");
		main.sendBroadcast(new Intent(Constants.XTTZSend));
		waitFor(() -> db.getUserdata().size() == 2);
		// Rows come newest first.
		assertEquals(Arrays.asList(second, first), all(db.getUserdata(), u -> u.getNefid()));

		// a guest signs up to the newest: the next sync updates its row in place
		String page = db.getUserdata().get(0).getNefurl();
		// A guest signs up on the page as a browser would; the sync raises total and unread number
		// to 1 without adding a row.
		postForm(page, "name=Li&number=2");
		main.sendBroadcast(new Intent(Constants.XTTZSend));
		waitFor(() -> db.getUserdata().get(0).getNeftotal() == 1);
		assertEquals(2, db.getUserdata().size());
		assertEquals(1, (int) db.getUserdata().get(0).getNefnumber());

		// tapping the row clears its unread count and its details store the sign-up; a later sign-up
		// is fetched on the next visit and listed first
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.main_list)).getRefreshableView();
		// Position 1 is the first data row after the pull header, the newest invitation.
		list.performItemClick(null, 1, 0);
		next(main, DetailActivity.class);
		// Opening details zeroes the row's unread number and stores its one sign-up as a contact.
		waitFor(() -> db.getUserdata().get(0).getNefnumber() == 0 && db.getContacts(second).size() == 1);
		postForm(page, "name=Wang");
		list.performItemClick(null, 1, 0);
		next(main, DetailActivity.class);
		waitFor(() -> db.getContacts(second).size() > 1);
		// Contacts are listed newest first; the older invitation has none.
		assertEquals(Arrays.asList("Wang", "Li"), all(db.getContacts(second), c -> c.getName()));
		assertTrue(db.getContacts(first).isEmpty());

		// updataUserdata(id, close, total, number) updates and reports only a stored row
		assertTrue(db.updataUserdata(first, "1700000000000", 5, 3));
		// Index 1 holds the first invitation, since rows are newest first.
		Userdata row = db.getUserdata().get(1);
		assertEquals(Arrays.asList("1700000000000", "5", "3"), Arrays.asList(row.getNefclosetimestamp(), "" + row.getNeftotal(), "" + row.getNefnumber()));
		assertFalse(db.updataUserdata("unknown", "1", 1, 1));
		// The two-argument form sets only the close timestamp and returns nothing; for an unknown
		// id it changes no row.
		db.updataUserdata(first, "1800000000000");
		db.updataUserdata("unknown", "1");
		assertEquals("1800000000000", db.getUserdata().get(1).getNefclosetimestamp());
		assertEquals(2, db.getUserdata().size());
		// With an id, one row is deleted; without one, all rows.
		db.clearUserdata(second);
		assertEquals(Arrays.asList(first), all(db.getUserdata(), u -> u.getNefid()));
		db.clearUserdata();
		assertTrue(db.getUserdata().isEmpty());
	}
}
