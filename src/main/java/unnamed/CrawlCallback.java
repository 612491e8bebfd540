package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crawler of a server answer: once its URL answers, the page is uploaded through the
 * uploader (which counts the successes). Either way the uploader's latch counts down.
 */
public class CrawlCallback implements Callback {

    public final CrawlUploader uploader;
    public final String crawlType;
    public final String crawlId;

    public CrawlCallback(CrawlUploader uploader, String crawlType, String crawlId) {
        this.uploader = uploader;
        this.crawlType = crawlType;
        this.crawlId = crawlId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        uploader.latch.countDown();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                JSONObject entry = new JSONObject();
                entry.put("id", crawlId);
                entry.put("type", crawlType);
                entry.put("url", response.request().url().toString());
                uploader.uploadEntry(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            response.close();
            uploader.latch.countDown();
        }
    }
}
