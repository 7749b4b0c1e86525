package print.io;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import print.io.beans.productvariants.Address;

/**
 * Activity to add a shipping address, or to edit a saved one
 */
public class ActivityAddAddress extends ActivitySideMenu {

	// the form's fields and the address keys they hold
	private static final int[] FIELDS = { R.id.edittext_first_name,
			R.id.edittext_last_name, R.id.edittext_line1, R.id.edittext_city,
			R.id.edittext_state, R.id.edittext_postal_code,
			R.id.edittext_phone };
	private static final String[] KEYS = { "FirstName", "LastName", "Line1",
			"City", "State", "PostalCode", "Phone" };

	private ArrayList<Address> addresses;

	// saved-list index of the address to edit, -1 to add one
	private int addressToEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		addresses = Address.loadAddresses(this);
		if (addresses == null) {
			addresses = new ArrayList<Address>();
		}
		addressToEdit = getIntent().getIntExtra("address_to_edit", -1);
		if (addressToEdit != -1) {
			Address address = addresses.get(addressToEdit);
			String[] values = { address.getFirstName(), address.getLastName(),
					address.getLine1(), address.getCity(), address.getState(),
					address.getPostalCode(), address.getPhone() };
			for (int i = 0; i < FIELDS.length; i++) {
				((EditText) findViewById(FIELDS[i])).setText(values[i]);
			}
		}
	}

	public void onClickSave(View view) {
		HashMap<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < FIELDS.length; i++) {
			values.put(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText()
					.toString());
		}
		values.put("CountryCode", selectedCountry.getCode());
		Address address = new Address(new JSONObject(values));
		if (addressToEdit == -1) {
			addresses.add(address);
		} else {
			addresses.set(addressToEdit, address);
		}
		Address.saveAddresses(this, addresses);
		setResult(RESULT_OK);
		finish();
	}
}
