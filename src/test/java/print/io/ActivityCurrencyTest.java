/*
 * Tests the currency picker screen under Robolectric against the local API server, which the rule
 * starts before each test. Every test first sets a selected country. load builds the screen and
 * waits until the list is filled or the retry view shows, and search types a filter and waits for
 * a single match. The tests cover three cases: a picked currency is saved and the cached products
 * are rewritten in it, a server that is down before loading shows the retry view, and a server
 * that stops after loading makes the pick cancel.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import print.io.beans.Country;
import print.io.beans.Currency;

@RunWith(RobolectricTestRunner.class)
public class ActivityCurrencyTest {

	@Rule
	public Launch.ApiServer server = new Launch.ApiServer();
	private ActivityCurrency activity;
	private ListView list;

	@Before
	public void reset() throws Exception {
		// The field is static, so it is set again before each test rather than kept from an
		// earlier one; org.json accepts the unquoted keys and single quotes.
		ActivitySideMenu.selectedCountry = new Country(new JSONObject(
				"{Name:'Germany',Code:'DE'}"));
	}

	private void load() throws Exception {
		activity = Robolectric.buildActivity(ActivityCurrency.class).setup().get();
		list = (ListView) activity.findViewById(R.id.listview_choose_currency);
		// Either outcome ends the wait, and waitFor gives up after 10 s without failing, so the
		// callers' assertions catch a load that never happened.
		Launch.waitFor(() -> list.getAdapter() != null
				|| activity.findViewById(R.id.dialog_please_try_again).isShown());
	}

	private void search(String text, String firstCode) throws Exception {
		((EditText) activity.findViewById(R.id.edittext_search)).setText(text);
		// A count of exactly 1 means the filter has narrowed to one entry, and the assertion then
		// checks that it is the expected code.
		Launch.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(firstCode, ((Currency) list.getAdapter().getItem(0)).getCode());
	}

	@Test
	public void aPickedCurrencyIsSavedAndTheProductsReloadInIt() throws Exception {
		load();
		assertEquals(3, list.getAdapter().getCount());
		search("pound", "GBP");
		search("usd", "USD");
		// This seeds a stale value, so the later check proves the products were rewritten in USD
		// and not left as "old".
		activity.getAppPreferences().edit().putString("products_all", "old").commit();
		// Position 0 is the only entry left after the "usd" search.
		list.performItemClick(null, 0, 0);
		Launch.waitFor(activity::isFinishing);
		Launch.assertOpenedFeaturedProducts(activity);
		assertTrue(activity.getAppPreferences().getString("currency", "")
				.contains("\"Code\":\"USD\""));
		assertTrue(activity.getAppPreferences().getString("products_all", "")
				.contains("\"Currency\":\"USD\""));
	}

	@Test
	public void withoutTheApiItAsksToTryAgain() throws Exception {
		server.stop();
		load();
		assertTrue(activity.findViewById(R.id.dialog_please_try_again).isShown());
		// The loading dialog must be closed while the retry view stays visible.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((EditText) activity.findViewById(R.id.edittext_search)).setText("usd");
	}

	@Test
	public void aFailedReloadClosesTheLoadingAndCancels() throws Exception {
		load();
		// Stopping after load leaves the list filled, so only the work that follows the pick
		// fails.
		server.stop();
		list.performItemClick(null, 0, 0);
		Launch.waitFor(activity::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(android.app.Activity.RESULT_CANCELED,
				shadowOf(activity).getResultCode());
	}
}
