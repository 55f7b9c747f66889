/*
 * Offers six ways to attach media to an operation: capture a picture, video or audio, or pick an
 * existing audio, picture or video. Each path forwards isForm and operationId to the next
 * activity. Camera captures go through startActivityForResult and onActivityResult, which opens
 * PreviewActivity with the captured path. The picture path lives in AndroidApplicationMessenger's
 * shared tmpImagePath and the video target in fileUri, and both are saved and restored with the
 * instance state so they outlive a recreation of this activity while the camera is in front.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.core.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadActivity extends Activity implements View.OnClickListener {

	private static final String IS_FORM = "isForm";
	private static final String OPERATION_ID = "operationId";
	/**
	 * Type codes for getOutputMediaFile; any other value makes it return null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;

	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Bundle keys for saving fileUri and the shared image path across recreation.
	 */
	private static final String FILE_URI = "fileUri";

	private static final String TMP_IMAGE_PATH = "tmpImagePath";

	public static final int MEDIA_TYPE_AUDIO = 3;

	private static final String TAG = "AttchmentActivity";

	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 201;

	/**
	 * onActivityResult finishes this activity when a result arrives with this request code.
	 */
	public static final int IMAGE_SUBMITTED = 300;

	/**
	 * Read from the intent and forwarded to every child activity.
	 */
	private boolean isForm;

	/** The upload target: the operation instance, or the form's document. */
	private int operationId;

	/**
	 * Output target for video or audio; saved with the instance state because the video result
	 * falls back to it.
	 */
	private Uri fileUri;

	/**
	 * The empty picture file made before the camera starts; _fileUri below is its file Uri, passed
	 * as EXTRA_OUTPUT.
	 */
	private File _photoFile;

	private Uri _fileUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachment);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		String displayName = intent.getStringExtra("displayName");
		isForm = intent.getBooleanExtra(IS_FORM, false);
		// -1 when the caller gave no id.
		operationId = intent.getIntExtra(OPERATION_ID, -1);

		((TextView) findViewById(R.id.titleName)).setText(displayName);

		findViewById(R.id.capturePictureBtn).setOnClickListener(this);
		findViewById(R.id.captureVideoBtn).setOnClickListener(this);
		findViewById(R.id.captureAudioBtn).setOnClickListener(this);
		findViewById(R.id.searchAudioBtn).setOnClickListener(this);
		findViewById(R.id.searchPictureBtn).setOnClickListener(this);
		findViewById(R.id.searchVideoBtn).setOnClickListener(this);
	}

	// Receiving activity result method will be called after closing the camera
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishing does not stop the checks below, which match other request codes.
		if (requestCode == IMAGE_SUBMITTED) {
			finish();
		}

		Log.d(TAG, "onActivityResult requestCode =  " + requestCode);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Successfully captured the image
				// display it in image view
				Intent intent = new Intent(this, PreviewActivity.class);
				intent.putExtra(IS_FORM, isForm).putExtra(OPERATION_ID, operationId);
				// The camera wrote to tmpImagePath, set in onClick or restored in
				// onRestoreInstanceState; the result intent is not read for pictures.
				intent.putExtra("picutreFileUri", AndroidApplicationMessenger.getInstance().tmpImagePath);
				startActivity(intent);

			}
		}
		if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Video captured; take its uri from the result, else from fileUri

				String videoFileUri = null;
				// When neither the result data nor fileUri is available, the preview receives a
				// null video path.
				if (data != null && data.getData() != null) {
					// Some camera apps return no data intent. Then the code falls back to fileUri,
					// where the video button asked the camera to write.
					videoFileUri = data.getData().toString();

				} else if (fileUri != null) {
					videoFileUri = fileUri.toString();
				}

				Intent intent = new Intent(this, PreviewActivity.class);
				intent.putExtra(IS_FORM, isForm).putExtra(OPERATION_ID, operationId);
				intent.putExtra("videoFileUri", videoFileUri);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.capturePictureBtn) {
			String state = Environment.getExternalStorageState();
			// Capture needs mounted external storage; any other state shows a dialog naming it.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// The current time in milliseconds names the file.
				String timeStamp = (new Date().getTime()) + "";
				// Kept in the shared messenger so onActivityResult can read it, and saved with the
				// instance state.
				AndroidApplicationMessenger.getInstance().tmpImagePath = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "Android/data/attachments/files/"
						+ timeStamp + ".jpg";
				_photoFile = new File(AndroidApplicationMessenger.getInstance().tmpImagePath);
				try {
					// The parent folders and empty file are made before the camera writes; a
					// failure is only logged and the capture still starts.
					if (!_photoFile.exists()) {
						_photoFile.getParentFile().mkdirs();
						_photoFile.createNewFile();
					}
				} catch (IOException e) {
					Log.e(TAG, "Could not create file.", e);
				}
				Log.i(TAG, AndroidApplicationMessenger.getInstance().tmpImagePath);
				_fileUri = Uri.fromFile(_photoFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full-size image to this file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, _fileUri);
				startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			} else {

				String message = getString(R.string.external_storeage_sd_card_is_required_);
				AlertDialog.Builder builder = new AlertDialog.Builder(UploadActivity.this);
				builder.setMessage(message + "\n\nCurrent state: " + state).setCancelable(true).create().show();
			}

		} else if (id == R.id.captureAudioBtn) {
			// create new Intent
			Intent intent = new Intent(this, AudioRecordingActivity.class);
			// fileUri gets a new audio Uri, while the recorder receives its own path from
			// getAudioFile, built with the same folder and name pattern.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_AUDIO);
			intent.putExtra("audioUrl", getAudioFile());
			intent.putExtra(IS_FORM, isForm).putExtra(OPERATION_ID, operationId);
			// Started without a result, so returning from recording does not reach
			// onActivityResult.
			startActivity(intent);

		} else if (id == R.id.captureVideoBtn) {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

			// Quality 1 asks the camera for high quality, written to a new file under pictures.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// Null when the pictures folder cannot be created; onActivityResult then depends on
			// the returned data.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

			// start the video capture Intent
			startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
		} else if (id == R.id.searchAudioBtn) {
			Intent intent = new Intent(this, AudioListActivity.class);
			intent.putExtra(IS_FORM, isForm).putExtra(OPERATION_ID, operationId);
			// Request code 1 has no branch in onActivityResult, so the pickers' results are not
			// acted on here.
			startActivityForResult(intent, 1);
		} else if (id == R.id.searchPictureBtn) {
			Intent intent = new Intent(this, ImageListActivity.class);
			intent.putExtra(IS_FORM, isForm).putExtra(OPERATION_ID, operationId);
			startActivityForResult(intent, 1);
		} else if (id == R.id.searchVideoBtn) {
			Intent intent = new Intent(this, VideoListActivity.class);
			intent.putExtra(IS_FORM, isForm).putExtra(OPERATION_ID, operationId);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Get the file url
		String restoredUri = savedInstanceState.getString(FILE_URI);
		if (restoredUri != null) {
			fileUri = Uri.parse(restoredUri);
		}
		String restoredImagePath = savedInstanceState.getString(TMP_IMAGE_PATH);
		if (restoredImagePath != null) {
			AndroidApplicationMessenger.getInstance().tmpImagePath = restoredImagePath;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save file url in bundle
		if (fileUri != null) {
			outState.putString(FILE_URI, fileUri.toString());
		}
		// tmpImagePath lives in a shared singleton, so it is written to the bundle alongside this
		// activity's own fileUri.
		if (AndroidApplicationMessenger.getInstance().tmpImagePath != null) {
			outState.putString(TMP_IMAGE_PATH, AndroidApplicationMessenger.getInstance().tmpImagePath);
		}
	}

	/** Create a file Uri for saving an image, video or audio */
	private static Uri getOutputMediaFileUri(int type) {
		// Returns null when directory creation fails or the type is unknown.
		File mediaFile = getOutputMediaFile(type);
		if (mediaFile == null) {
			return null;
		}
		return Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image, video or audio */
	private static File getOutputMediaFile(int type) {
		// Audio goes under the folder named by R.string.music, everything else under
		// R.string.pictures, both at the external storage root.
		Resources res = MMCApplication.getInstance().getResources();

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), (type == MEDIA_TYPE_AUDIO) ? res.getString(R.string.music) : res.getString(R.string.pictures));
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// mkdirs returning false means the folder could not be made, and the caller gets null.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = null;
		// The yyyyMMdd_HHmmss stamp has one-second resolution; the prefix and extension depend on
		// the type.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "OPIMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "OPVID_" + timeStamp + ".mp4");
		} else if (type == MEDIA_TYPE_AUDIO) {
			mediaFile = new File(mediaStorageDir.getAbsolutePath() + File.separator + "OPAUD_" + timeStamp + ".3gp");
		} else {
			return null;
		}

		return mediaFile;
	}

	private String getAudioFile() {
		// Builds the same path shape as getOutputMediaFile for audio but does not create the
		// folder, and reads the string from this activity's resources.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.music));
		return mediaStorageDir.getAbsolutePath() + File.separator + "OPAUD_" + timeStamp + ".3gp";
	}

	@Override
	protected void onDestroy() {
		OperationDatabaseHelper.getInstance().destroy();
		super.onDestroy();
	}
}
