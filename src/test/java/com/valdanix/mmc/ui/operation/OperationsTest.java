/*
 * Runs the manager account's operations screens, then tests AndroidOperationComponentFactory on
 * its own. Before each test the GPS manager's location fields are cleared, external storage is
 * marked mounted, messages are read and the Operations tab is opened. The UI tests open an inbox
 * task, tap a component row and compare the screen, the started intent or a written file with what
 * the backend store holds. Task 9001 is the opening checklist and 9002 the weekly store audit;
 * details() reads a task's operation record by instance id.
 */
package com.valdanix.mmc.ui.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.app.operations.AndroidOperationComponentFactory;
import com.valdanix.mmc.app.operations.AttachmentComponent;
import com.valdanix.mmc.app.operations.GpsComponent;
import com.valdanix.mmc.app.operations.MemoComponent;
import com.valdanix.mmc.app.operations.PunchComponent;
import com.valdanix.mmc.app.operations.SurveyComponent;
import com.valdanix.mmc.app.operations.UploadComponent;
import com.valdanix.mmc.ui.MapViewActivity;
import com.valdanix.mmc.ui.OnThePhone;
import com.valdanix.operation.model.OperationComponent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * mark's operations: the inbox, an operation's components (memo, attachments, GPS, punch) and
 * marking it complete; then the component factory that builds the rows.
 */
public class OperationsTest extends OnThePhone {

	@Before
	public void openTheInbox() {
		// GPSManager is a shared singleton, so without this reset its location fields would carry
		// over from an earlier test.
		GPSManager.getManager().locationManager = null;
		GPSManager.getManager().curLocation = null;
		// The attachment download writes into the public Downloads directory of external storage,
		// so the storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		readAllMessages();
		login("mark", "mark1");
		phone.tab("Operations");
	}

	private JSONObject details(int instanceId) {
		return backend.store().find("operations", "instanceId", String.valueOf(instanceId));
	}

	private static String due(JSONObject item) {
		// Formats the .NET due date as the inbox row shows it; a due of 3 March 2026 at 9:05
		// becomes "Mar 3 26 09:05".
		return new SimpleDateFormat("MMM d yy HH:mm").format(DateParser.parseDotNetDateTime(item.optString("due")));
	}

	@Test
	public void theInboxListsTheOpenTasksWithStatusAndDueDateAndSortsThem() throws Exception {
		JSONObject audit = backend.store().find("inbox", "instanceId", "9002");
		// The audit's priority is changed in the store, and leaving and reopening the tab reloads
		// the inbox with it.
		audit.put("priorityId", 3);
		phone.tab("Home");
		phone.tab("Operations");
		String screen = phone.screen();
		assertTrue(screen.contains("spinnerInbox Spinner\n    [0] \"All\"\n    [1] \"Mark Manager\""));
		assertTrue(screen.contains("[0] \"Opening checklist\" \"" + due(backend.store().find("inbox", "instanceId", "9001")) + "\"\n"
				+ "    [1] \"Weekly store audit\" \"" + due(audit) + "\"\n"));
		ListView list = (ListView) phone.top().findViewById(android.R.id.list);
		TextView unread = (TextView) list.getAdapter().getView(0, null, list).findViewById(com.valdanix.mmc.core.R.id.name);
		TextView read = (TextView) list.getAdapter().getView(1, null, list).findViewById(com.valdanix.mmc.core.R.id.name);
		// Row views come straight from the list adapter; masking with BOLD checks only the bold
		// bit, and a null typeface on the second row counts as not bold.
		assertEquals(Typeface.BOLD, unread.getTypeface().getStyle() & Typeface.BOLD);
		assertEquals(0, read.getTypeface() == null ? 0 : read.getTypeface().getStyle() & Typeface.BOLD);

		phone.item("spinnerInboxFilter", 1);
		// Filter position 1 leaves only the audit, position 2 only the checklist.
		assertTrue(phone.screen().contains("[0] \"Weekly store audit\""));
		phone.item("spinnerInboxFilter", 2);
		assertTrue(phone.screen().contains("[0] \"Opening checklist\""));
	}

	@Test
	public void theDashboardsOperationsButtonOpensTheInbox() {
		phone.tab("Home");
		phone.click("Operations");
		assertEquals(InboxActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("\"Weekly store audit\""));
	}

	@Test
	public void aTaskOpensToOneRowPerComponent() {
		phone.click("Opening checklist");
		assertEquals(LandingPageActivity.class, phone.top().getClass());
		assertEquals("Opening checklist", text("titleName"));
		assertTrue(phone.screen().contains("listItemValue TextView \"Opening memo\"\n  arrow ImageButton\n"
				+ "  listItemValue TextView \"Store plans\"\n  arrow ImageButton\n"
				+ "  listItemValue TextView \"GPS\"\n  arrow ImageButton\n"
				+ "  listItemValue TextView \"Shift punch\"\n  arrow ImageButton\n"
				+ "  listItemValue TextView \"Opening survey\"\n  arrow ImageButton\n"
				+ "  listItemValue TextView \"Photos\"\n  arrow ImageButton\n"
				+ "  - Button \"Mark as complete\"\n"));
	}

	@Test
	public void aTaskMarkedCompleteLeavesTheOpenList() throws Exception {
		phone.click("Opening checklist");
		phone.click("Mark as complete");
		assertEquals("The operation will be removed from your inbox. Do you wish to continue?", dialogText());
		phone.click("Yes");
		assertEquals("This operation has been completed successfully.", phone.toast());
		assertEquals(InboxActivity.class, phone.top().getClass());
		String screen = phone.screen();
		assertFalse(screen.contains("Opening checklist"));
		assertTrue(screen.contains("[0] \"Weekly store audit\""));
		// Completion is recorded on the task's inbox record, not only by its disappearing from the
		// list.
		assertTrue(backend.store().find("inbox", "instanceId", "9001").getBoolean("completed"));
	}

	@Test
	public void theMemoShowsTheOperationsHtml() throws Exception {
		phone.click("Opening checklist");
		phone.click("Opening memo");
		assertEquals(MemoActivity.class, phone.top().getClass());
		assertEquals("Opening memo", text("titleName"));
		// The memo URL is the operations base URL plus operation/Memo/Html/ and the instance id.
		assertEquals(backend.operationsUrl() + "operation/Memo/Html/9001", phone.top().getIntent().getStringExtra("memoUrl"));
		WebView page = (WebView) phone.view("webview");
		// The page loads asynchronously, so this polls up to 50 times, 100 ms apart, about 5
		// seconds in all, until loadDataWithBaseURL has been called.
		for (int i = 0; i < 50 && shadowOf(page).getLastLoadDataWithBaseURL() == null; i++) {
			phone.waitFor(100);
		}
		assertEquals(details(9001).getString("memo"), shadowOf(page).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void theAttachmentsAreListedAndOneIsDownloaded() throws Exception {
		phone.click("Opening checklist");
		phone.click("Store plans");
		assertEquals(AttachmentActivity.class, phone.top().getClass());
		String screen = phone.screen();
		assertTrue(screen.contains("listItem1 TextView \"Opening checklist\""));
		assertTrue(screen.contains("listItem1 TextView \"Floor plan\""));
		phone.click("Floor plan");
		// The download is handed to another app as a VIEW intent for a text file; its content must
		// equal attachment 1's content in the store.
		assertTrue(phone.screen().contains("started outside the app: Intent { act=android.intent.action.VIEW dat=file:///... typ=text/plain }"));
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "floor-plan.txt");
		assertEquals(details(9001).getJSONArray("attachments").getJSONObject(1).getString("content"),
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void theCurrentLocationIsSubmittedFromTheMap() throws Exception {
		// The location is set before the map opens, so the map centres there at zoom 16 and the
		// submitted point carries the same coordinates.
		phone.gps(59.33, 18.06);
		phone.click("Opening checklist");
		phone.click("GPS");
		assertEquals(MapViewActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("mapview MapView at 59.33,18.06 zoom 16"));
		phone.click("locationSubmit");
		assertEquals("GPS location submitted successfully.", phone.toast());
		JSONArray gps = details(9001).getJSONArray("gps");
		assertEquals(1, gps.length());
		assertEquals(59.33, gps.getJSONObject(0).getDouble("latitude"), 1e-9);
		assertEquals(18.06, gps.getJSONObject(0).getDouble("longitude"), 1e-9);
	}

	@Test
	public void aPunchForAnOperationCarriesTheLocationAndShowsAsPunchedIn() throws Exception {
		phone.gps(59.33, 18.06);
		phone.click("Opening checklist");
		phone.click("Shift punch");
		assertEquals(OperationPunchActivity.class, phone.top().getClass());
		assertEquals("No previous punches", text("punchStatusText"));
		phone.click("punch");
		assertEquals("Punch submitted successfully", phone.toast());
		JSONObject punch = details(9001).getJSONArray("punches").getJSONObject(0);
		assertEquals(59.33, punch.getDouble("latitude"), 1e-9);
		assertEquals(18.06, punch.getDouble("longitude"), 1e-9);
		String at = DateFormatSetting.DATE_AND_TIME_FORMAT.format(DateParser.parseDotNetDateTime(punch.getString("sent")));
		// Once punched, the status text carries the stored sent time in DATE_AND_TIME_FORMAT and
		// the button turns to Punch out.
		assertEquals("Punched in at " + at, text("punchStatusText"));
		assertEquals("Punch out", text("punch"));
	}

	// ---- the rules

	@Test
	public void theOperationFactoryBuildsAComponentForEachNameWithItsLabel() throws Exception {
		Map<String, Class<?>> kinds = Map.of("upload", UploadComponent.class, "survey", SurveyComponent.class, "memo",
				MemoComponent.class, "gps", GpsComponent.class, "punch", PunchComponent.class, "attachment",
				AttachmentComponent.class);
		AndroidOperationComponentFactory factory = new AndroidOperationComponentFactory();
		for (Map.Entry<String, Class<?>> kind : kinds.entrySet()) {
			OperationComponent built = factory.createComponent(new JSONObject().put("name", kind.getKey()).put("label", "My " + kind.getKey()),
					301, 9001);
			assertEquals(kind.getValue(), built.getClass());
			// Every display name is the label passed in except for gps, whose display name is GPS.
			assertEquals("gps".equals(kind.getKey()) ? "GPS" : "My " + kind.getKey(), built.getDisplayName());
		}
	}

	@Test
	public void theOperationFactoryBuildsNothingForAnUnknownOrMissingName() throws Exception {
		AndroidOperationComponentFactory factory = new AndroidOperationComponentFactory();
		// An unknown name and a missing name both give null.
		assertNull(factory.createComponent(new JSONObject().put("name", "video").put("label", "Video"), 301, 9001));
		assertNull(factory.createComponent(new JSONObject().put("label", "Nameless"), 301, 9001));
	}
}
