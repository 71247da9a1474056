/*
 * Records the microphone into one file, in one of two modes that getInstance picks once. Callers
 * must call setOutputFile, then prepare, start and stop in that order, and then release. In
 * compressed mode each call is passed to MediaRecorder. In PCM mode, prepare writes a 44-byte
 * little-endian WAV header whose size fields are zero. start then runs a thread that copies
 * AudioRecord reads into the file and counts the bytes in payloadSize. stop ends that loop, joins
 * the thread and writes both size fields.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into one file. Compressed: a MediaRecorder writing AMR narrow-band in a
 * 3GPP container. Uncompressed: an AudioRecord of 16-bit mono PCM streamed into a WAV file, whose
 * header is written at prepare and whose chunk sizes are set at stop.
 */
public class ExtAudioRecorder {

    /**
     * getInstance tries these rates in this order, so the highest rate the device accepts is used.
     */
    private static final int[] SAMPLE_RATES = {44100, 22050, 11025, 8000};
    private static final short CHANNELS = 1;
    private static final short BITS_PER_SAMPLE = 16;

    /**
     * Set once in the constructor, which creates at most one of mediaRecorder and audioRecord;
     * every public method branches on this flag.
     */
    private final boolean compressed;
    private MediaRecorder mediaRecorder;
    private AudioRecord audioRecord;
    private int sampleRate;
    private int bufferSize;
    private String filePath;
    private RandomAccessFile wavFile;
    /**
     * The read thread adds to this count as it writes PCM bytes after the header. stop reads it
     * only after join, which makes the thread's last value visible to stop.
     */
    private int payloadSize;
    private Thread readThread;
    /**
     * Volatile so that the read thread sees the false that stop sets and leaves its loop.
     */
    private volatile boolean recording;

    /**
     * True gives a compressed recorder. False gives a PCM recorder at the first usual sample rate
     * that the microphone initialises at.
     */
    public static ExtAudioRecorder getInstance(boolean recordingCompressed) {
        if (recordingCompressed) {
            return new ExtAudioRecorder(true, 0);
        }
        for (int rate : SAMPLE_RATES) {
            ExtAudioRecorder recorder = new ExtAudioRecorder(false, rate);
            // getMinBufferSize gives a non-positive error code for an unsupported rate, which
            // leaves audioRecord null. An AudioRecord can also be created and still fail to
            // initialise.
            if (recorder.audioRecord != null && recorder.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                return recorder;
            }
            // Frees the native recorder before the next, lower rate is tried.
            recorder.release();
        }
        throw new IllegalStateException("The microphone initialises at none of the usual sample rates");
    }

    private ExtAudioRecorder(boolean compressed, int sampleRate) {
        this.compressed = compressed;
        if (compressed) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } else {
            this.sampleRate = sampleRate;
            // The smallest buffer the device allows for this rate, mono and 16-bit; the read
            // thread also uses it as the size of each read.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }
        }
    }

    public void setOutputFile(String path) {
        filePath = path;
        if (compressed) {
            mediaRecorder.setOutputFile(path);
        }
    }

    public void prepare() throws IOException {
        if (compressed) {
            mediaRecorder.prepare();
            return;
        }
        wavFile = new RandomAccessFile(filePath, "rw");
        // Truncates the file so that no bytes from an earlier, longer file remain after the new
        // data.
        wavFile.setLength(0);
        payloadSize = 0;
        wavFile.writeBytes("RIFF");
        wavFile.writeInt(0); // RIFF chunk size, set at stop
        wavFile.writeBytes("WAVE");
        wavFile.writeBytes("fmt ");
        // RandomAccessFile writes numbers big-endian, so each one is byte-reversed to get WAV's
        // little-endian order. 16 is the length of the PCM fmt chunk.
        wavFile.writeInt(Integer.reverseBytes(16));
        wavFile.writeShort(Short.reverseBytes((short) 1)); // PCM
        wavFile.writeShort(Short.reverseBytes(CHANNELS));
        wavFile.writeInt(Integer.reverseBytes(sampleRate));
        // Byte rate: 44100 Hz × 1 channel × 16 bits / 8 = 88200 bytes a second.
        wavFile.writeInt(Integer.reverseBytes(sampleRate * CHANNELS * BITS_PER_SAMPLE / 8));
        // Block align: 1 channel × 16 bits / 8 = 2 bytes per sample frame.
        wavFile.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
        wavFile.writeShort(Short.reverseBytes(BITS_PER_SAMPLE));
        // The header ends at byte 44, so the data size sits at offset 40 and the RIFF size at
        // offset 4; stop relies on both offsets.
        wavFile.writeBytes("data");
        wavFile.writeInt(0); // data chunk size, set at stop
    }

    public void start() {
        if (compressed) {
            mediaRecorder.start();
            return;
        }
        // Recording starts before the flag is set and the thread is started, so the first read
        // finds the recorder running.
        audioRecord.startRecording();
        recording = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    while (recording) {
                        // A blocking read. A zero or negative result, such as an error code, is
                        // skipped and nothing is written.
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            wavFile.write(buffer, 0, read);
                            payloadSize += read;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "ExtAudioRecorder");
        readThread.start();
    }

    public void stop() throws IOException, InterruptedException {
        if (compressed) {
            mediaRecorder.stop();
            return;
        }
        recording = false;
        // The file is patched only after the join, because seeking while the thread may still be
        // writing would misplace its data.
        readThread.join();
        audioRecord.stop();
        wavFile.seek(4);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the payload.
        // A payload of 1000 bytes gives 1036.
        wavFile.writeInt(Integer.reverseBytes(36 + payloadSize));
        wavFile.seek(40);
        wavFile.writeInt(Integer.reverseBytes(payloadSize));
        wavFile.close();
        wavFile = null;
    }

    /**
     * Either field may be null. getInstance also calls this on recorders that failed to
     * initialise.
     */
    public void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
    }
}
