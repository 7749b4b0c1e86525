package print.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the screen the user should start on
 */
public class PIOActivity extends ActivitySideMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startAppropriateActivity(this);
		finish();
	}

	/**
	 * open the country screen while no country has been chosen, else the featured products
	 */
	public static void startAppropriateActivity(Activity activity) {
		if (selectedCountry == null) {
			activity.startActivity(new Intent(activity, ActivityCountry.class));
		} else {
			activity.startActivity(new Intent(activity,
					ActivityFeaturedProducts.class));
		}
	}
}
