/*
 * Lists the device's external images, newest first by date taken, with a thumbnail, size in
 * kilobytes, date and an uploaded marker on each row, and opens a preview for the tapped row.
 * onCreate reads the isForm flag, then initCursor fills the shared cursor and column-index fields
 * that the adapter and the click listener both read by position. Thumbnails missing from
 * imageCache are loaded on a background thread, stored, and trigger a redraw on the UI thread, so
 * a row first shows no thumbnail and then its image. Subclasses change the query, the thumbnail
 * source and the intent key through three protected methods.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.app.operations.OperationDatabaseHelper;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.GenericActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class ImageListActivity extends GenericActivity {

	/**
	 * Thumbnails keyed by media row id, written from worker threads and read on the UI thread;
	 * Hashtable's methods are synchronized, which covers both sides.
	 */
	Hashtable<Integer, Bitmap> imageCache = new Hashtable<Integer, Bitmap>();
	/**
	 * Shared by the adapter and the click listener; each moves it to a row before reading, so both
	 * rely on the same position order.
	 */
	Cursor imageCursor;
	ListView imageList;
	/**
	 * Column positions in imageCursor, set by initCursor; they are looked up by name because
	 * subclasses project the columns in a different order.
	 */
	int image_column_index, image_column_date, image_column_size, image_column_id;
	private boolean isForm;
	private static final String IS_FORM = "isForm";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// False when the caller sent no flag; it is passed on unchanged to the preview.
		isForm = getIntent().getBooleanExtra(IS_FORM, false);

		setContentView(R.layout.image_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		addRefreshOption = false;
		addDashOption = false;
		String photos = getString(R.string.photos);
		((TextView) findViewById(R.id.titleName)).setText(photos);
		// Runs after setContentView, because it looks up the list view inside the inflated layout.
		initListView();
	}

	private void initListView() {
		// The cursor must exist before the adapter is set, since the adapter reads it for both the
		// count and the rows.
		initCursor();
		imageList = (ListView) findViewById(android.R.id.list);
		imageList.setAdapter(new ImageAdapter(getApplicationContext()));
		imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// List positions map straight to cursor rows, so row 0 is the item with the latest
				// date taken.
				imageCursor.moveToPosition(position);
				String filePath = imageCursor.getString(image_column_index);
				Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
				// The operation id is copied from this activity's own intent, or -1 when absent.
				intent.putExtra(IS_FORM, isForm).putExtra("operationId", getIntent().getIntExtra("operationId", -1));
				// The key comes from getMediaUrlType, so this one listener opens either an image
				// or a video preview depending on the subclass.
				intent.putExtra(getMediaUrlType(), filePath);
				startActivityForResult(intent, 300);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 103 keeps the list open and only redraws its rows; any other result for
		// request 300 finishes this list and returns to the caller.
		if (resultCode == 103) {
			imageList.invalidateViews();
		} else if (requestCode == 300) {
			finish();
		}

	}

	// get a cursor to list all images on external device
	protected void initCursor() {
		// DATA gives the file path, used for the preview and for the uploaded check; _ID keys the
		// thumbnail lookup and the cache.
		String[] What = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.SIZE,
				MediaStore.Images.ImageColumns._ID };
		// managedQuery ties the cursor to this activity's lifecycle; descending DATE_TAKEN puts
		// the newest image first.
		imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, What, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		// getColumnIndexOrThrow throws IllegalArgumentException if a column is not in the
		// projection.
		image_column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
		image_column_date = imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
		image_column_size = imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
		image_column_id = imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
	}

	// return an image thumbnail
	protected Bitmap getThumb(int id) {
		// MICRO_KIND asks for the smallest thumbnail kind; the call can block while the thumbnail
		// is made, so it is run from a worker thread, and it returns null when no thumbnail is
		// available.
		return MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
	}

	// returns intent extra data key type for the image url path

	protected String getMediaUrlType() {
		// Intent extra key that PreviewActivity reads as the picture path; the spelling must match
		// the one read there.
		return "picutreFileUri";
	}

	// fetch a thumbnail and put it into cache when it is not there
	private void fetchThumbAsynchronously(final Integer ID) {
		// Each call starts a separate thread; a later put for the same id replaces the earlier
		// bitmap.
		new Thread(new Runnable() {
			public void run() {
				Bitmap bmp = getThumb(ID);
				// if loading failed, return to prevent the crash
				if (bmp == null) {
					// Nothing is cached, so the next getView for this row starts another fetch.
					return;
				}

				// put thumbnail into cache
				imageCache.put(ID, bmp);

				// show thumbnail on screen
				runOnUiThread(new Runnable() {
					public void run() {
						// invalidateViews must run on the UI thread; the redraw makes getView find
						// the newly cached bitmap.
						imageList.invalidateViews();
					}
				});
			}
		}).start();
	};

	// adapter for managing the thumbnails
	private class ImageAdapter extends BaseAdapter {

		/**
		 * The context argument is not kept; the adapter uses the enclosing activity for inflation
		 * and system services.
		 */
		public ImageAdapter(Context c) {
		}

		@Override
		public int getCount() {
			int count = 0;
			try {

				count = imageCursor.getCount();

			} catch (final StaleDataException e) {
				// A stale cursor is queried again and the count is read by calling this method
				// once more on the new cursor.
				initCursor();
				count = getCount();
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are just the position; the row data is read from the cursor in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows take their ViewHolder from the tag, skipping inflation and view
			// lookups.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.image_item, null);
				holder = new ViewHolder();
				holder.statusT = (TextView) convertView.findViewById(R.id.status);
				holder.sizeT = (TextView) convertView.findViewById(R.id.size);
				holder.dateT = (TextView) convertView.findViewById(R.id.date);
				holder.thumbT = (ImageView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// The cursor is shared, so it is repositioned on every call before reading.
				imageCursor.moveToPosition(position);
				Integer ID = imageCursor.getInt(image_column_id);

				Bitmap thumb = imageCache.get(ID);
				// A null cache entry clears any thumbnail left from a recycled row until the fetch
				// fills it in.
				holder.thumbT.setImageBitmap(thumb);
				if (thumb == null) {
					fetchThumbAsynchronously(ID);
				}

				Long size = imageCursor.getLong(image_column_size);
				Long date = imageCursor.getLong(image_column_date);

				// Integer division to kilobytes, e.g. 2,500,000 bytes shows as 2441.
				holder.sizeT.setText(size / 1024 + "");
				SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
				// DATE_TAKEN is in milliseconds, which Date takes directly.
				String sDate = formatter.format(new Date(date));
				holder.dateT.setText(sDate);

				String name = imageCursor.getString(image_column_index);
				// Only the last path segment is checked, e.g. /sdcard/DCIM/a.jpg becomes a.jpg, so
				// same-named files in different folders show the same status.
				String fName = Uri.fromFile(new File(name)).getLastPathSegment();
				boolean exists = OperationDatabaseHelper.getInstance().exists(fName);
				Resources res = MMCApplication.getInstance().getResources();
				holder.statusT.setText(exists ? res.getString(R.string.uploaded) : "-");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView sizeT;
		TextView dateT;
		TextView statusT;
		ImageView thumbT;
	}

	@Override
	protected void onDestroy() {
		// Dropping the cache releases its bitmap references; after onLowMemory, rows fetch their
		// thumbnails again when drawn.
		imageCache.clear();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		imageCache.clear();
		super.onLowMemory();
	}

}
