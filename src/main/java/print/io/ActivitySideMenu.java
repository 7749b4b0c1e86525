package print.io;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.ShoppingCart;
import print.io.network.RestClient;

/**
 * Base of every screen: the app's settings and caches, and the side menu that opens the Country,
 * Currency and Shipping address screens
 */
public class ActivitySideMenu extends Activity {

	// screens the side menu opens, in the order of its items
	private static final Class<?>[] MENU_SCREENS = { ActivityCountry.class,
			ActivityCurrency.class, ActivityChooseShippingAddress.class };
	private static final int[] MENU_TITLES = { R.string.menu_country,
			R.string.menu_currency, R.string.menu_shipping_address };

	public static Country selectedCountry;
	public static ShoppingCart shoppingCart = new ShoppingCart();
	// products of the selected country in the saved currency
	public static JSONArray cachedProducts;
	public static JSONObject cachedProductDetails;

	public ArrayList<Country> countries;
	// true from onResume to onPause
	public boolean isActivityRunning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String country = getAppPreferences().getString("country", null);
		if (selectedCountry == null && country != null) {
			try {
				selectedCountry = new Country(new JSONObject(country));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityRunning = true;
	}

	@Override
	protected void onPause() {
		isActivityRunning = false;
		super.onPause();
	}

	public SharedPreferences getAppPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public String getApiKey() {
		return getString(R.string.api_key);
	}

	protected void saveCountry() {
		getAppPreferences().edit()
				.putString("country", selectedCountry.toString()).commit();
	}

	protected void saveCurrency() {
	}

	/**
	 * load the products of the selected country in the saved currency
	 * 
	 * @return false when the request fails
	 */
	protected boolean reloadData() {
		try {
			Currency currency = Currency.fromJsonString(getAppPreferences()
					.getString("currency", ""));
			cachedProducts = RestClient.getProducts(this, getApiKey(),
					selectedCountry.getCode(), currency.getCode());
			getAppPreferences().edit()
					.putString("products_all", cachedProducts.toString())
					.commit();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU_TITLES.length; i++) {
			menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, MENU_SCREENS[item.getItemId()]));
		return true;
	}

	public void onClickOk(View v) {
		View help = findViewById(R.id.item_help);
		if (help != null) {
			help.setVisibility(View.GONE);
		}
	}

	public void onClickHelp(View v) {
		View help = findViewById(R.id.item_help);
		if (help != null) {
			help.setVisibility(View.VISIBLE);
		}
	}

	public void onClickClearText(View v) {
		((EditText) findViewById(R.id.edittext_search)).setText("");
	}
}
