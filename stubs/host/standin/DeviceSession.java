/*
 * Part of the device stand-in: one session of the app on Robolectric, run by Device through
 * JUnit (outside the test suite). It starts the backend stand-in, stores its address in the app's
 * server setting, launches the app and takes the commands from standard input.
 */
package standin;

import android.app.Activity;
import android.content.Intent;

import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.ui.SplashActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceRecorder.class)
public class DeviceSession {

	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	@Test
	public void run() throws Exception {
		Backend backend = Backend.start();
		try {
			WebServiceConstants.saveUrls(backend.fujiUrl(), backend.harmonyUrl(), backend.operationsUrl());
			System.out.println("backend stand-in at " + backend.url() + " (config file " + backend.configUrl() + ")");
			Phone phone = new Phone();
			phone.launch(SplashActivity.class);
			System.out.print(phone.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				if (line.equals("quit")) {
					break;
				}
				try {
					command(phone, line);
				} catch (RuntimeException e) {
					System.out.println("!! " + e);
				}
				System.out.print(phone.screen());
			}
		} finally {
			backend.stop();
		}
	}

	private static void command(Phone phone, String line) {
		List<String> words = new ArrayList<String>();
		Matcher m = WORD.matcher(line);
		int afterId = line.length();
		while (m.find()) {
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
			afterId = words.size() == 2 ? m.end() : afterId;
		}
		String verb = words.get(0);
		switch (verb) {
		case "type":
			String text = line.substring(afterId).trim();
			if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
				text = text.substring(1, text.length() - 1);
			}
			phone.type(words.get(1), text);
			break;
		case "click":
			phone.click(words.get(1));
			break;
		case "item":
			phone.item(words.get(1), Integer.parseInt(words.get(2)));
			break;
		case "tab":
			phone.tab(words.get(1));
			break;
		case "swipe":
			phone.swipe(words.get(1), words.get(2));
			break;
		case "tap":
			phone.tap(words.get(1), Float.parseFloat(words.get(2)), Float.parseFloat(words.get(3)));
			break;
		case "check":
			phone.check(words.get(1));
			break;
		case "hold":
			phone.hold(words.get(1));
			break;
		case "search":
			phone.search(line.substring(line.indexOf(' ') + 1).trim().replaceAll("^\"(.*)\"$", "$1"));
			break;
		case "menu":
			if (!phone.menu(words.get(1))) {
				throw new IllegalArgumentException("no menu item " + words.get(1));
			}
			break;
		case "back":
			phone.back();
			break;
		case "result":
			Intent data = new Intent();
			for (String pair : words.subList(2, words.size())) {
				data.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			String code = words.get(1);
			phone.result(code.equals("OK") ? Activity.RESULT_OK : code.equals("CANCELED") ? Activity.RESULT_CANCELED
					: Integer.parseInt(code), data);
			break;
		case "gps":
			phone.gps(Double.parseDouble(words.get(1)), Double.parseDouble(words.get(2)));
			break;
		case "wait":
			phone.waitFor(Long.parseLong(words.get(1)));
			break;
		case "screen":
			phone.settle();
			break;
		default:
			throw new IllegalArgumentException("unknown command " + verb);
		}
	}
}
