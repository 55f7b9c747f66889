/*
 * Shows a picture or plays a video from paths passed in the intent and, on the submit button,
 * hands the path to doUpload together with isForm. onCreate only reads the two extras and wires
 * the views; onResume chooses what to show each time the screen comes back. When both paths are
 * set, the video branch runs second and takes the title and visibility, and submit also prefers
 * the video.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valdanix.mmc.core.R;

public class PreviewActivity extends GenericPreviewActivity implements android.view.View.OnClickListener {

	private static final String TAG = "PreviewActivity";

	private ImageView imageView;
	private VideoView videoView;
	private String videoFileUri;
	private String pictureFileUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preview);

		final Intent intent = getIntent();

		videoFileUri = intent.getStringExtra("videoFileUri");
		// The key spelling matches the one ImageListActivity and UploadActivity send.
		pictureFileUri = intent.getStringExtra("picutreFileUri");

		imageView = (ImageView) findViewById(R.id.pictureView);
		videoView = (VideoView) findViewById(R.id.videoView);
		Button submitButton = (Button) findViewById(R.id.submitButton);

		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pictureFileUri != null) {
			videoView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// Decoded again from the file on every resume, sampled down against a 400 by 400
			// target to limit memory.
			imageView.setImageBitmap(decodeSampledBitmap(400, 400));
			String picturePreview = getString(R.string.picture_preview);
			((TextView) findViewById(R.id.titleName)).setText(picturePreview);
			System.out.println("pictureFileUri " + pictureFileUri);
		} else {
			Log.e(TAG, "Path to image is null");
		}

		if (videoFileUri != null) {
			((TextView) findViewById(R.id.titleName)).setText(R.string.video_preview);
			videoView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			videoView.setVideoPath(videoFileUri);
			MediaController mediaController = new MediaController(this);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
			videoView.requestFocus();
			videoView.start();
			System.out.println("videoFileUri is ====" + videoFileUri);
		} else {
			System.out.println("videoFileUri is null====");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.submitButton) {
			// Video first, then picture; with neither set the click does nothing.
			String filePath = videoFileUri;
			if (filePath == null) {
				filePath = pictureFileUri;
			}

			if (filePath != null) {
				doUpload(filePath, isForm);
			}

		}
	}

	/**
	 * Scales by the shorter side: for 3000x2000 against 400x400, width is larger, so round(2000 /
	 * 400) = 5; images within both limits keep 1, and a ratio rounding to 0, e.g. 1000x100 giving
	 * round(100 / 400), is treated by the decoder as 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {

				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {

				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}

	public Bitmap decodeSampledBitmap(int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels; the second
		// decodes with the computed sample size and returns null if the file cannot be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pictureFileUri, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pictureFileUri, options);
	}
}
