/*
 * Part of the device stand-in: the phone's recorder. Robolectric's recorder writes nothing; this
 * one writes what the microphone heard (silence) to the output file when the recording stops,
 * and tells the player how long it lasts. Sessions and tests that record name it in their
 * @Config(shadows = ...).
 */
package standin;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {

	private long started;

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = SystemClock.elapsedRealtime();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		// Unlike a real MediaRecorder, which records the microphone, this writes silence as long
		// as the recording ran.
		write(new File(getOutputPath()), SystemClock.elapsedRealtime() - started);
	}

	/** ms of silence as AMR-NB: the header, then a 12.2 kbit/s frame of 32 bytes per 20 ms. */
	static void write(File file, long ms) {
		byte[] frame = new byte[32];
		frame[0] = 0x3c;
		try (OutputStream out = new FileOutputStream(file)) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			for (long t = 0; t < ms; t += 20) {
				out.write(frame);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo((int) ms, 0));
	}
}
