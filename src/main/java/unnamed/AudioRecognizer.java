/*
 * Recognizes audio from raw bytes or from option maps. init must succeed before recognize is used,
 * and release ends that use.
 */
package unnamed;

import com.acrcloud.rec.sdk.utils.ACRCloudException;

import java.util.Map;

public interface AudioRecognizer {
    void init() throws ACRCloudException;

    RecognizeResult recognize(byte[] bArr, int i, Map<String, Object> map, Map<String, String> map2, int i2);

    RecognizeResult recognizeWithOptions(Map<String, String> map);

    void release();
}
