package print.io;

import android.os.Bundle;

/**
 * The featured products, opened once a country or currency is chosen
 */
public class ActivityFeaturedProducts extends ActivitySideMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_featured_products);
	}
}
