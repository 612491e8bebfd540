package com.acrcloud.rec.sdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import unnamed.ApiClient;

/**
 * Stand-in for ACRCloud's ACRCloudClient (com.acrcloud.rec.sdk, not served). A run records
 * RECORD_SECONDS of microphone audio (16-bit mono PCM), and the recording is identified against
 * the app backend's catalog by its SHA-256 digest: the digest goes to ApiClient's action
 * "identifyAudio" (&digest=hex) and the answer goes to the config's listener (on the run's thread).
 */
public class ACRCloudClient {
    private static final int SAMPLE_RATE = 8000;
    private static final int RECORD_SECONDS = 10;

    private ACRCloudConfig config;
    private volatile Thread runThread;

    /** Keeps the config; false when it lacks the context or the listener. */
    public boolean initWithConfig(ACRCloudConfig config) {
        this.config = config;
        return config != null && config.context != null && config.acrcloudListener != null;
    }

    /** Starts a run; false when the client is not configured or a run is going on. */
    public synchronized boolean startRecognize() {
        if (config == null || config.acrcloudListener == null || runThread != null) return false;
        final Thread thread = new Thread(() -> record(Thread.currentThread()));
        runThread = thread;
        thread.start();
        return true;
    }

    /** Stops the current run; a cancelled run gives no answer. */
    public synchronized void cancel() {
        Thread thread = runThread;
        runThread = null;
        if (thread != null) thread.interrupt();
    }

    private void record(Thread self) {
        byte[] audio = new byte[SAMPLE_RATE * 2 * RECORD_SECONDS];
        int total = 0;
        AudioRecord recorder = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096));
            recorder.startRecording();
            while (total < audio.length && runThread == self) {
                int read = recorder.read(audio, total, Math.min(4096, audio.length - total));
                if (read <= 0) break;
                total += read;
            }
        } catch (RuntimeException e) {
            total = 0;
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException ignored) {
                }
                recorder.release();
            }
        }
        if (runThread != self) return;
        if (total == 0) {
            finish(self, "");
            return;
        }
        identify(self, audio, total);
    }

    private void identify(final Thread self, byte[] audio, int length) {
        StringBuilder digest = new StringBuilder();
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(audio, 0, length);
            for (byte b : sha.digest()) digest.append(String.format("%02x", b));
        } catch (Exception e) {
            finish(self, "");
            return;
        }
        String url = ApiClient.getApiUrl(config.context, "identifyAudio") + "&digest=" + digest;
        ApiClient.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(self, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : "";
                response.close();
                finish(self, body);
            }
        });
    }

    private void finish(Thread self, String result) {
        synchronized (this) {
            if (runThread != self) return;
            runThread = null;
        }
        config.acrcloudListener.onResult(result);
    }
}
