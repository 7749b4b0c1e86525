package print.io.beans;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A currency; its JSON form is the one the API sends and the one saved under "currency"
 */
public class Currency {

	private String name;
	private String code;
	private String format;

	public Currency(String name, String code, String format) {
		this.name = name;
		this.code = code;
		this.format = format;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	/**
	 * @return the currency read from its JSON, or null when the JSON can't be read
	 */
	public static Currency fromJsonString(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	public static Currency fromJson(JSONObject object) throws JSONException {
		return new Currency(object.getString("Name"), object.getString("Code"),
				object.optString("Format"));
	}

	@Override
	public String toString() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Name", name);
		map.put("Code", code);
		map.put("Format", format);
		return new JSONObject(map).toString();
	}
}
