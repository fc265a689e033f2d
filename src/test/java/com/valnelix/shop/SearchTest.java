/*
 * Tests keyword search. SearchActivity opens GoodsListActivity with a "keyword" extra and keeps
 * past keywords as tags in its flow layout. The tests also cover the goods list's empty and failed
 * loads and HistoryDao on its own. search types a keyword and fires the IME search action, then
 * returns the started list intent, or null if none was started. view, texts, click, toast, waitFor
 * and assertStarted come from the static imports of TestShop and GoodsDetailTest.
 */
package com.valnelix.shop;

import static com.valnelix.shop.GoodsDetailTest.*;
import static com.valnelix.shop.TestShop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valnelix.shop.activity.GoodsListActivity;
import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.me.SearchActivity;
import com.valnelix.shop.db.HistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void aKeywordOpensItsGoodsAndStaysInTheHistory() {
		server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, "lineLaySearch");
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, assertStarted(main, SearchActivity.class)).setup();
		SearchActivity search = screen.get();
		Intent found = search(search, "索尼");
		assertEquals("索尼", found.getStringExtra("keyword"));
		final GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, found).setup().get();
		// Strips each price line with the regex so that only the names are compared, in list
		// order, each followed by a newline.
		waitFor(() -> texts(view(list, "goods_gv")).replaceAll("￥[0-9.]+\n", "")
				.equals("索尼 Xperia 1 手机\n索尼 WH-1000XM4 降噪耳机\n索尼 A7M3 微单相机\n"));

		// Pausing and resuming makes the screen show the newly saved history.
		screen.pause().resume();
		// The header text plus exactly one tag, the keyword just searched.
		assertEquals("历史搜索\n索尼\n", texts(view(search, "text_view")) + tags(search));
		tagsOf(search).getChildAt(0).performClick();
		assertEquals("索尼", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	public void aKeywordNothingMatchesSaysSo() {
		server();
		Intent none = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("keyword", "没有的东西");
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, none).setup().get();
		waitFor(() -> "暂无数据".equals(toast()));
		assertEquals("", texts(view(list, "goods_gv")));
	}

	@Test
	public void theListOpensWithoutExtrasAndAFailedLoadSaysSo() {
		ShopServer server = server();
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
		waitFor(() -> texts(view(list, "goods_gv")).length() > 0);
		// From here requests to the server fail. Clicking text1 reloads the list, which must show
		// the no-data toast while the screen stays open.
		server.down(true);
		click(list, "text1");
		waitFor(() -> "暂无数据".equals(toast()));
		assertFalse(list.isFinishing());
	}

	@Test
	public void anEmptyKeywordIsRefusedAndTheHistoryKeepsTheTenNewest() {
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = screen.get();
		// A whitespace-only keyword starts nothing, so search returns null and a toast asks for
		// input.
		assertNull(search(search, "  "));
		assertEquals("请输入搜索内容", toast());

		for (int i = 1; i <= 12; i++) {
			search(search, "k" + i);
		}
		screen.pause().resume();
		// Twelve searches, but only the ten newest are shown, newest first, so k1 and k2 are
		// dropped and tag index 3 is k9.
		assertEquals("k12\nk11\nk10\nk9\nk8\nk7\nk6\nk5\nk4\nk3\n", tags(search));
		tagsOf(search).getChildAt(3).performClick();
		assertEquals("k9", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	public void historyDaoAddsListsDeletesAndClears() {
		HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
		dao.addHistory("a");
		dao.addHistory("b");
		dao.addHistory("a");
		// The DAO keeps duplicates in insertion order, and deleteHistory removes every entry equal
		// to its argument.
		assertEquals(Arrays.asList("a", "b", "a"), dao.queryHistory());
		dao.deleteHistory("a");
		assertEquals(Arrays.asList("b"), dao.queryHistory());
		dao.ClearEarchHistory();
		assertEquals(Arrays.asList(), dao.queryHistory());
		dao.addHistory("c");
		assertEquals(Arrays.asList("c"), dao.queryHistory());
	}

	/** Types the keyword and presses the search key; the goods list it opens, if any. */
	private static Intent search(SearchActivity search, String keyword) {
		EditText box = (EditText) view(search, "search_et");
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Peeks so the intent stays queued, and assertStarted then takes it and checks its target.
		Intent next = shadowOf(search).peekNextStartedActivity();
		return next == null ? null : assertStarted(search, GoodsListActivity.class);
	}

	private static ViewGroup tagsOf(SearchActivity search) {
		return (ViewGroup) view(search, "flowlayout");
	}

	private static String tags(SearchActivity search) {
		idle(100);
		return texts(tagsOf(search));
	}
}
