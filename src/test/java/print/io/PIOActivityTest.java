/*
 * Checks where the launcher forwards. With no country it opens the country screen. Once a country
 * is saved in preferences, it opens the featured products and fills the static selected country.
 * The test then checks that the featured screen's first three menu items carry the expected titles
 * and start the matching screens.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PIOActivityTest {

	private static String launch() {
		// The launcher is built without an intent, and the helper asserts that it finished itself.
		Activity launcher = Robolectric.buildActivity(PIOActivity.class).setup()
				.get();
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity().getComponent()
				.getClassName();
	}

	@Test
	public void launcherOpensCountryUntilOneIsSavedAndTheMenuOpensTheScreens() {
		// Clearing the field keeps a country left by another test from changing the route.
		ActivitySideMenu.selectedCountry = null;
		assertEquals(ActivityCountry.class.getName(), launch());

		// This screen serves only to reach the app preferences and, later, as the host of the
		// options menu.
		Activity featured = Robolectric.buildActivity(
				ActivityFeaturedProducts.class).setup().get();
		((ActivitySideMenu) featured).getAppPreferences().edit()
				.putString("country", "{Name:'Germany',Code:'DE'}").commit();
		assertEquals(ActivityFeaturedProducts.class.getName(), launch());
		// The launcher must have parsed the saved JSON into the static field.
		assertEquals("DE", ActivitySideMenu.selectedCountry.getCode());

		Menu menu = new RoboMenu(featured);
		featured.onCreateOptionsMenu(menu);
		Class<?>[] screens = { ActivityCountry.class, ActivityCurrency.class,
				ActivityChooseShippingAddress.class };
		String[] titles = { "Country", "Currency", "Shipping address" };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle());
			// Each started intent is taken off the queue when it is checked, so the next pass
			// checks only its own item's screen.
			featured.onOptionsItemSelected(menu.getItem(i));
			assertEquals(screens[i].getName(), shadowOf(featured)
					.getNextStartedActivity().getComponent().getClassName());
		}
	}
}
