package stubs.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music recognition of the app backend stand-in (action "identifyAudio", sent by the ACRCloud
 * stand-in): a recording is known by the SHA-256 digest of its bytes (16-bit mono PCM at 8 kHz, as
 * long as one run of the client). A catalog song is known by the digest of its reference recording:
 * its "audioDigest" when it has one, else the digest of the recording made here from its id.
 */
public final class RecognitionActions {
    static final int SAMPLE_RATE = 8000;
    static final int SECONDS = 10;

    private RecognitionActions() {
    }

    static void register(AppBackend backend) {
        Map<String, JSONObject> songsByDigest = new HashMap<>();
        for (JSONObject song : backend.songs) {
            String digest = song.optString("audioDigest", digest(recording(song.optString("id"))));
            songsByDigest.put(digest.toLowerCase(Locale.ROOT), song);
        }
        backend.action("identifyAudio", params -> identifyAudio(songsByDigest, params));
    }

    /**
     * The reference recording of a song: a tone whose pitch (200-999 Hz) follows the song's id,
     * each second a little louder, filling one run of the client.
     */
    public static byte[] recording(String songId) {
        int pitch = 200 + Math.floorMod(songId.hashCode(), 800);
        byte[] pcm = new byte[SAMPLE_RATE * 2 * SECONDS];
        for (int i = 0; i < pcm.length / 2; i++) {
            double amplitude = 4000 + 2000 * (i / SAMPLE_RATE);
            short sample = (short) (amplitude * Math.sin(2 * Math.PI * pitch * i / SAMPLE_RATE));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    static String digest(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * identifyAudio?digest=hex: {"identifyAudio": {"id", "title", "artist", "ytId"}} for the song
     * whose reference recording it is, {"identifyAudio": {}} for an unknown recording; no digest: 400.
     */
    static AppBackend.Reply identifyAudio(Map<String, JSONObject> songsByDigest, Map<String, String> params) throws JSONException {
        String digest = params.getOrDefault("digest", "").toLowerCase(Locale.ROOT);
        if (digest.isEmpty()) {
            return AppBackend.fail("identifyAudio", 400, "digest missing");
        }
        JSONObject song = songsByDigest.get(digest);
        JSONObject match = new JSONObject();
        if (song != null) {
            match.put("id", song.getString("id")).put("title", song.optString("title"))
                    .put("artist", song.optString("artist")).put("ytId", song.optString("ytId"));
        }
        return new AppBackend.Reply(200, new JSONObject().put("identifyAudio", match));
    }
}
