/*
 * Drives MGMSearchActivity under Robolectric and checks each search by the MGMSearchResultActivity
 * intent it starts, which carries the word as "search-Text". It also checks the history, both on
 * screen and in the MGMDB table. open() must run first, since every helper reads views from the
 * activity it stores, and searched() consumes started intents in order.
 */
package com.jalveno.mallgocustomer.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.database.SearchRecode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Search screen (MGMSearchActivity) against the backend stand-in and its SQLite history. */
public class SearchTest extends BackendTestCase {

	private ActivityController<MGMSearchActivity> c;
	private MGMSearchActivity a;

	private void open() {
		// as MGMNearbyMainFragment / MGMCategoryMainFragment.onClickBySearch build it
		c = Robolectric.buildActivity(MGMSearchActivity.class, new Intent(app, MGMSearchActivity.class)).setup();
		a = c.get();
	}

	/** The word the results screen was opened with, or null if none was opened. */
	private String searched() {
		// Robolectric removes the intent it returns, so repeated calls read the started screens
		// one by one; null means none is left.
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null) return null;
		assertEquals(MGMSearchResultActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("search-Text");
	}

	private void send(String text) {
		((EditText) a.findViewById(R.id.edit_search_text)).setText(text);
		((EditText) a.findViewById(R.id.edit_search_text)).onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Back from the results screen, the box cleared: returns the history's words as shown. */
	private List<String> history(final int rows) {
		// Pausing through to resuming replays a return from the results screen; the click below
		// then clears the box, since typed text hides the history panel.
		c.pause().stop().restart().start().resume();
		a.findViewById(R.id.btn_delete_button).performClick();
		final ListView list = a.findViewById(R.id.listview_searchRecode);
		waitFor(rows + " history rows", () -> list.getChildCount() == rows);
		List<String> words = new ArrayList<>();
		for (int i = 0; i < rows; i++)
			words.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_recode_word)).getText().toString());
		return words;
	}

	/**
	 * Reads the saved table through a fresh MGMDB, so the check sees what reached SQLite rather
	 * than what the adapter holds.
	 */
	private List<String> stored() {
		List<String> words = new ArrayList<>();
		MGMDB db = new MGMDB(app);
		for (SearchRecode r : SearchRecode.getSearchRecode(db.getReadableDatabase())) words.add(r.vocabulary);
		db.close();
		return words;
	}

	@Test
	public void hotWordSuggestionAndSendKeySearchTheirWordAndAreRecordedNewestFirst() {
		open();
		final GridView hot = a.findViewById(R.id.gridview_hotSearchWords);
		waitFor("hot words", () -> hot.getChildCount() == 5);
		assertEquals("连衣裙", ((TextView) hot.getChildAt(0).findViewById(R.id.textview_hot_word)).getText().toString());
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		assertEquals("T恤", searched());

		((EditText) a.findViewById(R.id.edit_search_text)).setText("连衣");
		final ListView tips = a.findViewById(R.id.listview_search_tips);
		waitFor("suggestions", () -> tips.getChildCount() > 0);
		assertEquals(View.GONE, a.findViewById(R.id.layout_search_hot_and_recode).getVisibility());
		Spanned tip = (Spanned) ((TextView) tips.getChildAt(0).findViewById(R.id.textview_tip)).getText();
		ForegroundColorSpan mark = tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
		// The span marks the typed text: "连衣" is two characters, so "连衣裙" is marked 0-2; one
		// joined string makes a failure show text and range together.
		assertEquals("连衣裙 marked 0-2", tip + " marked " + tip.getSpanStart(mark) + "-" + tip.getSpanEnd(mark));
		assertEquals("约30个商品", ((TextView) tips.getChildAt(0).findViewById(R.id.textview_goods_count)).getText().toString());
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		assertEquals("连衣裙", searched());

		send("衬衫");
		assertEquals("衬衫", searched());
		// The hot word, the suggestion and the typed word are all recorded, newest first.
		assertEquals(List.of("衬衫", "连衣裙", "T恤"), history(3));
		assertEquals(List.of("衬衫", "连衣裙", "T恤"), stored());
	}

	@Test
	public void emptyBoxAndRepeatsAddNothingAndARowDeletedOrTappedIsTheOneShown() {
		open();
		send("衬衫");
		send("T恤");
		((EditText) a.findViewById(R.id.edit_search_text)).setText("   ");
		a.findViewById(R.id.btn_search).performClick();
		send("");
		shadowOf(Looper.getMainLooper()).idle();
		// The repeat opens results again but adds no row and does not move up: the history stays
		// T恤, 衬衫 even though 衬衫 was searched last.
		send("衬衫");
		assertEquals("衬衫", searched());
		assertEquals("T恤", searched());
		assertEquals("衬衫", searched());
		assertNull(searched());
		assertEquals(List.of("T恤", "衬衫"), history(2));

		ListView list = a.findViewById(R.id.listview_searchRecode);
		// Row 0's own delete button removes T恤; history() looks up the same id from the activity
		// to clear the box instead.
		list.getChildAt(0).findViewById(R.id.btn_delete_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("衬衫"), stored());
		assertEquals("衬衫", ((TextView) list.getChildAt(0).findViewById(R.id.textview_recode_word)).getText().toString());
		list.getChildAt(0).performClick();
		assertEquals("衬衫", searched());

		a.findViewById(R.id.btn_delete_all_recode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(List.of(), stored());
	}
}
