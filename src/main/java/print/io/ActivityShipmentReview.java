package print.io;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import print.io.beans.productvariants.Address;

/**
 * Review of the shipment to the address chosen from the list
 */
public class ActivityShipmentReview extends ActivitySideMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipment_review);
		// "choosen_address" counts only the addresses of the selected country
		ArrayList<Address> countryAddresses = new ArrayList<Address>();
		for (Address address : Address.loadAddresses(this)) {
			if (address.getCountryCode().equalsIgnoreCase(
					selectedCountry.getCode())) {
				countryAddresses.add(address);
			}
		}
		Address address = countryAddresses.get(getIntent().getIntExtra(
				"choosen_address", 0));
		((TextView) findViewById(R.id.textview_address)).setText(address
				.getFirstName() + " " + address.getLastName() + "\n"
				+ address.getLine1() + "\n" + address.getCity() + ", "
				+ address.getState() + " " + address.getPostalCode() + "\n"
				+ selectedCountry.getName() + "\n" + address.getPhone());
	}
}
