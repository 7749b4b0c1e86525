package print.io.beans;

import org.json.JSONObject;

/**
 * A country as the API sends it: its name, code and currency
 */
public class Country {

	private JSONObject json;

	public Country(JSONObject json) {
		this.json = json;
	}

	public String getName() {
		return json.optString("Name");
	}

	public String getCode() {
		return json.optString("Code");
	}

	public Currency getCurrency() {
		return Currency.fromJsonString(json.optString("Currency"));
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
