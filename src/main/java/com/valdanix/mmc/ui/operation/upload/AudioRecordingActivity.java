/*
 * Records, plays back and uploads one audio file at the path given in the "audioUrl" extra. The
 * buttons keep recorder and player from running together: starting to record stops playback first,
 * and the record button is disabled during playback. One ticker runnable on the main looper
 * refreshes the text and the seek bar while either of them runs. The ticker stops itself when both
 * are null, and each stop method also removes it. Upload stops playback and hands the path to
 * doUpload, which GenericPreviewActivity supplies.
 */
package com.valdanix.mmc.ui.operation.upload;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;

import java.io.File;
import java.util.Locale;

/**
 * Records 3GP audio to the "audioUrl" extra, plays it back with a seek bar and uploads it. When
 * the file is already there (an existing recording picked from the list) it is only previewed:
 * recording over it is not offered.
 */
public class AudioRecordingActivity extends GenericPreviewActivity implements View.OnClickListener {

	/**
	 * How often the elapsed time and the seek bar are updated, in ms.
	 */
	private static final int TICK = 500;

	/**
	 * Both the recorder's output and the player's source; whether the file exists when the screen
	 * opens decides between record mode and preview.
	 */
	private String audioUrl;

	private TextView recordingText;
	private ProgressBar recordingProgress;
	private SeekBar seekbar;
	private Button recordBtn;
	private Button playBtn;
	private Button uploadBtn;

	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Taken from elapsedRealtime, so the elapsed time shown does not jump if the wall clock is
	 * changed.
	 */
	private long recordingStart;

	/**
	 * Bound to the main looper, so the ticker runs on the UI thread and may touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable ticker = new Runnable() {
		public void run() {
			if (recorder != null) {
				recordingText.setText(getString(R.string.recording_) + " " + formatTime(SystemClock.elapsedRealtime() - recordingStart));
			} else if (player != null) {
				seekbar.setProgress(player.getCurrentPosition());
				recordingText.setText(getString(R.string.playing) + " " + formatTime(player.getCurrentPosition()) + " / " + formatTime(player.getDuration()));
			} else {
				// Returning without reposting ends the ticking once neither a recorder nor a
				// player exists.
				return;
			}
			handler.postDelayed(this, TICK);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_record);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		audioUrl = getIntent().getStringExtra("audioUrl");
		// An existing file means preview only: record is hidden, and play and upload start
		// enabled. Otherwise only record is usable at first.
		boolean exists = new File(audioUrl).exists();
		setScreenTitle(exists ? R.string.recording_preview : R.string.record_audio);

		recordingText = (TextView) findViewById(R.id.recordingText);
		recordingProgress = (ProgressBar) findViewById(R.id.recordingProgress);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		recordBtn = (Button) findViewById(R.id.recordBtn);
		playBtn = (Button) findViewById(R.id.playBtn);
		uploadBtn = (Button) findViewById(R.id.uploadBtn);

		recordBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only the user's drags seek. The ticker's own setProgress calls come with
				// fromUser false, so they do not seek the playback.
				if (fromUser && player != null) {
					player.seekTo(progress);
				}
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		recordingText.setText("");
		recordingProgress.setVisibility(View.INVISIBLE);
		seekbar.setEnabled(false);
		recordBtn.setText(R.string.start_recording);
		recordBtn.setVisibility(exists ? View.GONE : View.VISIBLE);
		playBtn.setText(R.string.start_playing);
		playBtn.setEnabled(exists);
		uploadBtn.setEnabled(exists);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.recordBtn) {
			if (recorder == null) {
				startRecording();
			} else {
				stopRecording();
			}
		} else if (id == R.id.playBtn) {
			if (player == null) {
				startPlaying();
			} else {
				stopPlaying();
			}
		} else if (id == R.id.uploadBtn) {
			// Upload is disabled while recording, so only playback can be running here.
			stopPlaying();
			doUpload(audioUrl, isForm);
		}
	}

	private void startRecording() {
		// Playback is stopped first, so the recorder and the player never run together.
		stopPlaying();
		// Creates the target's folders, if they are missing, before the recorder opens the file.
		new File(audioUrl).getParentFile().mkdirs();
		recorder = new MediaRecorder();
		try {
			// The calls follow the order MediaRecorder requires: source, then format, then encoder
			// and file, then prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioUrl);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e(TAG, "Cannot record to " + audioUrl, e);
			// On any failure the recorder is released and left null, so the button still offers to
			// start.
			recorder.release();
			recorder = null;
			AndroidApplicationMessenger.getInstance().showDialogInfo(String.valueOf(e.getMessage()));
			return;
		}
		recordingStart = SystemClock.elapsedRealtime();
		recordBtn.setText(R.string.stop_recording);
		recordingProgress.setVisibility(View.VISIBLE);
		// Play and upload stay off while recording, so the file is not read while it is being
		// written.
		playBtn.setEnabled(false);
		uploadBtn.setEnabled(false);
		handler.post(ticker);
	}

	/**
	 * Ends the recording; it can then be played and uploaded. The media store is told of the new
	 * file so that it shows in the audio list.
	 */
	private void stopRecording() {
		if (recorder == null) {
			return;
		}
		handler.removeCallbacks(ticker);
		boolean recorded = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any audio was captured: the file holds nothing usable.
			Log.e(TAG, "Nothing recorded", e);
			recorded = false;
			new File(audioUrl).delete();
		}
		recorder.release();
		recorder = null;

		recordBtn.setText(R.string.start_recording);
		recordingProgress.setVisibility(View.INVISIBLE);
		// The duration shown is the time since recordingStart, not a value read from the file.
		recordingText.setText(recorded ? getString(R.string.duration_) + " " + formatTime(SystemClock.elapsedRealtime() - recordingStart) : "");
		playBtn.setEnabled(recorded);
		uploadBtn.setEnabled(recorded);
		if (recorded) {
			MediaScannerConnection.scanFile(this, new String[] { audioUrl }, null, null);
		}
	}

	private void startPlaying() {
		player = new MediaPlayer();
		try {
			player.setDataSource(audioUrl);
			player.prepare();
		} catch (Exception e) {
			Log.e(TAG, "Cannot play " + audioUrl, e);
			player.release();
			player = null;
			AndroidApplicationMessenger.getInstance().showDialogInfo(String.valueOf(e.getMessage()));
			return;
		}
		// At the end of playback, stopPlaying releases the player and resets the controls.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
		// The seek bar works in milliseconds: its max is the duration, and the ticker sets its
		// progress from getCurrentPosition.
		seekbar.setMax(player.getDuration());
		seekbar.setProgress(0);
		seekbar.setEnabled(true);
		player.start();
		playBtn.setText(R.string.stop_playing);
		recordBtn.setEnabled(false);
		handler.post(ticker);
	}

	private void stopPlaying() {
		if (player == null) {
			return;
		}
		handler.removeCallbacks(ticker);
		// The duration is read before release, because the player cannot be queried afterwards.
		int duration = player.getDuration();
		player.release();
		player = null;

		seekbar.setProgress(0);
		seekbar.setEnabled(false);
		playBtn.setText(R.string.start_playing);
		recordBtn.setEnabled(true);
		recordingText.setText(getString(R.string.duration_) + " " + formatTime(duration));
	}

	/**
	 * Milliseconds as m:ss.
	 */
	private static String formatTime(long ms) {
		// Integer division drops the fraction: 75,400 ms gives 75 s, shown as 1:15. Minutes are
		// not wrapped into hours, so 3,725,000 ms shows as 62:05.
		long seconds = ms / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The recorder and the player hold the microphone and the audio output, so both stop when
	 * the screen leaves the front.
	 */
	@Override
	protected void onPause() {
		// Both stop methods return at once when nothing is running, so calling both here has no
		// effect in that case.
		stopRecording();
		stopPlaying();
		super.onPause();
	}
}
