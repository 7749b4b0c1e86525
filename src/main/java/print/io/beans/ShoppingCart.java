package print.io.beans;

import java.util.ArrayList;

/**
 * The items the user has put in the cart
 */
public class ShoppingCart {

	private ArrayList<Object> items = new ArrayList<Object>();

	public ArrayList<Object> getItems() {
		return items;
	}
}
