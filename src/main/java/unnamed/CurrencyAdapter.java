package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import print.io.beans.Currency;

/**
 * Rows of currency names and codes, searched by either
 */
public class CurrencyAdapter extends SearchableAdapter<Currency> {

	public CurrencyAdapter(Context context, ArrayList<Currency> currencies) {
		super(context, currencies);
	}

	@Override
	protected String[] getSearchedTexts(Currency currency) {
		return new String[] { currency.getName(), currency.getCode() };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		Currency currency = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(currency
				.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(currency
				.getCode());
		return row;
	}
}
