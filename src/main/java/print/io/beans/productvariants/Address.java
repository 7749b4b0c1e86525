package print.io.beans.productvariants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shipping address; the saved ones are kept as JSON in the app's preferences
 */
public class Address {

	private JSONObject json;

	public Address(JSONObject json) {
		this.json = json;
	}

	public String getFirstName() {
		return json.optString("FirstName");
	}

	public String getLastName() {
		return json.optString("LastName");
	}

	public String getLine1() {
		return json.optString("Line1");
	}

	public String getCity() {
		return json.optString("City");
	}

	public String getState() {
		return json.optString("State");
	}

	public String getPostalCode() {
		return json.optString("PostalCode");
	}

	public String getCountryCode() {
		return json.optString("CountryCode");
	}

	public String getPhone() {
		return json.optString("Phone");
	}

	/**
	 * @return the saved addresses, or null when none have been saved
	 */
	public static ArrayList<Address> loadAddresses(Context context) {
		String saved = preferences(context).getString("addresses", null);
		if (saved == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(saved);
			ArrayList<Address> addresses = new ArrayList<Address>();
			for (int i = 0; i < array.length(); i++) {
				addresses.add(new Address(array.getJSONObject(i)));
			}
			return addresses;
		} catch (JSONException e) {
			return null;
		}
	}

	public static void saveAddresses(Context context,
			ArrayList<Address> addresses) {
		JSONArray array = new JSONArray();
		for (Address address : addresses) {
			array.put(address.json);
		}
		preferences(context).edit().putString("addresses", array.toString())
				.commit();
	}

	// the app's preferences, the ones ActivitySideMenu.getAppPreferences gives
	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
