/*
 * Drives the upload component of operation instance 9001 on the phone after logging in, and checks
 * each upload path on the screens, in the backend store's record of that operation and in the
 * local attachments table. Each test starts with the component freshly shown, and the attachments
 * helper that all four tests reach through getInstance() is torn down after each one. Three tests
 * follow the UI paths: a camera photo, a picked picture, and recorded and picked audio. They read
 * back the operation's "uploads" array, whose order and generated names depend on upload order
 * within the test. The last test works on the attachments table directly.
 */
package com.valdanix.mmc.ui.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.app.operations.UploadComponent;
import com.valdanix.mmc.ui.OnThePhone;
import com.valdanix.mmc.ui.operation.upload.AudioRecordingActivity;
import com.valdanix.mmc.ui.operation.upload.PreviewActivity;
import com.valdanix.mmc.ui.operation.upload.UploadActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.DeviceRecorder;

/**
 * An operation's upload component: a photo taken, a picture picked from the device, audio recorded
 * or picked; each is previewed, uploaded to the operation and then listed as uploaded.
 */
@Config(shadows = DeviceRecorder.class)
public class UploadTest extends OnThePhone {

	@Before
	public void openUpload() {
		readAllMessages();
		login("mark", "mark1");
		// As the "upload" row of the landing page of mark's opening checklist does.
		new UploadComponent("Shelf photos", 9001).show();
		// Lets the phone finish opening the component's screen, so the first clicks and title
		// checks see it.
		phone.settle();
	}

	@After
	public void closeAttachments() {
		OperationDatabaseHelper.getInstance().destroy();
	}

	private JSONArray uploads() {
		// Finds the operation record by the same instance id passed to UploadComponent;
		// optJSONArray gives null until something is uploaded, so reading an entry then fails with
		// a NullPointerException.
		return backend.store().find("operations", "instanceId", "9001").optJSONArray("uploads");
	}

	/** The list row that shows the text, as the screen prints it. */
	private String row(String text) {
		// Matches only the quoted text, e.g. row("Voice note.3gp") finds a line holding "\"Voice
		// note.3gp\"". Returns the first match, or null, so a chained endsWith then throws instead
		// of failing an assertion.
		for (String line : phone.screen().split("\n")) {
			if (line.contains('"' + text + '"')) {
				return line;
			}
		}
		return null;
	}

	@Test
	public void aPhotoTakenIsPreviewedAndUploadedToTheOperation() throws Exception {
		assertEquals("Shelf photos", text("titleName"));
		phone.click("Take a picture");
		// A real 64x48 JPEG, handed back as the camera result through the "file" extra, so the
		// preview and upload have actual bytes.
		File photo = File.createTempFile("shelf", ".jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		phone.result(Activity.RESULT_OK, new Intent().putExtra("file", photo.getPath()));
		assertTrue(phone.top() instanceof PreviewActivity);
		assertEquals("Picture preview", text("titleName"));
		phone.click("Upload");
		assertEquals("Attachment sent to the server successfully.", phone.toast());
		assertTrue(phone.top() instanceof UploadActivity);
		JSONObject upload = uploads().getJSONObject(0);
		// The first upload of the instance is named upload1.jpg. Its stored bytes must equal the
		// file exactly, so the image is sent unchanged.
		assertEquals("upload1.jpg", upload.getString("name"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) upload.get("bytes"));
		// The attachments table keys on the bare file name of the messenger's temporary image
		// path, not the full path.
		assertTrue(OperationDatabaseHelper.getInstance().exists(new File(AndroidApplicationMessenger.getInstance().tmpImagePath).getName()));
	}

	@Test
	public void aPicturePickedFromTheDeviceIsUploadedAndListedAsUploaded() throws Exception {
		phone.click("Choose a picture");
		assertEquals("Photos", text("titleName"));
		// Before uploading, the chosen row's last column is "-". After the upload it reads
		// "Uploaded", while another row stays "-", so only the picked picture is marked.
		assertTrue(row("Mar 05, 2026").endsWith("\"-\""));
		phone.click("Mar 05, 2026");
		phone.click("Upload");
		assertTrue(row("Mar 05, 2026").endsWith("\"Uploaded\""));
		assertTrue(row("Mar 02, 2026").endsWith("\"-\""));
		// The picked picture is read from the camera folder under external storage, and the upload
		// must carry its bytes unchanged.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_20260305_164000.jpg");
		assertArrayEquals(Files.readAllBytes(picture.toPath()), (byte[]) uploads().getJSONObject(0).get("bytes"));
	}

	@Test
	public void audioRecordedOrPickedIsUploaded() throws Exception {
		phone.click("Record audio");
		phone.click("Start recording");
		// Waits three seconds of recording time, which the duration text then shows as 0:03.
		phone.waitFor(3000);
		phone.click("Stop recording");
		assertTrue(text("recordingText").startsWith("Duration: 0:03"));
		phone.click("Upload");
		// The name counter is per operation instance, and the extension follows the media kind.
		assertEquals("upload1.3gp", uploads().getJSONObject(0).getString("name"));
		assertTrue(phone.top() instanceof UploadActivity);

		phone.click("Choose a recording");
		// In the recordings list, the picked file sits at index [1] and is not yet uploaded. Index
		// [0] is the recording just uploaded, whose generated name starts with OPAUD_ and is
		// already marked Uploaded.
		assertTrue(row("Voice note.3gp").endsWith("\"-\""));
		assertTrue(row("Voice note.3gp").contains("[1]"));
		assertTrue(row("Uploaded").contains("[0] \"OPAUD_"));
		phone.click("Voice note.3gp");
		assertTrue(phone.top() instanceof AudioRecordingActivity);
		assertEquals("Recording preview", text("titleName"));
		phone.click("Upload");
		assertTrue(row("Voice note.3gp").endsWith("\"Uploaded\""));
		// The second upload is appended at index 1, and the counter continues to upload2.
		assertEquals("upload2.3gp", uploads().getJSONObject(1).getString("name"));
	}

	@Test
	public void theAttachmentsTableKeepsAFileNameOnceForTheFirstInstance() {
		OperationDatabaseHelper attachments = OperationDatabaseHelper.getInstance();
		assertFalse(attachments.exists("shelf.jpg"));
		// The same file name is inserted for two instances. Only one row may exist, and it keeps
		// the first instance, 9001, so the second insert neither adds nor replaces.
		attachments.insert(301, 9001, "shelf.jpg");
		attachments.insert(302, 9002, "shelf.jpg");
		assertTrue(attachments.exists("shelf.jpg"));
		Cursor c = attachments.getReadableDatabase().rawQuery("SELECT instance_id FROM attachments WHERE file_name = ?", new String[] { "shelf.jpg" });
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(9001, c.getInt(0));
		c.close();
	}
}
