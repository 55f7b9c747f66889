/*
 * Shows the attachments of one operation instance, or of a form when the "isForm" extra is set,
 * fetched by an HTTP request. Each attachment becomes a tappable row; a tap starts a background
 * task that saves the file into the public Downloads directory and then opens it with a viewer
 * chosen from the file extension. A single progress dialog is shared by both steps: it is shown
 * while the list loads and cancelled when it arrives, then shown again for each download and
 * cancelled when that download finishes.
 */
package com.valdanix.mmc.ui.operation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;
import com.valdanix.operation.components.attachment.AttachmentModel;
import com.valdanix.operation.webservice.info.GetAttachmentsInfo;
import com.valdanix.operation.webservice.listener.GetAttachmentsListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AttachmentActivity extends GenericActivity {
	/**
	 * Shared between the list request and every download task, so overlapping downloads show and
	 * cancel the same dialog.
	 */
	private ProgressDialog loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attachments);

		loading = new ProgressDialog(this);
		loading.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		loading.show();

		Intent intent = getIntent();
		// Falls back to -1 when the launching intent carries no id; the value is passed unchanged
		// to the request.
		final int operationInstanceId = intent.getIntExtra(
				"operationInstanceId", -1);
		String displayName = intent
				.getStringExtra("displayName");
		setScreenTitle(displayName);
		// Selects between form and operation-instance attachments in the request info; defaults to
		// false.
		boolean isForm = intent.getBooleanExtra("isForm", false);
		GetAttachmentsInfo info = new GetAttachmentsInfo(operationInstanceId,
				isForm);

		GetAttachmentsListener listener = new GetAttachmentsListener() {

			@Override
			protected void networkRequestSuccess(Object result) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// The listener is expected to deliver an AttachmentModel array; the row text comes
				// from each model's toString.
				AttachmentModel[] attachments = (AttachmentModel[]) result;
				if (attachments.length > 0) {
					final FancyLineItemContainer container = new FancyLineItemContainer(
							vi);
					// Each row's click handler captures its own attachment, so a tap downloads
					// exactly the file shown on that row.
					for (final AttachmentModel attachment : attachments) {
						FancyLineItem item = new FancyLineItem(vi);
						item.setFirstLevelItem(attachment.toString());
						item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// Re-shows the shared dialog; DownloadFileTask.onPostExecute
									// cancels it again.
									loading.show();
									DownloadFileTask downloadTask = new DownloadFileTask(
											attachment);
									downloadTask.execute();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
						container.addLineItem(item);
					}

					// The container comes with a section header and divider, which are hidden
					// because the screen already shows the title.
					LinearLayout layout = container.getLayout();

					// hide the LinearLayout's header
					layout.findViewById(R.id.sectionHeader).setVisibility(
							View.GONE);
					layout.findViewById(R.id.headerDivider).setVisibility(
							View.GONE);

					LinearLayout view = (LinearLayout) findViewById(R.id.container);
					view.addView(layout);

				} else {
					// An empty array shows a toast and adds no list to the layout.
					Toast.makeText(AttachmentActivity.this,
							R.string.no_attachments_found_, Toast.LENGTH_LONG)
							.show();
				}

				// Cancelled in both branches, so the loading dialog never stays up after a
				// successful response.
				loading.cancel();
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();

	}

	/**
	 * Downloads one attachment off the UI thread; doInBackground returns the saved path or null,
	 * and onPostExecute either opens that file or shows an error toast.
	 */
	private class DownloadFileTask extends
			AsyncTask<Void, Integer, String> {
		private final AttachmentModel attachment;

		public DownloadFileTask(AttachmentModel attachment) {
			this.attachment = attachment;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.cancel();
			// The MIME type comes only from the URL's extension, e.g. a URL ending in ".pdf" gives
			// "pdf" and then "application/pdf"; an unknown or missing extension gives null.
			String extension = MimeTypeMap
					.getFileExtensionFromUrl(attachment.url);
			String mimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(extension);
			// Opening needs both a saved file and a known MIME type; otherwise the user sees the
			// "could not be opened" toast.
			if (result != null && mimeType != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(result)), mimeType);
				startActivity(intent);
			} else {
				Toast.makeText(AttachmentActivity.this,
						R.string.this_file_could_not_be_opened_,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String state = Environment.getExternalStorageState();
				// Without mounted external storage nothing is downloaded and null is returned.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					String fullPath = null;

					File downloadDir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					// The server-supplied attachment name is used directly as the file name inside
					// Downloads.
					fullPath = downloadDir + "/" + attachment.name;
					// Rejects names that resolve outside Downloads, e.g. a name starting with
					// "../" canonicalises to the parent directory, so the task returns null.
					if (!isInsideDirectory(downloadDir, new File(fullPath))) {
						return null;
					}

					URL url = new URL(attachment.url);
					URLConnection conection = url.openConnection();
					conection.connect();

					// download the file
					InputStream input = new BufferedInputStream(url
							.openStream());
					OutputStream output = new FileOutputStream(fullPath);

					// Copies in 1 KB chunks until read returns -1 at end of stream.
					byte data[] = new byte[1024];
					int count = 0;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();
					return fullPath;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Compares canonical paths so that "..", "." and symbolic links are resolved before the
		 * prefix test.
		 */
		private boolean isInsideDirectory(File directory, File file)
				throws java.io.IOException {
			String base = directory.getCanonicalPath();
			// The trailing separator stops a sibling that shares the prefix from passing, e.g.
			// "/x/Download" would otherwise accept "/x/Downloads2/f".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
	}

}
