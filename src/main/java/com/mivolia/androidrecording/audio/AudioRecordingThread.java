/*
 * Runs a blocking capture loop on its own thread. It opens the microphone and the output file and
 * reserves a 44-byte header. It then reads FFT_SIZE samples at a time, appends them as
 * little-endian bytes and passes each block's spectrum to the handler. stopRecording clears a
 * volatile flag that the loop checks on each pass. After that the recorder is released, the real
 * WAV header overwrites the placeholder, and the handler hears success or an error, depending on
 * where the run stopped.
 */
package com.mivolia.androidrecording.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone (16-bit PCM, mono) into a WAV file until stopRecording is called, handing
 * the spectrum of each buffer to the handler on the way.
 */
public class AudioRecordingThread extends Thread {

    public static final int SAMPLE_RATE = 44100;
    /** Samples per buffer, and so per spectrum; a power of two for the FFT. */
    public static final int FFT_SIZE = 1024;
    private static final int WAV_HEADER_SIZE = 44;

    private final String fileName;
    private final AudioRecordingHandler handler;
    /**
     * Volatile, so a write from another thread in stopRecording is seen by the loop in run. It
     * starts true, so the loop runs as soon as the thread starts.
     */
    private volatile boolean isRecording = true;

    public AudioRecordingThread(String fileName, AudioRecordingHandler handler) {
        this.fileName = fileName;
        this.handler = handler;
    }

    public void stopRecording() {
        isRecording = false;
    }

    @Override
    public void run() {
        // The buffer holds at least FFT_SIZE 16-bit samples (2048 bytes), so a full read fits; a
        // larger device minimum wins.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FFT_SIZE * 2);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            handler.onRecordingError();
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            handler.onRecordingError();
            return;
        }
        RandomAccessFile file;
        try {
            file = new RandomAccessFile(fileName, "rw");
            // Truncates any earlier file at this path, then writes 44 zero bytes that the real
            // header replaces once the data length is known.
            file.setLength(0);
            file.write(new byte[WAV_HEADER_SIZE]);
        } catch (IOException e) {
            record.release();
            handler.onRecordSaveError();
            return;
        }
        record.startRecording();
        // startRecording gives no exception to catch, so the recording state is checked instead.
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            closeQuietly(file);
            handler.onRecordingError();
            return;
        }
        short[] buffer = new short[FFT_SIZE];
        byte[] bytes = new byte[FFT_SIZE * 2];
        boolean saved = true;
        while (isRecording) {
            int read = record.read(buffer, 0, buffer.length);
            // A negative count is an AudioRecord error code. The loop stops, and what was written
            // so far is still finished as a WAV file.
            if (read < 0) {
                break;
            }
            for (int i = 0; i < read; i++) {
                // WAV samples are little-endian, low byte first; for example, sample 0x1234
                // becomes 0x34 then 0x12.
                bytes[2 * i] = (byte) buffer[i];
                bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
            }
            try {
                // Only read * 2 bytes are written, so a short read never appends stale bytes from
                // the previous pass.
                file.write(bytes, 0, read * 2);
            } catch (IOException e) {
                saved = false;
                break;
            }
            // A zero-length read writes nothing and skips the spectrum; fft zero-pads short reads.
            if (read > 0) {
                handler.onFftDataCapture(fft(buffer, read));
            }
        }
        record.stop();
        record.release();
        try {
            // The data size is everything after the header. For example, one second is 88200
            // bytes, because each of 44100 samples takes two bytes.
            writeWavHeader(file, (int) (file.length() - WAV_HEADER_SIZE));
            file.close();
        } catch (IOException e) {
            saved = false;
        }
        if (saved) {
            handler.onRecordSuccess();
        } else {
            handler.onRecordSaveError();
        }
    }

    private static void closeQuietly(RandomAccessFile file) {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The RIFF header of a 16-bit mono PCM file holding dataSize bytes of samples. */
    private static void writeWavHeader(RandomAccessFile file, int dataSize) throws IOException {
        // Two bytes per sample on one channel gives 88200 bytes per second.
        int byteRate = SAMPLE_RATE * 2;
        file.seek(0);
        file.writeBytes("RIFF");
        // RIFF fields are little-endian but RandomAccessFile writes big-endian, hence
        // reverseBytes. The value 36 is the 44-byte header minus the 8 bytes of the RIFF id and
        // size fields.
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        // Audio format 1 is PCM; the next field is the channel count, 1.
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        file.writeInt(Integer.reverseBytes(byteRate));
        // The block align is 2 bytes per frame, followed by 16 bits per sample.
        file.writeShort(Short.reverseBytes((short) 2));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataSize));
    }

    /**
     * The spectrum of the first count samples (zero-padded to FFT_SIZE), laid out as Visualizer
     * lays out its FFT capture: the real parts of bins 0 and n/2, then the real and imaginary
     * parts of bins 1 to n/2 - 1, each scaled to a signed byte.
     */
    static byte[] fft(short[] samples, int count) {
        int n = FFT_SIZE;
        double[] re = new double[n];
        double[] im = new double[n];
        // Only the first count samples are copied and the rest stay 0. Dividing by 256 maps the
        // 16-bit range onto about -128 to 127.
        for (int i = 0; i < count && i < n; i++) {
            // As Visualizer does, the samples are taken at 8 bits.
            re[i] = samples[i] / 256.0;
        }
        // Iterative radix-2 FFT: bit-reversed order, then butterflies.
        for (int i = 1, j = 0; i < n; i++) {
            // Advances j to the bit-reversal of i by adding 1 from the top bit down: clear the set
            // high bits, then set the first clear one.
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            // Swapping only when i < j exchanges each pair once. The imaginary parts are still all
            // zero, so they need no swap.
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            // Each pass merges blocks of len/2 into blocks of len using twiddle angle -2*pi*k/len.
            // For n = 1024, 10 passes complete the transform.
            double angle = -2 * Math.PI / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k);
                    double wi = Math.sin(angle * k);
                    int a = start + k;
                    int b = a + len / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        byte[] out = new byte[n];
        // Scaling by 1/n comes before clamping. Bins 0 and n/2 are purely real for real input, so
        // they share the first two slots.
        out[0] = toByte(re[0] / n);
        out[1] = toByte(re[n / 2] / n);
        for (int k = 1; k < n / 2; k++) {
            out[2 * k] = toByte(re[k] / n);
            out[2 * k + 1] = toByte(im[k] / n);
        }
        return out;
    }

    private static byte toByte(double value) {
        // Rounds, then clamps to -128..127, so large bins saturate instead of wrapping.
        return (byte) Math.max(-128, Math.min(127, Math.round(value)));
    }
}
