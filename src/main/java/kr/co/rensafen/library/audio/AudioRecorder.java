/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz on an AsyncTask and saves it as a WAV
 * file. The caller sets outputFile, the listener and recording to true before run, and sets
 * recording to false to end the take. Each chunk read is appended to the in-memory buffer, which
 * PositionListener drains into a temp file on each position notification, while readChunks
 * publishes a level from an FFT of the chunk. When reading ends, the rest of the buffer goes to
 * the temp file, then outputFile gets a WaveHeader followed by the temp file's bytes;
 * stopRequested ends the task without writing the WAV.
 */
package kr.co.rensafen.library.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.file.FileManager;

public class AudioRecorder implements Runnable {

	/**
	 * 이 값이 true가 되면 더이상 녹음하지 않는다. 녹음을 강제로 중단할 때 사용한다.
	 */
	volatile boolean stopRequested;
	/**
	 * 녹음을 계속하려면 이 값이 true여야 한다.
	 */
	private volatile boolean recording;
	/**
	 * 녹음된 raw data
	 */
	ByteArrayOutputStream buffer;
	/**
	 * 녹음된 raw data를 저장할 파일
	 */
	private File outputFile;
	private RecordListener listener;
	private RealFFT fft;
	Exception error;
	BufferedOutputStream output;
	private WaveHeader header;
	final int sampleRate;
	/**
	 * Bytes of free storage needed to start; the constructor sets 512000.
	 */
	final int minFreeSpace;

	public AudioRecorder() {
		this.sampleRate = 8000;
		this.minFreeSpace = 512 * 1000; // 500K
		this.stopRequested = false;
		this.buffer = null;
		this.output = null;
	}

	private long availableSpace() {
		return FileManager.availableStorageBytes();
	}

	@Override
	public void run() {
		// Each call starts a new task; AsyncTask.execute must be called on the main thread.
		new RecordTask().execute();
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	/**
	 * Built at field initialisation with this recorder, so it is ready before any recording
	 * starts.
	 */
	AudioRecord.OnRecordPositionUpdateListener positionListener = new PositionListener(
			this);

	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	private class RecordTask extends AsyncTask<Void, double[], Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return recordAudio(params);
		}

		@Override
		protected void onProgressUpdate(double[]... values) {
			reportLevel(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the UI thread through onProgressUpdate, so onLevel is called there, while the
		 * other listener callbacks come from the background thread.
		 */
		protected void reportLevel(double[]... values) {
			super.onProgressUpdate(values);

			// readChunks publishes the level already summed, as the only element.
			if (listener != null) {
				listener.onLevel(values[0][0]);
			}
		}

		protected Void recordAudio(Void... params) {
			// 녹음 스레드의 우선순위를 높인다.

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			// Checked before any file is touched; low storage is reported as onOutOfMemory with a
			// fresh OutOfMemoryError, not as onError.
			if (availableSpace() < minFreeSpace) {
				if (listener != null) {
					listener.onOutOfMemory(new OutOfMemoryError());
				}
				return null; // not enough space
			}

			// A missing output file ends the task silently, without any listener call.
			if (outputFile == null) {
				return null;
			}

			// 기존 파일을 삭제한다.
			if (outputFile.exists())
				outputFile.delete();

			try {
				outputFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 녹음된 데이터를 임시적으로 백업할 파일을 생성한다.
			try {
				// Every recorder uses this same fixed temp path in the audio directory.
				File temp = new File(
						StorageDirectories.getAudioDirectory()
								+ "audio_temp_achieva");

				if (temp.exists())
					temp.delete();
				try {
					temp.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				FileOutputStream tf = new FileOutputStream(temp);
				output = new BufferedOutputStream(tf);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// prepare stream
			BufferedOutputStream b = null;
			try {
				FileOutputStream fos = new FileOutputStream(outputFile);
				// The buffer must exist before startRecording, because readChunks and
				// PositionListener both lock on it.
				buffer = new ByteArrayOutputStream();
				b = new BufferedOutputStream(fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				IOUtils.closeQuietly(output);
				if (listener != null) {
					listener.onError(e);
				}
				return null;
			}

			DataOutputStream stream = new DataOutputStream(b);

			// prepare audio record
			int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

			// bufferSize is in bytes; readChunks sizes both its byte array and its signal array
			// from it.
			AudioRecord audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC, sampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			// start fft
			fft = new RealFFT(bufferSize);

			// start recording
			try {
				audioRecord.setRecordPositionUpdateListener(positionListener);
				int notificationSize = sampleRate * 2; // 1 second
				// The period is given in frames, so the listener fires every 16000 frames.
				audioRecord.setPositionNotificationPeriod(notificationSize);
				audioRecord.startRecording();
			} catch (Exception e) {
				audioRecord.release();
				IOUtils.closeQuietly(output);
				IOUtils.closeQuietly(stream);
				if (listener != null) {
					listener.onError(e);
				}
				return null;
			}
			if (listener != null) {
				listener.onStarted();
			}

			// Blocks until reading ends; the returned byte count becomes the data size in the
			// header.
			int numBytes = readChunks(audioRecord, bufferSize);

			// 녹음 중단 요청이 왔으면 여기서 리소스만 해제한다.
			if (stopRequested) {
				audioRecord.stop();
				audioRecord.release();
				IOUtils.closeQuietly(output);
				IOUtils.closeQuietly(stream);
				return null;
			}

			// 남은 raw data를 파일에 모두 write하고 파일 스트림들을 닫는다.
			try {
				// Writes what the buffer gathered since PositionListener's last drain.
				output.write(buffer.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(e);
				}
			} catch (java.lang.Error e) {
				// 메모리 부족 예외 처리
				e.printStackTrace();
				if (listener != null) {
					listener.onOutOfMemory(e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					output.flush();
					output.close();
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Checked again because the flush above can run after a stop request arrives.
			if (stopRequested) {
				audioRecord.stop();
				audioRecord.release();
				IOUtils.closeQuietly(stream);
				return null;
			}

			// header is written last, now that #bytes is known
			header = new WaveHeader((short) 1 // format (PCM)
					, (short) 1 // channels
					, sampleRate, (short) 16 // bits
					, numBytes);

			// 여기서 녹음된 임시 파일에서 데이터를 가져와 녹음 파일에 덧붙인다.
			BufferedInputStream bi = null;
			// The header goes to outputFile first, then the temp file is copied after it in
			// 4096-byte chunks.
			try {
				header.writeHeader(stream);
				String hi = StorageDirectories.getAudioDirectory()
						+ "audio_temp_achieva";
				FileInputStream fi = new FileInputStream(hi);
				bi = new BufferedInputStream(fi);

				byte[] data = new byte[4096];

				int read;
				while ((read = bi.read(data)) != -1)
					stream.write(data, 0, read);

				bi.close();

				stream.flush();
				stream.close();
				fi.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(e);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(e);
				}
			} finally {
				IOUtils.closeQuietly(bi);
				IOUtils.closeQuietly(stream);
			}

			// Reached even when the copy failed and onError was reported, so onStopped still
			// follows.
			audioRecord.stop();
			audioRecord.release();
			if (listener != null) {
				listener.onStopped();
			}
			return null;
		}

		private int readChunks(AudioRecord audioRecord, int bufferSize) {
			double signal[] = new double[bufferSize];
			byte buffer[] = new byte[bufferSize];
			int numBytes = 0;
			int errors = 0;

			final int MAX_ERRORS = 2;

			// 녹음이 꺼진 뒤에도 MAX_ERRORS번 더 읽고 끝낸다.
			while (errors < MAX_ERRORS) {
				// Once recording is false each pass counts one, so with MAX_ERRORS at 2 exactly
				// two more chunks are read.
				if (!recording) {
					errors++;
				}

				if (stopRequested) {

					if (listener != null) {

						// error is what PositionListener stored, or null when the stop came
						// through setStopRequested.
						listener.onError(error);

					}
					error = null;

					break;
				}

				// A negative error code from read becomes 0, so that pass adds no bytes and a zero
				// signal.
				int received = Math.max(0, audioRecord.read(buffer, 0, buffer.length));
				// Samples are little-endian: bytes 0x00,0x80 give (short)0x8000 = -32768, scaled
				// to -1.0, and 0xFF,0x7F give 32767, about 0.99997. Slots past the bytes received
				// stay 0.
				for (int i = 0; i < signal.length; i++) {
					// scale to [-1, 1] for FFT
					signal[i] = 2 * i + 1 < received
							? (double) (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8)) / 0x8000
							: 0;
				}

				// Report the new data constantly. The level is summed here, before the next read
				// overwrites signal, and handed on alone.
				fft.transform(signal);
				double level = 0;
				for (int i = 0; i < signal.length; i++) {
					level += Math.abs(signal[i]);
				}
				publishProgress(new double[] { level });

				numBytes += received;

				try {
					// Locks against PositionListener, which drains and replaces this buffer on its
					// own thread.
					synchronized (AudioRecorder.this.buffer) {
						AudioRecorder.this.buffer.write(buffer, 0, received);
						AudioRecorder.this.buffer.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(e);
					}
					break;
				} catch (java.lang.Error e) {
					// 메모리 부족 예외 처리
					e.printStackTrace();
					if (listener != null) {
						listener.onOutOfMemory(e);
					}
					break;
				}
			}
			return numBytes;
		}
	}

	/**
	 * Callbacks for the states of a take; only onLevel is delivered on the UI thread.
	 */
	public interface RecordListener {

		void onStarted();

		void onLevel(double level);

		void onStopped();

		void onOutOfMemory(java.lang.Error e);

		void onError(Exception e);
	}
}
