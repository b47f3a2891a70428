/*
 * Runs AudioRecordingThread on its own thread, writing to a WAV path, and records its callbacks
 * through handler. The checks then read the WAV header fields, the length and one sample of the
 * written file, and find the peak bin of the first spectrum. The expected sample and bin are
 * worked out from Launch.TONE, and Launch.host is set up before each test. A second test gives a
 * path in a folder that does not exist and expects only a save error.
 */
package com.mivolia.androidrecording.audio;

import com.fennenor.musicplayer.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The recording the singer screen rests on: a WAV file of what the microphone heard, the spectrum
 * of each buffer, and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * The callbacks in the order they arrived, so a run that gives exactly one success reads
     * "[success]".
     */
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> spectra = new ArrayList<>();

    private final AudioRecordingHandler handler = new AudioRecordingHandler() {
        @Override
        public void onFftDataCapture(byte[] bytes) {
            // Guarded by its own lock, because the capture callback may arrive from the recording
            // thread while the test thread reads the list.
            synchronized (spectra) {
                spectra.add(bytes);
            }
        }

        @Override
        public void onRecordSuccess() {
            events.add("success");
        }

        @Override
        public void onRecordingError() {
            events.add("recording error");
        }

        @Override
        public void onRecordSaveError() {
            events.add("save error");
        }
    };

    @Before
    public void setUp() throws Exception {
        Launch.host();
    }

    /**
     * WAV fields are little-endian, but readInt reads big-endian, so the bytes are reversed. For
     * example, the bytes 44 AC 00 00 read as 0x44AC0000 and reverse to 0x0000AC44 = 44100.
     */
    private static int readIntLE(RandomAccessFile file, int at) throws Exception {
        file.seek(at);
        return Integer.reverseBytes(file.readInt());
    }

    @Test
    public void aRecordingIsAWavFileOfTheToneWithItsSpectrum() throws Exception {
        File wav = File.createTempFile("recording", ".wav");
        AudioRecordingThread thread = new AudioRecordingThread(wav.getPath(), handler);
        thread.start();
        // Records about half a second, then asks the thread to stop and waits at most 5 s for it
        // to end.
        Thread.sleep(500);
        thread.stopRecording();
        thread.join(5000);

        assertEquals("[success]", events.toString());
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            byte[] riff = new byte[4];
            file.readFully(riff);
            assertEquals("RIFF", new String(riff, "US-ASCII"));
            // The RIFF size leaves out the first 8 bytes ("RIFF" and the size field). Offset 20 is
            // the format (1 is PCM) and offset 22 is the channel count (1).
            assertEquals(file.length() - 8, readIntLE(file, 4));
            assertEquals(1, Short.reverseBytes(readShort(file, 20)));
            assertEquals(1, Short.reverseBytes(readShort(file, 22)));
            assertEquals(44100, readIntLE(file, 24));
            assertEquals(16, Short.reverseBytes(readShort(file, 34)));
            // The data size is everything after the 44-byte header.
            assertEquals(file.length() - 44, readIntLE(file, 40));
            // 44100 samples a second × 2 bytes a mono sample is 88200 bytes a second, so 44100
            // data bytes are 500 ms. The 100–1500 ms range leaves room for thread timing.
            long millis = (file.length() - 44) * 1000 / 88200;
            assertTrue("recorded " + millis + " ms", millis >= 100 && millis < 1500);
            // The samples are the tone's, the second one here.
            file.seek(46);
            assertEquals((short) (8000 * Math.sin(2 * Math.PI * Launch.TONE / 44100.0)), Short.reverseBytes(file.readShort()));
        }

        // Each spectrum peaks at the tone's bin: 440 Hz in 1024 samples at 44.1 kHz is bin 10.
        assertFalse(spectra.isEmpty());
        byte[] fft = spectra.get(0);
        assertEquals(AudioRecordingThread.FFT_SIZE, fft.length);
        // Bins 1 up to FFT_SIZE/2 − 1 are searched, and bin 0, the DC term, is skipped. Integer
        // division truncates the exact bin, so 450560 / 44100 ≈ 10.2 becomes 10.
        int peak = 1;
        for (int k = 1; k < fft.length / 2; k++) {
            if (magnitude(fft, k) > magnitude(fft, peak)) {
                peak = k;
            }
        }
        assertEquals(Launch.TONE * AudioRecordingThread.FFT_SIZE / AudioRecordingThread.SAMPLE_RATE, peak);
    }

    private static short readShort(RandomAccessFile file, int at) throws Exception {
        file.seek(at);
        return file.readShort();
    }

    /**
     * Bin k is the byte pair real at 2k and imaginary at 2k + 1, read as signed values.
     */
    private static double magnitude(byte[] fft, int k) {
        return Math.hypot(fft[2 * k], fft[2 * k + 1]);
    }

    @Test
    public void aFileThatCantBeWrittenIsASaveError() throws Exception {
        // The parent folder is missing, so the file can't be opened. Only the save error arrives,
        // and no spectrum reaches the handler.
        AudioRecordingThread thread = new AudioRecordingThread("/nonexistent/folder/recording.wav", handler);
        thread.start();
        thread.join(5000);
        assertEquals("[save error]", events.toString());
        assertTrue(spectra.isEmpty());
    }
}
