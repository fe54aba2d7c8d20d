/*
 * Drives the new-invitation flow from the home screen's plus button through the type menu and a
 * template carousel to the matching editor, checking what each screen shows on the way. The
 * helpers chain together: menu opens the menu from home, preview opens a carousel from one of its
 * buttons, and fling, page and assertColour drive and read that carousel. Animations and posted
 * work only run when the main looper is idled, so settle is called after each tap or swipe that
 * starts one. Results between screens are handed back by hand with receiveResult, so each
 * finishing screen's code reaches its caller only where a test delivers it.
 */
package com.elrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.MenuActivity;
import com.elrolio.cartooncard.PreviewActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.editactivity.CustomEditActivity;
import com.elrolio.editactivity.HLEditActivity;
import com.elrolio.editactivity.MoreEditActivity;
import com.elrolio.editactivity.PlayEditActivity;
import com.renteza.kyydatabase.Template;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** New invitation: home's "+" menu, the template carousel of each type, and on to the editor. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

	/**
	 * Taps the plus, lets its rotation animation run to the end, checks it stopped at 225 degrees
	 * within a tenth of a degree, then picks up the menu screen that the tap started.
	 */
	private static MenuActivity menu(MainActivity home) {
		home.findViewById(R.id.main_addview).performClick();
		settle();
		assertEquals(225f, home.findViewById(R.id.main_addview).getRotation(), 0.1f);
		return next(home, MenuActivity.class);
	}

	private static PreviewActivity preview(MenuActivity menu, int button) {
		menu.findViewById(button).performClick();
		return next(menu, PreviewActivity.class);
	}

	/**
	 * Advances the main looper's simulated clock by one second and runs everything due in that
	 * time, so animations up to a second long finish without any real waiting.
	 */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Swipes across the card: dx < 0 is to the left (next template). */
	private static void fling(Activity a, int dx) {
		// The three events share one down time t and are stamped 20 and 40 ms after it at a fixed
		// y of 200, with x moving halfway and then the full distance; for dx = -200 that is 160,
		// 60, -40, and for dx = 40 it is 160, 180, 200.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160 + dx / 2, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160 + dx, 200, 0));
		settle();
	}

	private static String page(PreviewActivity p) {
		// Joins the current and total counters, for example "1/2" on the first of two templates.
		return text(p, R.id.pa_num) + "/" + text(p, R.id.pa_maxnum);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The colour of the page count and of the dot beside it. */
	private static void assertColour(PreviewActivity p, String backColor) {
		// parseColor returns a fully opaque ARGB int, so it can be compared directly with the text
		// colour and with the paint colour.
		int colour = Color.parseColor(backColor);
		assertEquals(colour, ((TextView) p.findViewById(R.id.pa_num)).getCurrentTextColor());
		// A canvas with no bitmap is enough here: the shadow canvas records draw calls, and
		// getDrawnCircle(0) is the first circle the round view drew.
		Canvas canvas = new Canvas();
		p.findViewById(R.id.pa_round).draw(canvas);
		assertEquals(colour, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
	}

	@Test
	public void weddingCarouselFlingsThroughItsTemplatesAndOpensTheEditor() {
		PreviewActivity p = preview(menu(home("13800000101")), R.id.menu_2);
		assertEquals("婚礼微喜帖", text(p, R.id.p_title));
		assertEquals("1/2", page(p));
		assertEquals("粉色婚礼", text(p, R.id.pa_name));
		assertColour(p, "#C2185B");
		fling(p, -200);
		assertEquals("2/2", page(p));
		assertEquals("金色婚礼", text(p, R.id.pa_name));
		assertColour(p, "#B8860B");
		// Going left from the last template wraps round to the first, so the carousel is circular.
		fling(p, -200);
		assertEquals("1/2", page(p));
		// A right swipe from the first template wraps the other way to the last.
		fling(p, 200);
		assertEquals("2/2", page(p));
		assertColour(p, "#B8860B");
		fling(p, 40); // too short: stays
		assertEquals("2/2", page(p));
		p.findViewById(R.id.pa_bottom).performClick();
		HLEditActivity editor = next(p, HLEditActivity.class);
		// The extra key is spelled "unquieId", as the editor reads it, and carries the chosen
		// template's id.
		assertEquals("wedding2", editor.getIntent().getStringExtra("unquieId"));
		// Only the end of the path is checked, so the storage root in front of it does not matter.
		assertTrue(editor.getIntent().getStringExtra("nefmbdw").endsWith("/wedding2/assets/images/base"));
	}

	@Test
	public void partyAndBusinessOpenTheirOwnTemplatesAndEditors() {
		MenuActivity menu = menu(home("13800000102"));
		PreviewActivity party = preview(menu, R.id.menu_0);
		assertEquals("聚会邀请函", text(party, R.id.p_title));
		assertEquals("1/2", page(party));
		assertColour(party, "#388E3C");
		// The first swipe here goes right, so the first party template wraps straight to the
		// second.
		fling(party, 200);
		assertEquals("2/2", page(party));
		assertColour(party, "#E65100");
		party.findViewById(R.id.pa_bottom).performClick();
		assertEquals("party2", next(party, PlayEditActivity.class).getIntent().getStringExtra("unquieId"));

		PreviewActivity business = preview(menu, R.id.menu_1);
		assertEquals("商务邀请函", text(business, R.id.p_title));
		assertEquals("1/1", page(business));
		// With only one template, swipes in either direction leave the counter at 1/1.
		fling(business, -200);
		fling(business, 200);
		assertEquals("1/1", page(business));
		assertColour(business, "#1F4E79");
		business.findViewById(R.id.pa_bottom).performClick();
		assertEquals("business1", next(business, MoreEditActivity.class).getIntent().getStringExtra("unquieId"));
	}

	/** The centre colour of the card on top of the carousel. */
	private static int frontColour(PreviewActivity p) {
		// In the preview layout this id names the container of cards; children are drawn in order,
		// so the last child is the one on top.
		ViewGroup cards = (ViewGroup) p.findViewById(R.id.main_addview);
		View front = cards.getChildAt(cards.getChildCount() - 1);
		// The card must already be laid out, because createBitmap throws on a zero width or
		// height; that is why the test settles before its first call.
		Bitmap b = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
		front.draw(new Canvas(b));
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Native graphics mode makes drawing into a bitmap produce real pixels, so the centre pixel
	 * differs from card to card.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void threeTemplatesComeRoundToTheFirstCard() {
		MainActivity home = home("13800000105");
		DBHelper db = DBHelper.getInstance(home);
		// Copies the first template returned for "3", clears its id and gives it a new nefid and
		// sort value before adding it, so the party carousel reached from menu_0 holds three
		// cards.
		Template third = db.getTemplateMB("3").get(0);
		third.setId(null);
		third.setNefid("party3");
		third.setNefsort(3);
		db.addTemplate(third);
		PreviewActivity p = preview(menu(home), R.id.menu_0);
		settle();
		int first = frontColour(p);
		fling(p, -200);
		assertTrue(first != frontColour(p));
		// Two more left swipes make three in all, going 1, 2, 3 and back to 1, so both the counter
		// and the top card's colour must match the start.
		fling(p, -200);
		fling(p, -200);
		assertEquals("1/3", page(p));
		assertEquals(first, frontColour(p));
	}

	@Test
	public void cancelInTheCarouselReturnsHomeAndTurnsThePlusBack() {
		MainActivity home = home("13800000103");
		MenuActivity menu = menu(home);
		PreviewActivity p = preview(menu, R.id.menu_0);
		// The result is delivered to the menu by hand; with this code the menu stays open.
		p.findViewById(R.id.p_back).performClick(); // back: to the menu only
		shadowOf(menu).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), null);
		assertTrue(p.isFinishing());
		assertFalse(menu.isFinishing());
		p = preview(menu, R.id.menu_0);
		// Cancel also finishes the carousel, but its result makes the menu finish with code 100,
		// and home, given that result, turns the plus back to 0 degrees once the animation
		// settles.
		p.findViewById(R.id.p_cancel).performClick();
		assertTrue(p.isFinishing());
		shadowOf(menu).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), null);
		assertTrue(menu.isFinishing());
		assertEquals(100, shadowOf(menu).getResultCode());
		shadowOf(home).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), null);
		settle();
		assertEquals(0f, home.findViewById(R.id.main_addview).getRotation(), 0.1f);
	}

	@Test
	public void customOpensItsEditorAndClosingTheMenuReturns100() {
		MenuActivity menu = menu(home("13800000104"));
		// The custom type goes straight to its editor with no carousel in between.
		menu.findViewById(R.id.menu_3).performClick();
		Intent custom = next(menu, CustomEditActivity.class).getIntent();
		assertEquals("custom1", custom.getStringExtra("unquieId"));
		assertTrue(custom.getStringExtra("nefmbdw").endsWith("/custom1/assets/images/base"));
		// Tapping the menu's own plus closes it with the same code 100 that a cancel from the
		// carousel produces.
		menu.findViewById(R.id.menu_addview).performClick();
		assertTrue(menu.isFinishing());
		assertEquals(100, shadowOf(menu).getResultCode());
	}
}
