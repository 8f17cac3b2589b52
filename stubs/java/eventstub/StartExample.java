/*
 * The README's start example, not a test (the default test run leaves it out). It does the host's
 * part: starts the event backend stand-in (EventServer) on a free port of 127.0.0.1, points the app
 * at it with the "webservice.url" property, launches the launcher screen SignUpActivity under
 * Robolectric, waits until the event list has loaded, prints what the screen shows and stops the
 * server.
 */
package eventstub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvonex.siemens.AppTestRunner;
import com.welvonex.siemens.SignUpActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
@Config(sdk = 35)
public class StartExample {

	@Test
	public void start() throws Exception {
		EventServer server = EventServer.start(0);
		System.setProperty("webservice.url", server.baseUrl());
		try {
			Activity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
			Spinner events = (Spinner) views(activity.getWindow().getDecorView(), Spinner.class).get(0);
			// The event list comes from the server in an AsyncTask; its result is posted to the main looper.
			long end = System.currentTimeMillis() + 20000;
			while (events.getCount() < 2 && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			System.out.println("Screen " + activity.getClass().getSimpleName() + ", server " + server.baseUrl());
			for (View v : views(activity.getWindow().getDecorView(), TextView.class)) {
				TextView t = (TextView) v;
				if (!t.isShown()) {
					continue;
				}
				if (t.getText().length() > 0) {
					System.out.println(t.getClass().getSimpleName() + ": " + t.getText());
				} else if (t.getHint() != null) {
					System.out.println(t.getClass().getSimpleName() + " hint: " + t.getHint());
				}
			}
			for (int i = 0; i < events.getCount(); i++) {
				System.out.println("Event list item: " + events.getItemAtPosition(i));
			}
		} finally {
			server.stop();
			System.clearProperty("webservice.url");
		}
	}

	/** The views of a type in the tree, in layout order. */
	private static List<View> views(View root, Class<?> type) {
		List<View> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
