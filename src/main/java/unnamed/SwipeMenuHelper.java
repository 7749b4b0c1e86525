package unnamed;

import android.widget.RelativeLayout;

public class SwipeMenuHelper {

	/**
	 * put a swiped row back in place
	 */
	public static void closeSwipeMenu(RelativeLayout swipeLayout) {
		swipeLayout.setX(0);
	}
}
