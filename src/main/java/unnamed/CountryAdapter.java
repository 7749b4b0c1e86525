package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import print.io.beans.Country;

/**
 * Rows of country names, searched by name
 */
public class CountryAdapter extends SearchableAdapter<Country> {

	// row height in px
	private int rowHeight;

	/**
	 * @param size
	 *            - row height in dp
	 */
	public CountryAdapter(Context context, ArrayList<Country> countries,
			int size) {
		super(context, countries);
		rowHeight = (int) (size * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected String[] getSearchedTexts(Country country) {
		return new String[] { country.getName() };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
			row.getLayoutParams().height = rowHeight;
		}
		row.setText(getItem(position).getName());
		return row;
	}
}
