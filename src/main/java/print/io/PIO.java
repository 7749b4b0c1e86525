package print.io;

/**
 * What the host app hands to the shop
 */
public class PIO {

	// the product the host app opens the shop with, -1 for none
	private static int productIdFromApp = -1;

	public static int getProductIdFromApp() {
		return productIdFromApp;
	}

	public static void setProductIdFromApp(int productId) {
		productIdFromApp = productId;
	}
}
