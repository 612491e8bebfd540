/*
 * Shares one recording state through the static instance. RecordingThread reads 1600-byte chunks
 * from audioRecord, keeps only the most recent chunks in audioQueue, and sends each chunk's
 * loudness level, scaled to 0..1, to the ACRCloudClient handler while a client is set.
 * stopRecording ends the loop by clearing the thread's running flag, stops and releases the
 * recorder, and drops the client. The queue is bounded by polling the oldest chunk before each
 * put.
 */
package unnamed;

import android.media.AudioRecord;
import android.os.Message;

import com.acrcloud.rec.sdk.ACRCloudClient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioCapture {
    public int sampleRate = 0;
    public int detectionWindowMs = 0;
    public BlockingQueue<byte[]> audioQueue;
    public RecordingThread recordingThread;
    public AudioRecord audioRecord;
    public static int initialValue = 1;
    public ACRCloudClient client;
    public static AudioCapture instance = new AudioCapture();

    public int retryCount;
    public AudioCapture() {

        this.sampleRate = 16000;
        // Sets the queue capacity in processChunk: 3000 * 8000 * 2 / 1000 / 1600 = 30 chunks.
        this.detectionWindowMs = 3000;
        this.audioQueue = new LinkedBlockingQueue<byte[]>();
        this.recordingThread = null;
        this.audioRecord = null;
        this.client = null;
        this.retryCount = 5;
    }

    public void releaseRecorder() {
        try {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        try {
            if (this.recordingThread != null) {
                // The thread is not joined; it leaves its loop after the read that is in progress,
                // which may still queue one more chunk after the clear below.
                this.recordingThread.running = false;
                this.recordingThread = null;
                this.audioQueue.clear();
            }
            // 3 is AudioRecord.RECORDSTATE_RECORDING, so stop is only called on a recorder that is
            // actually recording.
            if (this.audioRecord != null && this.audioRecord.getRecordingState() == 3) {
                this.audioRecord.stop();
            }
            this.releaseRecorder();
            this.client = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RecordingThread extends Thread {
        public volatile boolean running = false;

        @Override
        public void run() {
            try {
                running = true;
                int numRead = 0;
                // Allows up to 5 empty or failed reads in a row before the loop ends, and resets
                // after any good read. With audioRecord null every read counts as 0, so the thread
                // exits after 6 passes.
                int retryAttempts = 5;
                while (running) {
                    // Each chunk gets its own buffer because it is queued
                    byte[] tempBuffer = new byte[1600];
                    numRead = audioRecord != null ? audioRecord.read(tempBuffer, 0, tempBuffer.length) : 0;
                    if (numRead <= 0) {
                        if (retryAttempts > 0) {
                            retryAttempts --;
                            continue;
                        }
                        running = false;
                        break;
                    }
                    retryAttempts = 5;
                    processChunk(tempBuffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                running = false;
            }
            // Runs however the loop ended, so no level messages reach the client afterwards.
            client = null;
        }

        public void processChunk(byte[] array) {
            try {
                int maxChunksInBuffer = detectionWindowMs * 8000 * 2 / 1000 / 1600;
                if (audioQueue.size() >= maxChunksInBuffer) {
                    audioQueue.poll();
                }

                int size = array.length;
                // n3 is size / 8, so 1600 bytes give 200 samples: one 16-bit little-endian sample
                // from the start of each 8-byte group. n4 = i * 8 is that group's offset.
                int n3 = size >> 1 >> 2;
                float sum = 0.0f;
                float m2 = 0.0f;
                int i = 0;

                while (i < n3) {
                    int n4 = i << 1 << 2;
                    short n5 = (short) (array[n4 + 1] << 8 | (array[n4] & 0xFF));
                    int n6 = n5 >> 15;
                    // Absolute value by sign mask: n6 is 0 or -1. For -5 this gives (-5 ^ -1) -
                    // (-1) = 4 + 1 = 5.
                    int n7 = (n5 ^ n6) - n6;
                    sum += n7 * n7;
                    m2 += n7;
                    ++i;
                }
                // Variance of the sampled magnitudes, computed as the mean of squares minus the
                // square of the mean.
                final float n9 = sum / n3 - (m2 / n3) * (m2 / n3);

                // Adding 1 keeps the log at 0 for silence. Capping at 8 and dividing by 8 gives a
                // level in 0..1; for example, a variance of 9999 gives log10(10000) = 4, which
                // becomes 0.5.
                double n10 = Math.min(Math.log10(n9 + 1.0F), 8.0);
                if (client != null) {
                    ACRCloudClient p = client;
                    double n11 = n10 / 8.0;
                    try {
                        // The level message goes to the client's handler g only while the client's
                        // flag f is set.
                        if (p.f) {
                            Message msg = new Message();
                            msg.obj = n11;
                            msg.what = 1002;
                            p.g.sendMessage(msg);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                // LinkedBlockingQueue has no capacity limit here, so put does not block; the poll
                // above is what keeps the size near 30.
                audioQueue.put(array);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
