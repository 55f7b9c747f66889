/*
 * Reuses the image list for videos by overriding the query, the thumbnail source and the preview
 * extra key, so the inherited adapter and click listener show videos and open PreviewActivity in
 * video mode. The title is set after the parent's onCreate, replacing the photos title.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

public class VideoListActivity extends ImageListActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String videos = getString(R.string.videos);
		((TextView) findViewById(R.id.titleName)).setText(videos);
	}

	// get a cursor to list all videos on external device
	@Override
	protected void initCursor() {
		// The columns come in a different order than in the parent, which works because the
		// indices are looked up by name.
		String[] What = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DATE_TAKEN,
				MediaStore.Video.VideoColumns.SIZE };
		// Newest first, as in the image list.
		imageCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, What, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
		image_column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
		image_column_date = imageCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN);
		image_column_size = imageCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
		image_column_id = imageCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
	}

	@Override
	protected String getMediaUrlType() {
		// PreviewActivity plays the path stored under this key.
		return "videoFileUri";
	}

	@Override
	protected Bitmap getThumb(int id) {
		// Video micro thumbnails are looked up by the video row id read from _ID.
		return MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
	}

}
