/*
 * Part of the device stand-in: the phone's storage and media store. Robolectric leaves the
 * external storage unmounted and brings no MediaStore provider; this mounts the storage and
 * answers content://media with a table per kind (images, video, audio) in an in-memory SQLite
 * database, holding the columns that the app reads. The phone starts with two pictures and a
 * voice note; a file that the app has the media scanner scan is added, as a phone's scanner would.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaScannerConnection;

public class Gallery extends ContentProvider {

	private static final Set<String> KINDS = new HashSet<>(Arrays.asList("images", "video", "audio"));
	private static final Set<String> scanned = new HashSet<>();
	private static Gallery current;

	private SQLiteDatabase db;

	/** Mounts the storage and puts the media store, with the phone's first media, on the phone. */
	static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (current != null) {
			current.db.close();
		}
		current = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// The player plays a file for 5 s, a recording for as long as it was recorded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
		scanned.clear();
		File root = Environment.getExternalStorageDirectory();
		picture(new File(root, "DCIM/Camera/IMG_20260302_101500.jpg"), Color.RED, "2026-03-02T10:15");
		picture(new File(root, "DCIM/Camera/IMG_20260305_164000.jpg"), Color.BLUE, "2026-03-05T16:40");
		File note = new File(root, "Music/Voice note.3gp");
		note.getParentFile().mkdirs();
		DeviceRecorder.write(note, 4000);
		add(note, at("2026-03-04T09:00"));
	}

	private static long at(String time) {
		return LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static void picture(File file, int color, String taken) {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		add(file, at(taken));
	}

	/** Adds a file of the phone's storage to the media store, taken at the time (ms). */
	static Uri add(File file, long taken) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.US);
		Uri kind = extension.matches("jpe?g|png|gif") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: extension.matches("mp4|webm") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(MediaColumns.DATA, file.getPath());
		values.put(MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		values.put(MediaColumns.SIZE, file.length());
		values.put(MediaColumns.DATE_TAKEN, taken);
		values.put(MediaColumns.DATE_ADDED, taken / 1000);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(kind, values);
	}

	/** The media scanner: adds the files that the app had scanned since the last look; true if any. */
	static boolean scan() {
		boolean added = false;
		for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
			if (new File(path).isFile() && scanned.add(path)) {
				add(new File(path), System.currentTimeMillis());
				added = true;
			}
		}
		return added;
	}

	/** content://media/external/images/media[/ID] is of the kind images. */
	private static String kind(Uri uri) {
		String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
		if (!KINDS.contains(kind)) {
			throw new IllegalArgumentException("The media store has no " + uri);
		}
		return kind;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String kind : KINDS) {
			db.execSQL("CREATE TABLE " + kind + " (" + MediaColumns._ID + " INTEGER PRIMARY KEY, " + MediaColumns.DATA + " TEXT, "
					+ MediaColumns.DISPLAY_NAME + " TEXT, " + MediaColumns.MIME_TYPE + " TEXT, " + MediaColumns.SIZE + " INTEGER, "
					+ MediaColumns.DATE_TAKEN + " INTEGER, " + MediaColumns.DATE_ADDED + " INTEGER)");
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return db.query(kind(uri), projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(kind(uri), null, values));
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, unlike Android's MediaStore, which gives the item's MIME type.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Deletes nothing and returns 0, unlike Android's MediaStore, which removes the matching
		// rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Changes nothing and returns 0, unlike Android's MediaStore, which updates the matching
		// rows.
		return 0;
	}
}
