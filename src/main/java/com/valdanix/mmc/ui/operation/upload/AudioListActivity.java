package com.valdanix.mmc.ui.operation.upload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.GenericActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the audio of the external store newest first, with name, date, size and upload status per
 * row, and opens the tapped recording in AudioRecordingActivity to play and upload it. It works
 * like ImageListActivity, but audio has no thumbnail, so its rows show the file name instead.
 */
public class AudioListActivity extends GenericActivity {

	private static final String IS_FORM = "isForm";

	/**
	 * Request code of the recording screen. As in ImageListActivity, its result 103 (uploaded)
	 * redraws the rows, and any other result closes this list.
	 */
	private static final int PREVIEW_REQUEST = 300;
	/**
	 * 103 means the recording was uploaded.
	 */
	private static final int RESULT_UPLOADED = 103;

	Cursor audioCursor;
	ListView audioList;
	int audio_column_index, audio_column_name, audio_column_date, audio_column_size;
	private boolean isForm;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isForm = getIntent().getBooleanExtra(IS_FORM, false);

		setContentView(R.layout.media_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		addRefreshOption = false;
		addDashOption = false;
		setScreenTitle(R.string.recordings);

		initCursor();
		audioList = (ListView) findViewById(android.R.id.list);
		audioList.setAdapter(new AudioAdapter(this));
		audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map one-to-one onto this cursor, so moving it to the tapped position makes
				// the reads below return the tapped recording.
				audioCursor.moveToPosition(position);
				Intent intent = new Intent(getApplicationContext(), AudioRecordingActivity.class);
				// operationId is -1 when this screen was started without one.
				intent.putExtra(IS_FORM, isForm).putExtra("operationId", getIntent().getIntExtra("operationId", -1));
				intent.putExtra("audioUrl", audioCursor.getString(audio_column_index));
				startActivityForResult(intent, PREVIEW_REQUEST);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is tested first, so 103 from any request redraws. Any other result from the
		// recording screen, including back, closes the list.
		if (resultCode == RESULT_UPLOADED) {
			audioList.invalidateViews();
		} else if (requestCode == PREVIEW_REQUEST) {
			finish();
		}
	}

	/**
	 * All audio on the external store, newest first. DATE_ADDED is in seconds.
	 */
	private void initCursor() {
		String[] what = { MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DISPLAY_NAME,
				MediaStore.Audio.AudioColumns.DATE_ADDED, MediaStore.Audio.AudioColumns.SIZE };
		// A null selection lists every audio item. The activity manages the cursor's lifecycle.
		audioCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, what, null, null, MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC");
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is missing from
		// the result.
		audio_column_index = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA);
		audio_column_name = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
		audio_column_date = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED);
		audio_column_size = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
	}

	/**
	 * Rows of media_item over the cursor.
	 */
	private class AudioAdapter extends ResourceCursorAdapter {

		public AudioAdapter(Context context) {
			// Flag 0 asks for no automatic requery.
			super(context, R.layout.media_item, audioCursor, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			ViewHolder holder = new ViewHolder();
			holder.nameT = (TextView) view.findViewById(R.id.name);
			holder.dateT = (TextView) view.findViewById(R.id.date);
			holder.sizeT = (TextView) view.findViewById(R.id.size);
			holder.statusT = (TextView) view.findViewById(R.id.status);
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder holder = (ViewHolder) view.getTag();
			String path = cursor.getString(audio_column_index);
			// With a null path, fName stays null and the status shows "-".
			String fName = path == null ? null : Uri.fromFile(new File(path)).getLastPathSegment();
			String name = cursor.getString(audio_column_name);
			// The display name is shown when present, otherwise the file name.
			holder.nameT.setText(name != null ? name : fName);

			// Dates use US month names whatever the device locale. DATE_ADDED is in seconds, hence
			// the * 1000L. The size below is truncated KiB: 1023 bytes show as 0, and 1,536,000
			// bytes show as 1500.
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
			holder.dateT.setText(formatter.format(new Date(cursor.getLong(audio_column_date) * 1000L)));
			// Whole KiB, as in the picture list.
			holder.sizeT.setText(cursor.getLong(audio_column_size) / 1024 + "");

			// Uploads are recorded by file name, the last segment of the path.
			boolean exists = fName != null && OperationDatabaseHelper.getInstance().exists(fName);
			// invalidateViews in onActivityResult rebinds the rows, so this status is looked up
			// again after an upload.
			holder.statusT.setText(exists ? getString(R.string.uploaded) : "-");
		}
	}

	private class ViewHolder {
		TextView nameT;
		TextView dateT;
		TextView sizeT;
		TextView statusT;
	}
}
