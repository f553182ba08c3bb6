// Stand-in for the LAME-based MP3 recorder (mb.lame.MP3Recorder). There is no microphone here: while
// recording (not paused) it hands the listener silent buffers at the pace of real time and writes
// silent MP3 frames (MPEG-1 Layer III, 44.1 kHz, mono, 32 kbit/s) of the same length to the file.
package mb.lame;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	private static final int SAMPLING_RATE = 44100;
	private static final int SAMPLES_PER_FRAME = 1152;
	/** The scale the app divides a buffer's RMS amplitude by. */
	private static final int MAX_VOLUME = 2000;
	/** 144 * 32000 / 44100 bytes, no padding. */
	private static final int FRAME_BYTES = 104;

	private final File mRecordFile;
	private volatile boolean mIsRecording;
	private volatile boolean mIsPaused;
	private volatile OnBufferReadListener mListener;
	private Thread mWorker;

	public MP3Recorder(File recordFile) {
		mRecordFile = recordFile;
	}

	public int getSamplingRate() {
		return SAMPLING_RATE;
	}

	public int getMaxDuration() {
		return MAX_VOLUME;
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	/**
	 * True between pauseRecording and resumeRecording; isRecording stays true meanwhile.
	 */
	public boolean isPaused() {
		return mIsPaused;
	}

	public void setOnBufferReadListener(OnBufferReadListener listener) {
		mListener = listener;
	}

	public void startRecording() throws IOException {
		if (mIsRecording) {
			return;
		}
		final FileOutputStream out = new FileOutputStream(mRecordFile);
		mIsRecording = true;
		mIsPaused = false;
		mWorker = new Thread("MP3Recorder") {
			@Override
			public void run() {
				record(out);
			}
		};
		mWorker.start();
	}

	public void pauseRecording() {
		if (mIsRecording) {
			mIsPaused = true;
		}
	}

	public void resumeRecording() {
		if (mIsRecording) {
			mIsPaused = false;
		}
	}

	/**
	 * Returns once the file holds every frame recorded.
	 */
	public void stopRecording() {
		if (!mIsRecording) {
			return;
		}
		mIsRecording = false;
		mIsPaused = false;
		Thread worker = mWorker;
		mWorker = null;
		if (worker != null && worker != Thread.currentThread()) {
			try {
				worker.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void record(FileOutputStream out) {
		byte[] frame = silentFrame();
		short[] buffer = new short[SAMPLES_PER_FRAME];
		long frameNanos = SAMPLES_PER_FRAME * 1000000000L / SAMPLING_RATE;
		long recordedNanos = 0;
		long last = System.nanoTime();
		try {
			while (mIsRecording) {
				long now = System.nanoTime();
				if (!mIsPaused) {
					recordedNanos += now - last;
				}
				last = now;
				// One frame per 1152 samples of recorded time.
				while (recordedNanos >= frameNanos && mIsRecording) {
					recordedNanos -= frameNanos;
					out.write(frame);
					OnBufferReadListener l = mListener;
					if (l != null) {
						l.onBufferRead(null, buffer, buffer.length);
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Header FF FB 10 C0 (MPEG-1 Layer III, no CRC, 32 kbit/s, 44.1 kHz, mono), then zero side
	 * information and main data, which decode to silence.
	 */
	private static byte[] silentFrame() {
		byte[] frame = new byte[FRAME_BYTES];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x10;
		frame[3] = (byte) 0xC0;
		return frame;
	}

	public interface OnBufferReadListener {

		void onBufferRead(AudioRecord record, short[] buffer, int size);
	}
}
