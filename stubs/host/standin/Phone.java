/*
 * Part of the device stand-in: the phone around the app on Robolectric. Robolectric records each
 * started activity but starts none; this keeps the screen stack as a phone would (started
 * screens, results, cleared tasks, the tab host's activities), lets the app's background work
 * settle after each step, acts on the screen as a user would and prints what it shows.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.maps.MapView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class Phone {

	private static final long STEP_MS = 20;
	private static final long QUIET_MS = 300;
	private static final long LONGEST_MS = 20000;

	/** One screen of the stack, and the screen that asked it for a result. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Activity caller;
		int requestCode = -1;
		Map<Integer, ActivityController<? extends Activity>> tabs = new HashMap<Integer, ActivityController<? extends Activity>>();
		int tab = -1;

		Activity activity() {
			return controller.get();
		}
	}

	private final List<Screen> stack = new ArrayList<Screen>();
	private final AtomicInteger working = new AtomicInteger();
	private int toastsSeen;
	private Activity externalCaller;
	private Intent externalIntent;
	private int externalRequest;
	private final StringBuilder events = new StringBuilder();

	public Phone() {
		// The user has allowed the app the location, as the first punch with GPS asks on a phone.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// AsyncTask.execute runs the tasks one at a time, in order.
		// The maps add-on that the app looks for is here, as its stand-in.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemSharedLibraryName("com.google.android.maps");
		Gallery.install();
		final ExecutorService threads = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			working.incrementAndGet();
			threads.execute(() -> {
				try {
					command.run();
				} finally {
					working.decrementAndGet();
				}
			});
		});
	}

	/** Opens a screen, as the launcher or another app would. */
	public void open(Class<? extends Activity> screen) {
		start(new Intent(RuntimeEnvironment.getApplication(), screen), null, -1);
		settle();
	}

	/**
	 * Starts the launcher screen and waits until it has handed over to the next one.
	 */
	public void launch(Class<? extends Activity> launcher) {
		start(new Intent(RuntimeEnvironment.getApplication(), launcher), null, -1);
		long end = System.currentTimeMillis() + LONGEST_MS;
		while ((top() == null || top().getClass() == launcher) && System.currentTimeMillis() < end) {
			step();
			sleep(STEP_MS);
		}
		settle();
	}

	/** The screen that the user acts on: the top screen, or its current tab's screen. */
	public Activity top() {
		if (stack.isEmpty()) {
			return null;
		}
		Screen screen = stack.get(stack.size() - 1);
		ActivityController<? extends Activity> child = screen.tabs.get(screen.tab);
		return child != null ? child.get() : screen.activity();
	}

	/** The top screen of the stack itself, a tab host where there is one. */
	public Activity topScreen() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
	}

	/**
	 * Runs the main looper and waits for background requests until nothing has happened for a
	 * while.
	 */
	public void settle() {
		long end = System.currentTimeMillis() + LONGEST_MS;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			boolean busy = step();
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
				return;
			}
			sleep(STEP_MS);
		}
	}

	/** Lets the given time pass on the device's clock, with the app's timers and requests. */
	public void waitFor(long ms) {
		for (long passed = 0; passed < ms; passed += QUIET_MS) {
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(QUIET_MS, ms - passed)));
			if (working.get() > 0) {
				settle();
			}
		}
		settle();
	}

	/**
	 * One round: runs what is due on the main looper, then follows the screens' starts and
	 * finishes. Returns true when anything was still going on.
	 */
	private boolean step() {
		boolean busy = working.get() > 0 || !ShadowLooper.shadowMainLooper().isIdle();
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(STEP_MS));
		busy |= followTabs();
		busy |= followStarts();
		busy |= followFinishes();
		busy |= Gallery.scan();
		// A progress dialog shows while the app works on its own threads, which the executor does not see.
		busy |= dialog() instanceof ProgressDialog;
		return busy;
	}

	private boolean followTabs() {
		if (stack.isEmpty() || !(topScreen() instanceof TabActivity)) {
			return false;
		}
		Screen screen = stack.get(stack.size() - 1);
		TabHost host = ((TabActivity) screen.activity()).getTabHost();
		int current = host.getCurrentTab();
		if (current < 0 || current == screen.tab) {
			return false;
		}
		ActivityController<? extends Activity> old = screen.tabs.get(screen.tab);
		if (old != null) {
			old.pause();
		}
		ActivityController<? extends Activity> child = screen.tabs.get(current);
		if (child == null) {
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			child = build(content);
			screen.tabs.put(current, child);
			child.setup();
		} else {
			child.resume();
		}
		shadowOf((TabActivity) screen.activity()).setCurrentActivity(child.get());
		screen.tab = current;
		return true;
	}

	/**
	 * Robolectric keeps one list of started screens for the whole app, without the screen that
	 * asked: as on a phone, that is the one in front.
	 */
	private boolean followStarts() {
		boolean busy = false;
		IntentForResult started;
		while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			start(started.intent, top(), started.requestCode);
			busy = true;
		}
		return busy;
	}

	private boolean followFinishes() {
		boolean busy = false;
		for (int i = stack.size() - 1; i >= 0 && i < stack.size(); i--) {
			Screen screen = stack.get(i);
			Activity activity = screen.activity();
			boolean childFinished = false;
			for (ActivityController<? extends Activity> child : screen.tabs.values()) {
				childFinished |= child.get().isFinishing();
			}
			if (activity.isFinishing() || childFinished) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				close(screen);
				if (screen.caller != null && screen.requestCode >= 0 && !screen.caller.isFinishing()) {
					deliver(screen.caller, screen.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				if (wasTop && !stack.isEmpty()) {
					resume(stack.get(stack.size() - 1));
				}
				busy = true;
			}
		}
		return busy;
	}

	private static void deliver(Activity caller, int requestCode, int resultCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
	}

	private void start(Intent intent, Activity caller, int requestCode) {
		// An intent with no component is not resolved to a screen as Android would resolve it;
		// nothing starts, and it is only noted in the events. When a result was asked for,
		// result() answers it later.
		if (intent.getComponent() == null) {
			events.append("started outside the app: ").append(intent).append('\n');
			if (requestCode >= 0) {
				externalCaller = caller;
				externalRequest = requestCode;
				externalIntent = intent;
			}
			return;
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
			for (Screen asking : stack) {
				if (asking.activity() == caller) {
					caller = asking.caller;
					requestCode = asking.requestCode;
				}
			}
		}
		// On Android FLAG_ACTIVITY_CLEAR_TASK is ignored unless FLAG_ACTIVITY_NEW_TASK is also
		// set; here it clears the whole stack on its own.
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				close(stack.remove(stack.size() - 1));
			}
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// On Android a standard screen found this way, without FLAG_ACTIVITY_SINGLE_TOP in the
			// intent, is finished and created anew; here the screen found always stays and gets
			// the intent through onNewIntent.
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).activity().getClass().getName().equals(intent.getComponent().getClassName())) {
					while (stack.size() > i + 1) {
						close(stack.remove(stack.size() - 1));
					}
					Screen found = stack.get(i);
					found.controller.newIntent(intent);
					resume(found);
					return;
				}
			}
		}
		if (!stack.isEmpty()) {
			Screen below = stack.get(stack.size() - 1);
			// On Android the screen below is also stopped once the new screen covers it; here it
			// is only paused. Its onStop runs only when it closes, and coming back to it calls
			// neither onRestart nor onStart.
			pause(below);
		}
		Screen screen = new Screen();
		screen.controller = build(intent);
		screen.caller = caller;
		screen.requestCode = requestCode;
		stack.add(screen);
		screen.controller.setup();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> build(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no such screen: " + intent.getComponent(), e);
		}
	}

	private void pause(Screen screen) {
		ActivityController<? extends Activity> child = screen.tabs.get(screen.tab);
		if (child != null && !child.get().isFinishing()) {
			child.pause();
		}
		if (!screen.activity().isFinishing()) {
			screen.controller.pause();
		}
	}

	private void resume(Screen screen) {
		screen.controller.resume();
		ActivityController<? extends Activity> child = screen.tabs.get(screen.tab);
		if (child != null) {
			child.resume();
		}
	}

	private void close(Screen screen) {
		for (ActivityController<? extends Activity> child : screen.tabs.values()) {
			child.pause().stop().destroy();
		}
		screen.controller.pause().stop().destroy();
	}

	/* ---- what a user does ---- */

	/**
	 * Puts the text into a field, or sets a date picker ("yyyy-MM-dd"), a time picker ("HH:mm")
	 * or a rating bar.
	 */
	public void type(String id, String text) {
		View view = view(id);
		if (view instanceof RatingBar) {
			((RatingBar) view).setRating(Float.parseFloat(text));
		} else if (view instanceof DatePicker) {
			String[] date = text.split("-");
			((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		} else if (view instanceof TimePicker) {
			String[] time = text.split(":");
			((TimePicker) view).setHour(Integer.parseInt(time[0]));
			((TimePicker) view).setMinute(Integer.parseInt(time[1]));
		} else {
			((TextView) view).setText(text);
		}
		settle();
	}

	/** Clicks a view by its id, or whatever shows the text: a button, a list row, a menu item. */
	public void click(String idOrText) {
		Dialog dialog = dialog();
		View found = dialog != null ? find(dialog.getWindow().getDecorView(), idOrText) : null;
		if (found == null && dialog == null) {
			found = find(top().getWindow().getDecorView(), idOrText);
		}
		if (found != null) {
			clickable(found).performClick();
		} else if (!clickRow(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), idOrText)
				&& (dialog != null || !menu(idOrText))) {
			throw new IllegalArgumentException("nothing shows " + idOrText);
		}
		settle();
	}

	/** The view that takes a tap on this one: itself, or the first clickable view around it. */
	private static View clickable(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				return v;
			}
		}
		return view;
	}

	/** Picks row n of a list, or item n of a spinner. */
	public void item(String id, int n) {
		AdapterView<?> list = (AdapterView<?>) view(id);
		if (list instanceof AbsSpinner) {
			list.setSelection(n);
		} else {
			list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
		}
		settle();
	}

	/** Swipes a finger across the view: "left" moves it right to left, "right" left to right. */
	public void swipe(String id, String direction) {
		View view = view(id);
		float from = direction.equals("left") ? 300 : 100;
		float to = direction.equals("left") ? 100 : 300;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 50, 0));
		settle();
	}

	/** Touches the view at a point (in dp from its top left), as a finger on a drawn grid. */
	public void tap(String id, float x, float y) {
		View view = view(id);
		float dp = view.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * dp, y * dp, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x * dp, y * dp, 0));
		settle();
	}

	/** Ticks or unticks a check box by its id, or the check box in the list row that shows the text. */
	public void check(String idOrText) {
		View box;
		try {
			box = view(idOrText);
		} catch (IllegalArgumentException noSuchId) {
			Object[] row = findRow(dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(), idOrText);
			box = row != null ? checkableIn(rowView((AdapterView<?>) row[0], (Integer) row[1])) : null;
		}
		if (box == null) {
			throw new IllegalArgumentException("no check box " + idOrText);
		}
		box.performClick();
		settle();
	}

	/** Long-presses a view by its id or text, or the list row that shows the text. */
	public void hold(String idOrText) {
		View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
		View found = find(root, idOrText);
		Object[] row = found == null ? findRow(root, idOrText) : null;
		if (found != null) {
			found.performLongClick();
		} else if (row != null && ((AdapterView<?>) row[0]).getOnItemLongClickListener() != null) {
			AdapterView<?> list = (AdapterView<?>) row[0];
			int i = (Integer) row[1];
			list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, i), i, list.getAdapter().getItemId(i));
		} else {
			throw new IllegalArgumentException("nothing to hold shows " + idOrText);
		}
		settle();
	}

	/**
	 * Types the text into the search dialog that the screen opened (onSearchRequested) and sends
	 * it: an ACTION_SEARCH intent with the query to the screen, if the manifest makes it
	 * searchable. As on a phone, a singleTop screen on top of the stack takes it as a new intent;
	 * otherwise (a tab's screen, or not singleTop) a new screen starts with it.
	 */
	public void search(String query) {
		Activity activity = top();
		// The query always goes to the class of the screen in front; on Android a screen can
		// instead name another searchable screen in its manifest to take the search.
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(activity, activity.getClass()).putExtra(SearchManager.QUERY, query);
		ActivityInfo info;
		try {
			info = activity.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (info.metaData == null || !info.metaData.containsKey("android.app.searchable")) {
			throw new IllegalArgumentException(activity.getClass().getSimpleName() + " is not searchable");
		}
		if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && activity == topScreen()) {
			stack.get(stack.size() - 1).controller.newIntent(intent);
		} else {
			start(intent, null, -1);
		}
		settle();
	}

	/** The list below the root with a row that shows the text, and the row's position; null if none. */
	private static Object[] findRow(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (texts(list.getAdapter().getView(i, null, list)).contains('"' + text + '"')) {
					return new Object[] { list, i };
				}
			}
			return null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Object[] row = findRow(((ViewGroup) view).getChildAt(i), text);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	/** A row as the list shows it when it is laid out, else as its adapter makes it. */
	private static View rowView(AdapterView<?> list, int position) {
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	private static View checkableIn(View view) {
		if (view instanceof Checkable && view.getVisibility() == View.VISIBLE) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View box = checkableIn(((ViewGroup) view).getChildAt(i));
			if (box != null) {
				return box;
			}
		}
		return null;
	}

	public void tab(String indexOrLabel) {
		TabHost host = ((TabActivity) topScreen()).getTabHost();
		if (indexOrLabel.matches("\\d+")) {
			host.setCurrentTab(Integer.parseInt(indexOrLabel));
		} else {
			host.setCurrentTabByTag(indexOrLabel);
		}
		settle();
	}

	/** Chooses an item of the screen's options menu; false when it has none by that title. */
	public boolean menu(String title) {
		Activity activity = top();
		RoboMenu menu = new RoboMenu(activity);
		// Android creates the options menu once per screen and then only prepares it again before
		// showing it; here every call creates it anew, so onCreateOptionsMenu runs each time an
		// item is chosen.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) {
				activity.onOptionsItemSelected(item);
				settle();
				return true;
			}
		}
		return false;
	}

	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.cancel();
		} else {
			topScreen().onBackPressed();
		}
		settle();
	}

	/**
	 * Answers the outside screen (camera, gallery, recorder) that the app last asked for a result.
	 * A "file" extra names a file that the screen answers with, the host's or else one of the
	 * device's storage (DCIM/Camera/...): a camera asked for an EXTRA_OUTPUT writes it there; the
	 * answer's data is that URI, else the file's.
	 */
	public void result(int code, Intent data) {
		String file = data == null ? null : data.getStringExtra("file");
		if (file != null) {
			Path source = Files.exists(Paths.get(file)) ? Paths.get(file) : Environment.getExternalStorageDirectory().toPath().resolve(file);
			Uri output = externalIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try {
				data.setData(Uri.fromFile(output != null ? Files.copy(source, Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING)
						.toFile() : source.toRealPath().toFile()));
			} catch (IOException e) {
				throw new IllegalArgumentException("cannot answer with the file " + file + ": " + e);
			}
		}
		deliver(externalCaller, externalRequest, code, data);
		settle();
	}

	public void gps(double latitude, double longitude) {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(5);
			location.setTime(System.currentTimeMillis());
			shadowOf(locations).simulateLocation(location);
		}
		settle();
	}

	/* ---- what the screen shows ---- */

	/** The dialog in front, if one shows. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && !ownerGone(shown.get(i))) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A dialog whose screen has closed is gone with it, as its window is on a phone. */
	private static boolean ownerGone(Dialog dialog) {
		Context context = dialog.getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity && ((Activity) context).isDestroyed();
	}

	/**
	 * The view of the screen, or of the dialog in front, with that id name; else one without an
	 * id, by its class name or by the label before it (byName).
	 */
	public View view(String id) {
		Dialog dialog = dialog();
		View found = dialog != null ? byId(dialog.getWindow().getDecorView(), id) : null;
		if (found == null) {
			found = byId(top().getWindow().getDecorView(), id);
		}
		if (found == null && dialog != null) {
			found = byName(dialog.getWindow().getDecorView(), id);
		}
		if (found == null) {
			found = byName(top().getWindow().getDecorView(), id);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + id);
		}
		return found;
	}

	/** The text of the latest toast, or null. */
	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Everything shown: the screen's name, its tabs, views, lists, dialogs and new toasts. */
	public String screen() {
		StringBuilder out = new StringBuilder(events);
		events.setLength(0);
		Activity activity = top();
		if (activity == null) {
			return out.append("(no screen: the app has closed)\n").toString();
		}
		if (topScreen() instanceof TabActivity) {
			TabHost host = ((TabActivity) topScreen()).getTabHost();
			out.append("== ").append(topScreen().getClass().getSimpleName()).append(" tabs:");
			List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
			for (int i = 0; i < specs.size(); i++) {
				String label = '"' + shadowOf(specs.get(i)).getIndicatorLabel() + '"';
				out.append(' ').append(i == host.getCurrentTab() ? "[" + label + "]" : label);
			}
			out.append('\n');
		}
		out.append("== ").append(activity.getClass().getSimpleName()).append('\n');
		print(activity.getWindow().getDecorView(), out, "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("-- dialog\n");
			print(dialog.getWindow().getDecorView(), out, "  ");
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			out.append("-- toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
			toastsSeen = ShadowToast.shownToastCount();
		}
		return out.toString();
	}

	private void print(View view, StringBuilder out, String indent) {
		if (!view.isShown()) {
			return;
		}
		String id = idName(view);
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
		String image = view instanceof ImageView && view.isClickable() && id == null ? imageName(view) : null;
		if (id != null || (text != null && text.length() > 0) || image != null || input(view)) {
			out.append(indent).append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
			if (image != null) {
				out.append(" [").append(image).append(']');
			}
			if (text != null) {
				out.append(" \"").append(text.replace("\n", " / ")).append('"');
			}
			if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
				out.append(" hint \"").append(((EditText) view).getHint()).append('"');
			}
			if (view instanceof RatingBar) {
				out.append(" rating ").append(((RatingBar) view).getRating()).append(" of ").append(((RatingBar) view).getNumStars());
			}
			if (!view.isEnabled()) {
				out.append(" (disabled)");
			}
			if (view instanceof Checkable && ((Checkable) view).isChecked()) {
				out.append(" (checked)");
			}
			if (view instanceof MapView) {
				Object controller = ((MapView) view).getController();
				out.append(" at ").append((Object) ReflectionHelpers.getField(controller, "center")).append(" zoom ")
						.append((Object) ReflectionHelpers.getField(controller, "zoom"));
			}
			if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
				out.append(" ").append(shadowOf((WebView) view).getLastLoadedUrl());
			}
			out.append('\n');
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				out.append(indent).append("  [").append(i).append("] ").append(texts(adapter.getView(i, null, list)))
						.append(list instanceof ListView && ((ListView) list).isItemChecked(i) ? " (checked)" : "").append('\n');
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), out, indent);
			}
		}
	}

	/** The texts that a row or an indicator shows, joined. */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('"').append(((TextView) view).getText().toString().replace("\n", " / ")).append("\" ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static String idName(View view) {
		// Only the app's own resource ids have names to show.
		if ((view.getId() >>> 24) != 0x7f) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The name of the picture that a view shows, for buttons that show no words. */
	private static String imageName(View view) {
		Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		picture = picture != null ? picture : view.getBackground();
		int resource = picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
		return resource == 0 ? null : view.getResources().getResourceEntryName(resource);
	}

	private static View byId(View view, String id) {
		if ((id.equals(idName(view)) || view.isClickable() && id.equals(imageName(view))) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = byId(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A view that the user fills in or sets, printed even when it is empty and has no id. */
	private static boolean input(View view) {
		return view instanceof EditText || view instanceof RatingBar || view instanceof DatePicker || view instanceof TimePicker;
	}

	/**
	 * A shown view without an id, by the class name that it is printed with (the first one), or
	 * else the first input or clickable view after the text that shows the label and takes no tap.
	 */
	private static View byName(View root, String name) {
		List<View> shown = new ArrayList<View>();
		inOrder(root, shown);
		for (View view : shown) {
			if (idName(view) == null && name.equals(view.getClass().getSimpleName())) {
				return view;
			}
		}
		boolean afterLabel = false;
		for (View view : shown) {
			if (afterLabel && (input(view) || view.isClickable())) {
				return view;
			}
			afterLabel |= view instanceof TextView && name.equals(((TextView) view).getText().toString()) && !clickable(view).isClickable();
		}
		return null;
	}

	/** The shown views below the root in the order that the screen prints them. */
	private static void inOrder(View view, List<View> out) {
		if (!view.isShown()) {
			return;
		}
		out.add(view);
		for (int i = 0; view instanceof ViewGroup && !(view instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++) {
			inOrder(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/**
	 * A shown view with that id name, or a shown text view that shows the text: the first that
	 * takes a tap, else the view after it that byName finds, else the first.
	 */
	private static View find(View root, String idOrText) {
		View found = byId(root, idOrText);
		if (found != null) {
			return found;
		}
		List<View> shown = new ArrayList<View>();
		byText(root, idOrText, shown);
		for (View view : shown) {
			if (clickable(view).isClickable()) {
				return view;
			}
		}
		View named = byName(root, idOrText);
		return named != null ? named : shown.isEmpty() ? null : shown.get(0);
	}

	private static void byText(View root, String text, List<View> found) {
		List<View> shown = new ArrayList<View>();
		inOrder(root, shown);
		for (View view : shown) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				found.add(view);
			}
		}
	}

	/** Clicks the first list row, below the root, whose texts include the text. */
	private static boolean clickRow(View view, String text) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (texts(row).contains('"' + text + '"')) {
					View part = clickableIn(row, text);
					if (part != null) {
						part.performClick();
					} else {
						list.performItemClick(row, i, list.getAdapter().getItemId(i));
					}
					return true;
				}
			}
			return false;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickRow(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A part of a list row that takes its own taps and shows the text, if the row has one. */
	private static View clickableIn(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.isClickable() ? view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View part = clickableIn(((ViewGroup) view).getChildAt(i), text);
				if (part != null) {
					return part;
				}
				if (view.isClickable() && texts(((ViewGroup) view).getChildAt(i)).contains('"' + text + '"')) {
					return view;
				}
			}
		}
		return null;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
