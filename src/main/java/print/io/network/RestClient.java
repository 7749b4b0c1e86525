package print.io.network;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.beans.Country;
import print.io.beans.Currency;

/**
 * Calls to the shop's REST API, at the api_url setting
 */
public class RestClient {

	public static ArrayList<Country> getAllCountries(Context context,
			String apiKey) throws IOException, JSONException {
		JSONArray array = new JSONArray(get(context, apiKey, "countries"));
		ArrayList<Country> countries = new ArrayList<Country>();
		for (int i = 0; i < array.length(); i++) {
			countries.add(new Country(array.getJSONObject(i)));
		}
		return countries;
	}

	public static JSONObject getUserInfo(Context context, String apiKey)
			throws IOException, JSONException {
		return new JSONObject(get(context, apiKey, "userinfo"));
	}

	public static ArrayList<Currency> getAllCurrencies(Context context,
			String apiKey) throws IOException, JSONException {
		JSONArray array = new JSONArray(get(context, apiKey, "currencies"));
		ArrayList<Currency> currencies = new ArrayList<Currency>();
		for (int i = 0; i < array.length(); i++) {
			currencies.add(Currency.fromJson(array.getJSONObject(i)));
		}
		return currencies;
	}

	/**
	 * @return the products shipped to a country, priced in a currency
	 */
	public static JSONArray getProducts(Context context, String apiKey,
			String countryCode, String currencyCode) throws IOException,
			JSONException {
		return new JSONArray(get(context, apiKey, "products?country="
				+ countryCode + "&currency=" + currencyCode));
	}

	// the body of a GET; an answer other than 2xx throws an HttpResponseException
	private static String get(Context context, String apiKey, String path)
			throws IOException {
		// Plain http only: Android's own org.apache.http.conn.ssl classes hide the ones that
		// httpclient's TLS socket factory needs.
		CloseableHttpClient client = HttpClients
				.custom()
				.setConnectionManager(
						new BasicHttpClientConnectionManager(RegistryBuilder
								.<ConnectionSocketFactory> create()
								.register("http",
										PlainConnectionSocketFactory.INSTANCE)
								.build())).build();
		try {
			HttpGet request = new HttpGet(context.getString(R.string.api_url)
					+ path);
			request.setHeader("ApiKey", apiKey);
			return client.execute(request, new BasicResponseHandler());
		} finally {
			client.close();
		}
	}
}
