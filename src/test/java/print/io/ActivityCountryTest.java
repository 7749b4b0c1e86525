package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import print.io.beans.Country;
import print.io.beans.ShoppingCart;

@RunWith(RobolectricTestRunner.class)
public class ActivityCountryTest {

	@Rule
	public Launch.ApiServer server = new Launch.ApiServer();
	private ActivityCountry activity;
	private ListView list;

	@Before
	public void reset() throws Exception {
		ActivitySideMenu.selectedCountry = null;
		ActivitySideMenu.shoppingCart = new ShoppingCart();
	}

	private void load() throws Exception {
		activity = Robolectric.buildActivity(ActivityCountry.class).setup().get();
		list = (ListView) activity.findViewById(R.id.listview_choose_country);
		Launch.waitFor(() -> list.getAdapter() != null);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String saved(String key) {
		return activity.getAppPreferences().getString(key, "");
	}

	@Test
	public void yesSavesTheUsersCountryAndItsCurrency() throws Exception {
		load();
		assertEquals("France", ((Country) list.getAdapter().getItem(0)).getName());
		assertEquals("Are you shipping to United States?",
				text(R.id.textview_shipping_to));
		Launch.click(activity, "Yes");
		Launch.waitFor(activity::isFinishing);
		Launch.assertOpenedFeaturedProducts(activity);
		assertTrue(saved("country").contains("\"Code\":\"US\""));
		assertTrue(saved("currency").contains("\"Code\":\"USD\""));
	}

	@Test
	public void noHidesTheQuestionSearchNarrowsAndAPickSwitchesWithAnEmptyCart()
			throws Exception {
		load();
		Launch.click(activity, "No");
		assertEquals(View.GONE, activity.findViewById(R.id.layout_dialog)
				.getVisibility());
		((EditText) activity.findViewById(R.id.edittext_search)).setText("germ");
		Launch.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Launch.waitFor(activity::isFinishing);
		Launch.assertOpenedFeaturedProducts(activity);
		assertTrue(saved("currency").contains("\"Code\":\"EUR\""));
	}

	@Test
	public void aPickWithItemsInTheCartWaitsForOkThenReloadsTheProducts()
			throws Exception {
		ActivitySideMenu.shoppingCart.getItems().add("poster");
		load();
		list.performItemClick(null, 1, 1);
		assertEquals(activity.getString(R.string.change_country_notification),
				text(R.id.textview_please_try_again));
		assertFalse(activity.isFinishing());
		Launch.click(activity, "OK");
		Launch.waitFor(activity::isFinishing);
		Launch.assertOpenedFeaturedProducts(activity);
		assertTrue(saved("products_all").contains("\"Currency\":\"EUR\""));
	}

	@Test
	public void aFailedReloadClosesTheLoadingAndCancels() throws Exception {
		ActivitySideMenu.shoppingCart.getItems().add("poster");
		load();
		list.performItemClick(null, 1, 1);
		server.stop();
		Launch.click(activity, "OK");
		Launch.waitFor(activity::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(android.app.Activity.RESULT_CANCELED,
				shadowOf(activity).getResultCode());
	}

	@Test
	public void aSavedCountryThatIsNotServedIsNotAskedAbout() throws Exception {
		ActivitySideMenu.selectedCountry = new Country(new JSONObject(
				"{Name:'Japan',Code:'JP',Currency:{Name:'Yen',Code:'JPY'}}"));
		load();
		assertEquals(View.GONE, activity.findViewById(R.id.layout_dialog)
				.getVisibility());
	}

	@Test
	public void withoutTheApiItAsksToTryAgain() throws Exception {
		server.stop();
		load();
		assertTrue(activity.findViewById(R.id.dialog_please_try_again).isShown());
		assertEquals(activity.getString(R.string.please_try_again),
				text(R.id.textview_please_try_again));
	}
}
