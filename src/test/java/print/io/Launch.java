/*
 * Starts the app the way the launcher would, builds the screen that the launcher forwards to,
 * waits for its loading dialog to close, and prints that screen's class name and visible texts.
 * The other tests share the helpers here: a JUnit rule that runs the Python API script on port
 * 8080 for each test, a polling wait that drives the main looper, and view-tree helpers that find,
 * click and check screens.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the app under Robolectric as the launcher would, against the API stand-in,
 * and prints the screen it opens with its visible texts. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Rule
	public ApiServer server = new ApiServer();

	@Test
	public void launch() throws Exception {
		Activity launcher = Robolectric.buildActivity(PIOActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
				.setup().get();
		// The launcher only starts another activity, so show builds that activity from the
		// recorded intent to run its own lifecycle.
		Activity screen = show(shadowOf(launcher).getNextStartedActivity());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		System.out.println(screen.getClass().getName());
		for (TextView text : texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text.getText());
		}
	}

	/** stubs/api_server.py on the api_url port while a test runs, once it listens */
	static class ApiServer extends ExternalResource {
		private Process process;

		@Override
		protected void before() throws Exception {
			// Discarding stderr means the unread error output can never block the script.
			process = new ProcessBuilder("python3", "stubs/api_server.py", "8080")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// readLine blocks until the script prints its first line, so before() returns only
			// once the server is up.
			new BufferedReader(new InputStreamReader(process.getInputStream()))
					.readLine();
		}

		@Override
		protected void after() {
			process.destroy();
		}

		void stop() throws InterruptedException {
			process.destroy();
			// Waiting for the exit ensures the port is closed before the test goes on, so later
			// requests fail.
			process.waitFor();
		}
	}

	/** runs the main looper until the condition holds, 10 s at most */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give 10 s at most; the condition is checked before each sleep, so
		// the loop returns at once if it already holds and ends silently when time runs out.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Running the tasks queued on the main looper lets callbacks from background work
			// update the views between checks.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** creates and shows the screen that an intent starts */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T show(Intent intent) throws Exception {
		// The intent must name an explicit component, because the class is loaded from its name.
		return (T) Robolectric.buildActivity(
				(Class<T>) Class.forName(intent.getComponent().getClassName()),
				intent).setup().get();
	}

	/** the text views shown under a view */
	static ArrayList<TextView> texts(View view) {
		ArrayList<TextView> texts = new ArrayList<TextView>();
		// Buttons extend TextView, so they count as well; empty or hidden text views are skipped,
		// and the children are collected depth-first in layout order.
		if (view instanceof TextView && view.isShown()
				&& ((TextView) view).getText().length() > 0) {
			texts.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** checks that a screen finished with RESULT_OK and opened the featured products */
	static void assertOpenedFeaturedProducts(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Robolectric's getNextStartedActivity takes the intent off the activity's queue of
		// started intents.
		assertEquals(ActivityFeaturedProducts.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
	}

	/** clicks the shown text view or button with that text */
	static void click(Activity activity, String text) {
		for (TextView view : texts(activity.getWindow().getDecorView())) {
			// The text must match exactly, and the first match in tree order is clicked.
			if (view.getText().toString().equals(text)) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}
}
