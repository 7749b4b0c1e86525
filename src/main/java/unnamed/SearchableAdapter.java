package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * List adapter whose filter keeps the items that have one of their searched texts containing the
 * typed text
 */
public abstract class SearchableAdapter<T> extends BaseAdapter implements
		Filterable {

	protected Context context;
	private ArrayList<T> items;
	private ArrayList<T> shownItems;

	public SearchableAdapter(Context context, ArrayList<T> items) {
		this.context = context;
		this.items = items == null ? new ArrayList<T>() : items;
		shownItems = this.items;
	}

	// the texts of an item that a search looks in
	protected abstract String[] getSearchedTexts(T item);

	@Override
	public int getCount() {
		return shownItems.size();
	}

	@Override
	public T getItem(int position) {
		return shownItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String search = constraint.toString().toLowerCase();
				ArrayList<T> matches = new ArrayList<T>();
				for (T item : items) {
					for (String text : getSearchedTexts(item)) {
						if (text.toLowerCase().contains(search)) {
							matches.add(item);
							break;
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				shownItems = (ArrayList<T>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
