/*
 * The device stand-in: runs the app on Robolectric, in place of a phone, against the backend
 * stand-in. It starts the backend, points the app's server setting at it, starts the launcher
 * activity and prints each screen; it reads commands from standard input, one a line:
 *   type ID TEXT | click ID | click "TEXT" | item ID N | tab N | tab "LABEL" | check ID | check "TEXT"
 *   hold ID | hold "TEXT" | search TEXT | swipe ID left|right
 *   menu "TITLE" | back | result CODE [KEY=VALUE...] | gps LAT LON | wait MS | screen | quit
 * A '#' starts a comment. Run it with stubs/device.
 */
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Device {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(DeviceSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("device stopped: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
