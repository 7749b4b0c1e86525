/*
 * Lets the user pick a shipping country from a searchable list that a background thread fetches,
 * then saves that choice and its currency before moving on. onCreate starts the fetch, which also
 * reads user info to decide which country to preselect, and posts a result code to
 * countryLoadHandler on the UI thread. That handler fills the list and may ask the user to confirm
 * the detected country. Confirming, tapping a country, or accepting the change warning all go
 * through reloadCountries, which saves the choice, drops cached products and reports through
 * finishHandler, which opens the next screen or cancels.
 */
package print.io;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.network.RestClient;

import unnamed.CountryAdapter;
import unnamed.Logger;
import unnamed.LoadingDialog;

public class ActivityCountry extends ActivitySideMenu {

	// Handler for finishing the activity
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 4) // if data was successfully reloaded
			{
				loadingDialog.dismiss();
				getAppPreferences().edit().putBoolean("play_video", false).commit();
				// A product id other than -1 from the host app sends the user to the screen chosen
				// for it; otherwise the featured products list opens.
				if (PIO.getProductIdFromApp() != -1) {
					PIOActivity.startAppropriateActivity(ActivityCountry.this);
				} else {
					Intent intent = new Intent(ActivityCountry.this,
							ActivityFeaturedProducts.class);
					startActivity(intent);
				}
				// Both branches end the activity; the caller learns from the result code whether
				// the reload worked, RESULT_OK here and RESULT_CANCELED below.
				setResult(RESULT_OK);
				finish();
			} else// if not
			{
				loadingDialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	};
	private LoadingDialog loadingDialog;
	protected Currency currency;
	private ListView countryList;
	private EditText searchField;

	/**
	 * Forces the soft keyboard open and marks the search box selected before focus is requested.
	 */
	public void onClickSearch(View v) {
		// show soft input
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		findViewById(R.id.edittext_search).setSelected(true);
		// request focus after the edit text has been laid out
		findViewById(R.id.edittext_search).post(new Runnable() {

			@Override
			public void run() {
				findViewById(R.id.edittext_search).requestFocus();
			}
		});

	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// filter data in adapter when search box's text is changed
			CountryAdapter adapter = (CountryAdapter) countryList.getAdapter();
			if (adapter != null) {
				// Android's Filter runs asynchronously, so the list updates after the filter
				// finishes rather than inside this callback.
				adapter.getFilter().filter(s);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private View notificationDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country);
		notificationDialog = findViewById(R.id.dialog_please_try_again);
		loadingDialog = new LoadingDialog(ActivityCountry.this);
		loadingDialog.show();

		countryList = (ListView) findViewById(R.id.listview_choose_country);
		countryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// when a country is selected save it to memory
						Country curCountry = (Country) countryList
								.getAdapter().getItem(position);
						if (curCountry != null) {
							// products_all is cleared on every valid tap, before the cart check,
							// so the stored product list is emptied even when the change still
							// waits for the user's confirmation.
							getAppPreferences().edit()
									.putString("products_all", "")
									.commit();
							// The change applies at once when nothing was chosen before, the same
							// country is tapped again, or the cart is empty. Otherwise the user is
							// warned first; for example, switching to a different country with two
							// items in the cart shows change_country_notification.
							if (selectedCountry == null || curCountry.getCode().equals(selectedCountry.getCode()) || shoppingCart.getItems().size() <= 0) {
								selectedCountry = curCountry;
								currency = selectedCountry.getCurrency();
								loadingDialog.show();
								reloadCountries();
							} else {
								((TextView) notificationDialog
										.findViewById(R.id.textview_please_try_again))
										.setText(R.string.change_country_notification);
								notificationDialog.setVisibility(View.VISIBLE);
								// The new country and currency are held in memory but not saved
								// yet; onClickOk later sees the warning text and calls
								// reloadCountries to save and apply them.
								selectedCountry = curCountry;
								currency = selectedCountry.getCurrency();
							}
						}

					}
				});

		searchField = (EditText) findViewById(R.id.edittext_search);
		searchField.addTextChangedListener(searchWatcher);
		searchField
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Hide soft input when search is pressed
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchField.getWindowToken(), 0);
						return true;
					}
				});
		getIntent().getIntExtra("request_code", -1);
		// Both network calls run off the UI thread, and results reach the UI only through
		// countryLoadHandler. arg1 ends as 2 if a call throws, 3 if the data loaded but no country
		// matched, and 1 with arg2 as the list index when one did.
		new Thread() {
			@Override
			public void run() {
				Message m = new Message();
				m.arg1 = 2; // 2 by default

				try {
					countries = RestClient.getAllCountries(ActivityCountry.this,
							getApiKey());
					// if all countries were successfully loaded
					Collections.sort(countries, new Comparator<Country>() {
						@Override
						public int compare(Country object1, Country object2) {
							return object1.getName().compareTo(
									object2.getName());
						}
					});
					JSONObject info = RestClient
							.getUserInfo(ActivityCountry.this,
									getApiKey()); // get user information
					String code = null;

					// With no earlier choice, the user-info response supplies the country code and
					// currency, and that currency is saved at once. Otherwise the saved currency
					// string wins, and the selected country's own currency is the fallback.
					if (selectedCountry == null) {
						// get current country from user info
						code = info.optString("CountryCode").toUpperCase();
						currency = new Currency(
								info.optString("CurrencyName"),
								info.optString("CurrencyCode"),
								info.optString("CurrencyFormat"));
						saveCurrency();
					} else {
						code = selectedCountry.getCode().toUpperCase();
						currency = Currency.fromJsonString(getAppPreferences()
								.getString("currency", ""));
						if (currency == null) {
							currency = selectedCountry.getCurrency();
						}
					}

					Logger.log("Current code = " + code);
					Logger.log("Currency:" + currency.toString());
					m.arg1 = 3; // no matching country found yet

					if (code != null) {
						// The loop does not stop at a match, so if several entries share the code
						// the last one wins. selectedCountry is replaced by the instance from the
						// freshly loaded list.
						for (int i = 0; i < countries.size(); i++) {
							Country country = countries.get(i);
							if (country.getCode().equalsIgnoreCase(code)) {

								selectedCountry = country;
								m.arg1 = 1; // mark that it was successfully
											// loaded
								m.arg2 = i; // save position of that country
											// in list
							}
						}
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				countryLoadHandler.sendMessage(m);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Detaches the watcher so it stops filtering countryList once the activity is destroyed.
		searchField.removeTextChangedListener(searchWatcher);
		super.onDestroy();
	}

	@Override
	protected void saveCurrency() {
		getAppPreferences().edit()
				.putString("currency", currency.toString())
				.commit();
	}

	private Handler countryLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the activity stopped running are ignored, so no views of a
			// closing screen are touched.
			if (isActivityRunning) {
				// The value given to CountryAdapter depends on screen size: 30 for small, 50 for
				// normal, and 70 for any other size class, such as large.
				int dpi = 70;

				int screenSize = getResources().getConfiguration().screenLayout
						& Configuration.SCREENLAYOUT_SIZE_MASK;
				if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					dpi = 50;
				}
				if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					dpi = 30;
				}
				loadingDialog.dismiss();
				countryList.setAdapter(new CountryAdapter(
						ActivityCountry.this, countries, dpi));
				// Clears any filter typed while the list was loading; setText runs only when text
				// is present.
				if (!searchField.getText().toString().equals("")) {
					searchField.setText("");
				}
				// The adapter is set even when countries is null, and the retry notification is
				// then shown instead of the confirmation.
				if (countries == null) {
					((TextView) notificationDialog
							.findViewById(R.id.textview_please_try_again))
							.setText(R.string.please_try_again);
					notificationDialog.setVisibility(View.VISIBLE);// if not,
																	// show
																	// please
																	// try again
				} else if (msg.arg1 == 1) // else show alert for the matched country
				{
					Log.d("Handler", "name: " + countries.get(msg.arg2).getName());
					// Asks the user to confirm the detected country. onClickYes hides this dialog
					// and reloads; onClickNo only hides it, leaving the list for a manual choice.
					findViewById(R.id.layout_dialog)
							.setVisibility(View.VISIBLE);
					TextView country = (TextView) findViewById(R.id.textview_shipping_to);
					country.setText(getString(R.string.shipping_to, countries.get(
							msg.arg2).getName()));
				}
			}
		}
	};

	@Override
	public void onClickClearText(View v) {
		searchField.setText("");
	}

	public void onClickYes(View v) {
		findViewById(R.id.layout_dialog).setVisibility(View.GONE);
		loadingDialog.show();
		reloadCountries();
	}
	
	/**
	 * Does nothing unless both a country and a currency are set. It saves both, then clears
	 * cachedProducts and cachedProductDetails so product data is fetched again for the new choice.
	 */
	private void reloadCountries() {
		if (selectedCountry != null && currency != null) {
			saveCountry();
			saveCurrency();
			cachedProducts = null;
			cachedProductDetails = null;
			// Data is reloaded on a background thread only when the cart holds items. If
			// reloadData returns false, the message keeps arg1 0 and cancels.
			if (shoppingCart.getItems().size()>0){
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						Message m = new Message();
						if (reloadData()) {
							m.arg1 = 4;
						}
						finishHandler.sendMessage(m);
					}
				});
				t.start();	
			} else {
				Message m = new Message();
				m.arg1 = 4;
				finishHandler.sendMessage(m);
			}
		}
	}
	
	public void onClickNo(View v) {
		findViewById(R.id.layout_dialog).setVisibility(View.GONE);
	}

	@Override
	public void onClickOk(View v) {
		// Hides the notification if it is visible, then reloads only when its text is the
		// change-country warning, so dismissing a please-try-again message does not start a
		// reload.
		if (notificationDialog.isShown()) {
			notificationDialog.setVisibility(View.GONE);
		}
		
		if (((TextView) notificationDialog
				.findViewById(R.id.textview_please_try_again))
				.getText().toString().equals(getString(R.string.change_country_notification))) {
			loadingDialog.show();
			reloadCountries();			
		}		
		
		super.onClickOk(v);
	}									
}
