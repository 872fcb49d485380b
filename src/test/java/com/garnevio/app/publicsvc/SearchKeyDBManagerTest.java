/*
 * Robolectric tests of SearchKeyDBManager's search history: saving, listing and clearing keys, and
 * how destory drops the shared manager so that getManager can open another database name. setUp
 * calls destory first so no manager from an earlier test carries over.
 */
package com.garnevio.app.publicsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnevio.app.bean.SearchKey;
import com.garnevio.app.db.manage.SearchKeyDBManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchKeyDBManagerTest {

	private Context context;

	@Before
	public void setUp() {
		SearchKeyDBManager.destory();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void savesEachKeyOnceListsAndClearsThem() {
		SearchKeyDBManager manager = SearchKeyDBManager.getManager(context, "history");
		manager.saveSearchKey("公园");
		manager.saveSearchKey("银行");
		// A repeated key is not stored again, and the list keeps first-save order.
		manager.saveSearchKey("公园");
		List<SearchKey> keys = manager.querySearchKeyList();
		assertEquals(2, keys.size());
		assertEquals("公园", keys.get(0).getKey());
		assertEquals("银行", keys.get(1).getKey());
		assertTrue(keys.get(0).getId() != keys.get(1).getId());

		manager.clearKey();
		assertEquals(0, manager.querySearchKeyList().size());
	}

	@Test
	public void destoryLetsTheNextManagerOpenAnotherDatabase() {
		SearchKeyDBManager.getManager(context, "first").saveSearchKey("地铁");
		// Until destory, getManager returns the manager already open and ignores the new name, so
		// "second" still sees the key.
		assertEquals(1, SearchKeyDBManager.getManager(context, "second").querySearchKeyList().size());

		SearchKeyDBManager.destory();
		// After destory, "second" is its own empty database.
		assertEquals(0, SearchKeyDBManager.getManager(context, "second").querySearchKeyList().size());
		SearchKeyDBManager.destory();
		// The "first" database still holds its key after the manager was dropped.
		assertEquals("地铁", SearchKeyDBManager.getManager(context, "first").querySearchKeyList().get(0).getKey());
	}
}
