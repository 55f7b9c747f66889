package com.valdanix.mmc.ui.operation.upload;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.app.operations.AndroidOperationComponentFactory;
import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.operation.OnHandleDocId;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.model.OperationComponentFactory;
import com.valdanix.operation.webservice.info.CreateFormInfo;
import com.valdanix.operation.webservice.info.SaveAttachmentInfo;
import com.valdanix.operation.webservice.listener.CreateFormListener;
import com.valdanix.operation.webservice.listener.SaveAttachmentListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Base of the screens that show one picture, video or recording and upload it. The target is the
 * operation instance in the "operationId" extra, or for forms the selected form's document, which
 * is created first when it does not exist yet.
 */
public class GenericPreviewActivity extends GenericActivity implements OnHandleDocId {

	private static final String IS_FORM = "isForm";

	/**
	 * The result that the media lists take as "uploaded": they redraw their rows and stay open.
	 */
	private static final int RESULT_UPLOADED = 103;

	@Inject FormsLibraryModel formLibraryModel;

	/**
	 * From the "isForm" extra; a missing extra means an operation.
	 */
	protected boolean isForm;

	/**
	 * The file waiting for the form's document id.
	 */
	private String pendingPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as false, an operation upload.
		isForm = getIntent().getBooleanExtra(IS_FORM, false);
		addRefreshOption = false;
		addDashOption = false;
	}

	/**
	 * Sends the file at path (a file path, or a content:// or file:// URI) as an attachment. The
	 * screen closes with RESULT_UPLOADED once the server has it.
	 */
	protected void doUpload(String path, boolean isForm) {
		if (isForm) {
			// The form's document id may only arrive later from a network callback, so the path
			// waits here.
			pendingPath = path;
			setDocIdPriorToSave(formLibraryModel.selectedForm);
		} else {
			AndroidOperationComponentFactory factory = (AndroidOperationComponentFactory) OperationComponentFactory.getInstance();
			// A missing "operationId" extra is sent as instance -1.
			upload(path, factory.operationId, getIntent().getIntExtra("operationId", -1), false);
		}
	}

	public void setDocIdPriorToSave(Form selectedForm) {
		// A documentId of -1 or below means the document has not been created yet.
		if (selectedForm.documentId > -1) {
			onDocIdFound(selectedForm.documentId);
		} else {
			onDocIdNotFound(selectedForm);
		}
	}

	/**
	 * Creates the form's document and keeps its id on the form, so later saves reuse it.
	 */
	public void onDocIdNotFound(final Form f) {
		CreateFormListener listener = new CreateFormListener(this) {
			@Override
			protected void networkRequestSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					public void run() {
						int documentId = (Integer) result;
						// The id is kept on the form so the next upload skips creating the
						// document.
						f.documentId = documentId;
						onDocIdFound(documentId);
					}
				});
			}
		};
		listener.showSendMessage(getString(R.string.uploading_attachment_to_server_));
		new HttpNetworkRequest(new CreateFormInfo(f.id), listener).submitRequest();
	}

	public void onDocIdFound(int docId) {
		// For forms, the form id takes the operation id's place, the document id is the instance,
		// and the form flag is true.
		upload(pendingPath, formLibraryModel.selectedForm.id, docId, true);
	}

	/**
	 * Reads and encodes the file off the main thread, then posts it. On success the file name is
	 * recorded for the instance, which is how the media lists mark it uploaded.
	 */
	private void upload(final String path, final int opId, final int instanceId, final boolean form) {
		// The name is taken before the thread starts. The success handler stores it, and
		// getExtension uses it.
		final String fileName = getFileName(path);
		final SaveAttachmentListener listener = new SaveAttachmentListener(this, fileName) {
			@Override
			protected void networkRequestSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The stored name is the one the server returned.
						OperationDatabaseHelper.getInstance().insert(opId, instanceId, (String) result);
						Toast.makeText(GenericPreviewActivity.this, R.string.attachment_sent_to_server_successfully_, Toast.LENGTH_LONG).show();
						setResult(RESULT_UPLOADED);
						finish();
					}
				});
			}

			@Override
			protected void networkRequestFail(Exception fault) {
				closeSendMessage();
				AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.cannot_send_attachment), fault.getMessage());
			}
		};
		listener.showSendMessage(getString(R.string.uploading_attachment_to_server_));

		// The whole file is held in memory, and Base64 adds a third, so 3 MB is sent as about 4 MB
		// of text.
		new Thread(new Runnable() {
			public void run() {
				try {
					String base64 = Base64.encodeToString(readFile(path), Base64.NO_WRAP);
					final SaveAttachmentInfo info = new SaveAttachmentInfo(opId, instanceId, DataFacade.getInstance().getUser(), base64,
							getExtension(path, fileName), form);
					// The request is built off the main thread but submitted on it.
					runOnUiThread(new Runnable() {
						public void run() {
							new HttpNetworkRequest(info, listener).submitRequest();
						}
					});
				} catch (IOException e) {
					Log.e(TAG, "Cannot read " + path, e);
					listener.closeSendMessage();
					AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.cannot_send_attachment),
							getString(R.string.cannot_send_this_attachment_to_server_check_the_file_or_recapture_and_try_again_));
				}
			}
		}).start();
	}

	/**
	 * A URI (content:// or file://) goes through the content resolver; anything else is a path.
	 */
	private static boolean isUri(String path) {
		// Only the scheme prefix is checked. Any other string is opened as a file path.
		return path.startsWith("content:") || path.startsWith("file:");
	}

	private byte[] readFile(String path) throws IOException {
		InputStream in = isUri(path) ? getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
		// The content resolver may return null instead of throwing.
		if (in == null) {
			throw new IOException("No stream for " + path);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * The last path segment, as the media lists match it; for a content URI the provider's display
	 * name, which is the file name of a media store entry.
	 */
	private String getFileName(String path) {
		if (path.startsWith("content:")) {
			Cursor c = null;
			try {
				c = getContentResolver().query(Uri.parse(path), new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
				// A null display name falls back to the URI's last segment.
				if (c != null && c.moveToFirst() && c.getString(0) != null) {
					return c.getString(0);
				}
			} catch (Exception e) {
				Log.e(TAG, "No display name for " + path, e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return Uri.parse(path).getLastPathSegment();
		}
		// For a plain path the last segment is the file name, so "/sdcard/a/b.3gp" gives "b.3gp".
		return isUri(path) ? Uri.parse(path).getLastPathSegment() : Uri.fromFile(new File(path)).getLastPathSegment();
	}

	/**
	 * The extension without its dot, from the file name or else from the content type.
	 */
	private String getExtension(String path, String fileName) {
		// Only the last dot counts: "clip.MP4" gives "mp4" and "a.tar.gz" gives "gz". With no dot,
		// a URI's MIME type is tried; otherwise the result is "".
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot >= 0) {
			return fileName.substring(dot + 1).toLowerCase(Locale.US);
		}
		String type = isUri(path) ? getContentResolver().getType(Uri.parse(path)) : null;
		String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
		return extension == null ? "" : extension;
	}
}
