/*
 * Records mono 16-bit PCM from the microphone into a WAV file on its own thread. start() launches
 * record(), which writes a placeholder header, then streams samples to the file and each chunk to
 * the handler. On exit, record() rewrites the header with the real length. stop() clears the
 * volatile flag and joins the thread. setHandle must be called before start(), because record()
 * sends to the handler without a check.
 */
package com.elrolio.editactivity;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 麦克风录音（单声道 16 位 PCM），写成 WAV 文件。Handler 收到 what 1（开始录音）和 what 9（obj 为本次读到的 short[]）
 */
public class RecMicToMp3 {
	private String filePath;
	private int sampleRate;
	private Handler handler;
	/**
	 * volatile so that the recording thread's loop sees the write stop() makes from another
	 * thread.
	 */
	private volatile boolean recording = false;
	private Thread thread;

	public RecMicToMp3(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public boolean isRecording() {
		return recording;
	}

	public void start() {
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		});
		thread.start();
	}

	/**
	 * 结束录音，等文件写完
	 */
	public void stop() {
		recording = false;
		try {
			// Joining makes stop() return only after the header is fixed and the file closed.
			// Calling it before start() finds thread null.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void record() {
		AudioRecord audioRecord = null;
		try {
			RandomAccessFile file = new RandomAccessFile(filePath, "rw");
			try {
				// A 44-byte header with length 0 reserves the space; the finally block overwrites
				// it.
				file.write(header(0));
				// The buffer is at least sampleRate bytes. Example: 44100 Hz gives 44100 bytes,
				// about 0.5 s of 16-bit mono.
				int size = Math.max(AudioRecord.getMinBufferSize(sampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), sampleRate);
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				audioRecord.startRecording();
				handler.sendEmptyMessage(1);
				// sampleRate/20 samples is 50 ms per read. Example: 44100 Hz reads 2205 samples.
				short[] buffer = new short[sampleRate / 20];
				long begin = System.currentTimeMillis(), total = 0;
				while (recording) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					// A negative error code or an empty read ends the recording.
					if (read <= 0) {
						break;
					}
					// WAV stores samples little-endian, whatever the device's byte order.
					ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
					bytes.asShortBuffer().put(buffer, 0, read);
					file.write(bytes.array());
					// A copy is sent because buffer is overwritten by the next read while the
					// handler may still hold the message.
					handler.obtainMessage(9, Arrays.copyOf(buffer, read)).sendToTarget();
					// 按录音时长走（设备上 read 本身会等）
					total += read;
					// Example: at 44100 Hz with total 22050, the target is begin+500 ms. If 400 ms
					// have passed, the thread sleeps 100 ms.
					long wait = begin + total * 1000 / sampleRate - System.currentTimeMillis();
					if (wait > 0) {
						Thread.sleep(wait);
					}
				}
			} finally {
				// 补上 WAV 头里的长度
				file.seek(0);
				// Data length is the file size minus the 44 header bytes. This also runs when
				// recording fails part way.
				file.write(header((int) file.length() - 44));
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reset here as well, so isRecording() turns false when the loop ends by itself.
			recording = false;
			if (audioRecord != null) {
				audioRecord.release();
			}
		}
	}

	private byte[] header(int dataLength) {
		ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// Fields in order: RIFF size 36+data, fmt chunk size 16, PCM format 1, 1 channel, sample
		// rate, byte rate rate*2, block align 2, 16 bits, then the data length.
		b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes())
				.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(dataLength);
		return b.array();
	}
}
