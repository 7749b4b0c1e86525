package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import print.io.beans.Country;
import print.io.beans.productvariants.Address;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseShippingAddressTest {

	private ActivityController<ActivityChooseShippingAddress> controller;
	private ActivityChooseShippingAddress activity;
	private LinearLayout rows;

	@Before
	public void save() throws Exception {
		ArrayList<Address> saved = new ArrayList<Address>();
		for (String address : new String[] { "Ann:US", "Bob:DE", "Cy:US" }) {
			String[] parts = address.split(":");
			saved.add(new Address(new JSONObject("{FirstName:" + parts[0]
					+ ",LastName:Doe,City:Austin,CountryCode:" + parts[1] + "}")));
		}
		Address.saveAddresses(RuntimeEnvironment.getApplication(), saved);
		open("US");
	}

	private void open(String countryCode) throws Exception {
		ActivitySideMenu.selectedCountry = new Country(new JSONObject(
				"{Name:'United States',Code:" + countryCode + "}"));
		controller = Robolectric.buildActivity(
				ActivityChooseShippingAddress.class).setup();
		activity = controller.get();
		rows = (LinearLayout) activity.findViewById(R.id.layout_shipping_address);
	}

	private View row(int position, int id) {
		return rows.getChildAt(position).findViewById(id);
	}

	private String name(int position) {
		return ((TextView) row(position, R.id.textview_name)).getText().toString();
	}

	// drags a row left by a distance and lets go
	private void swipe(int position, float distance) throws Exception {
		Launch.waitFor(() -> row(position, R.id.layout_delete).getWidth() > 0);
		View row = rows.getChildAt(position);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300 - distance, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 - distance, 10, 0));
	}

	private float x(int position) {
		return row(position, R.id.swipe_layout_address).getX();
	}

	@Test
	public void tappingTheSecondRowReviewsTheThirdSavedAddress() throws Exception {
		assertEquals(2, rows.getChildCount());
		assertEquals("Cy Doe", name(1));
		assertEquals("UNITED STATES", ((TextView) row(1, R.id.textview_country)).getText());
		swipe(1, 0);
		assertTrue(activity.isFinishing());
		Activity review = Launch.show(shadowOf(activity).getNextStartedActivity());
		assertTrue(((TextView) review.findViewById(R.id.textview_address))
				.getText().toString().startsWith("Cy Doe"));
	}

	@Test
	public void oneSwipeMenuOpensAtATimeAndDeleteAsksFirst() throws Exception {
		swipe(0, 60);
		assertEquals(0, x(0), 0);
		swipe(0, 150);
		assertEquals(-180, x(0), 0);
		swipe(1, 150);
		assertEquals(0, x(0), 0);
		assertEquals(-180, x(1), 0);

		row(1, R.id.layout_delete).performClick();
		Launch.click(activity, "No");
		assertEquals(2, rows.getChildCount());
		row(1, R.id.layout_delete).performClick();
		Launch.click(activity, "Yes");
		assertEquals(1, rows.getChildCount());
		assertEquals("Bob", Address.loadAddresses(activity).get(1).getFirstName());

		swipe(0, 150);
		row(0, R.id.layout_edit).performClick();
		assertEquals(0, shadowOf(activity).getNextStartedActivity()
				.getIntExtra("address_to_edit", -1));
	}

	@Test
	public void helpShowsAndOverlaysCloseBeforeBackLeaves() throws Exception {
		Launch.click(activity, "Help");
		assertEquals(activity.getString(R.string.pop_up_select_address_page),
				((TextView) activity.findViewById(R.id.textview_help)).getText());
		Launch.click(activity, "OK");
		assertFalse(activity.findViewById(R.id.item_help).isShown());
		swipe(0, 150);
		row(0, R.id.layout_delete).performClick();
		activity.onBackPressed();
		assertFalse(activity.findViewById(R.id.dialog_delete_confirmation).isShown());
		assertFalse(activity.isFinishing());
		Launch.click(activity, "Back");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoAddressForTheCountryTheAddScreenOpensAndItsCancelCloses()
			throws Exception {
		open("FR");
		Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	// types a name into the add/edit screen and saves it, then comes back to the list
	private void saveInAddScreen(Intent intent, String firstName) throws Exception {
		ActivityAddAddress add = Launch.show(intent);
		((EditText) add.findViewById(R.id.edittext_first_name)).setText(firstName);
		Launch.click(add, "Save");
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		controller.pause();
		if (intent.getIntExtra("address_to_edit", -1) == -1) {
			shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		}
		controller.resume();
	}

	@Test
	public void addressesAddedAndEditedShowInTheList() throws Exception {
		open("FR");
		saveInAddScreen(shadowOf(activity).getNextStartedActivityForResult().intent, "Eve");
		Launch.click(activity, "Add address");
		saveInAddScreen(shadowOf(activity).getNextStartedActivityForResult().intent, "Max");
		assertEquals(2, rows.getChildCount());
		swipe(0, 150);
		row(0, R.id.layout_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals("Eve", ((EditText) Launch.show(edit).findViewById(
				R.id.edittext_first_name)).getText().toString());
		saveInAddScreen(edit, "Ida");
		assertEquals(2, rows.getChildCount());
		assertEquals("Ida ", name(0));
		assertEquals("Max ", name(1));
	}
}
