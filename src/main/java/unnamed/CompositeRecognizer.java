/*
 * Presents an online and an offline AudioRecognizer as one. The constructor builds both, and init
 * must run first: if the online init fails, the online recognizer is dropped. recognizeWithOptions
 * then sets the two flags, and recognize reads them to try the online recognizer first and fall
 * back to the offline one.
 */
package unnamed;

import com.acrcloud.rec.sdk.utils.ACRCloudException;

import java.util.Map;

public class CompositeRecognizer implements AudioRecognizer
{
    public RecognizerConfig config = null;
    public String accessKey = "";

    public AudioRecognizer onlineRecognizer = null;
    public AudioRecognizer offlineRecognizer = null;

    /**
     * Both flags stay false until recognizeWithOptions runs; with both false, recognize returns
     * null.
     */
    public boolean useOnline = false;
    public boolean offlineFallback = false;

    public CompositeRecognizer(RecognizerConfig config, String accessKey)
    {
        this.config = config;
        this.accessKey = accessKey;
        this.onlineRecognizer = new OnlineRecognizer(this.config, this.accessKey);
        this.offlineRecognizer = new HostAddressCache(this.config, this.accessKey);
    }

    @Override
    public RecognizeResult recognize(byte[] pcmData, int audioSampleRate, Map<String, Object> extParams, Map<String, String> results, int recognizeOffset)
    {
        RecognizeResult result = null;
        if (this.useOnline)
        {
            result = this.onlineRecognizer.recognize(pcmData, audioSampleRate, extParams, results, recognizeOffset);
            // A non-zero online code falls through; if fallback is off, that failed online result
            // is what gets returned.
            if (result.code == 0)
            {
                return result;
            }
        }
        if (this.offlineFallback)
        {
            result = this.offlineRecognizer.recognize(pcmData, audioSampleRate, extParams, results, recognizeOffset);
        }
        return result;
    }

    @Override
    public RecognizeResult recognizeWithOptions(Map<String, String> options)
    {
        // Online is enabled whenever the online recognizer is present, but fallback turns on only if
        // the offline setup returns code 0; the online result is ignored.
        this.useOnline = this.onlineRecognizer != null;
        this.offlineFallback = false;
        if (this.onlineRecognizer != null)
        {
            this.onlineRecognizer.recognizeWithOptions(options);
        }
        // The offline recognizer is not null-checked here, because init only ever clears the
        // online one.
        RecognizeResult result = this.offlineRecognizer.recognizeWithOptions(options);
        if (result.code == 0)
        {
            this.offlineFallback = true;
        }
        return result;
    }

    @Override
    public void init() throws ACRCloudException
    {
        try
        {
            this.onlineRecognizer.init();
        }
        catch (ACRCloudException e)
        {
            // Clearing the field makes recognizeWithOptions set useOnline to false, so recognize
            // never calls a failed recognizer; offline init exceptions still propagate.
            this.onlineRecognizer = null;
            e.toString();
        }
        this.offlineRecognizer.init();
    }

    @Override
    public void release()
    {
        // The null check is needed because init may have cleared the online recognizer.
        if (this.onlineRecognizer != null)
        {
            this.onlineRecognizer.release();
        }
        if (this.offlineRecognizer != null)
        {
            this.offlineRecognizer.release();
        }
    }
}
