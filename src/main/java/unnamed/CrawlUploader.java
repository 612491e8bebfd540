package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CrawlUploader {

    public CountDownLatch latch;
    public int requestCount = 0;
    public int successCount = 0;
    public int crawlCount = 0;

    /**
     * Blocks the calling thread. It uploads at most crawllimitnum entries (default 60) and sleeps
     * interval ms (default 1000) after each one, the last included. With 100 entries and the
     * defaults, 60 uploads take at least 60 s and the report gives 100 as crawlers_num.
     */
    public final void uploadCrawlData(ArrayList<JSONObject> resultList, JSONObject pageInfo) {
        // Only successCount is reset per run; crawlCount carries over.
        this.successCount = 0;
        int interval = Preferences.getInt(MyApplication.appContext, "crawlinterval", 1000);
        int crawlLimitNum = Preferences.getInt(MyApplication.appContext, "crawllimitnum", 60);
        int total = resultList.size();
        try {
            int index = 0;
            while (index < total && index < crawlLimitNum) {
                JSONObject relWithVideo = resultList.get(index);
                this.uploadEntry(relWithVideo);
                Thread.sleep(interval);
                ++index;
            }
            // Any exception in the loop, including an interrupted sleep, skips this report.
            this.reportCrawl(pageInfo, total, this.successCount, true);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void uploadEntry(JSONObject relWithVideo) {
        String entryId = relWithVideo.optString("id");
        String gzipType = relWithVideo.optString("type");
        String crawlUrl = relWithVideo.optString("url");
        Response response = ApiClient.execute(crawlUrl);
        // Failed or non-200 fetches are dropped without counting.
        if (response == null || response.code() != 200 || response.body() == null) {
            return;
        }
        String gzipContent = "";
        byte[] gzipBytes = null;
        try {
            gzipContent = response.body().string();
            gzipBytes = this.gzip(gzipContent);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // An empty body or failed compression also skips the upload.
        if (gzipContent.isEmpty() || gzipBytes == null) {
            return;
        }
        String gzipUrl = ApiClient.buildCrawlUploadUrl(MyApplication.appContext, gzipType, entryId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), gzipBytes);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(gzipUrl);
        httpRequestBuilder.post(requestBody);
        httpRequestBuilder.addHeader("User-Agent", "android");
        httpRequestBuilder.addHeader("Content-Encoding", "gzip");
        Request uploadRequest = httpRequestBuilder.build();
        Response crawlResponse = null;
        try {
            Call call = ApiClient.httpClient.newCall(uploadRequest);
            crawlResponse = call.execute();
        }
        catch (IOException exception) {
            exception.printStackTrace();
        }
        // Any response counts as a success, whatever its status code.
        if (crawlResponse != null) {
            ++this.successCount;
        }
    }

    /**
     * With a getMusicByYoutubeId entry, returns only musicId and type, or an empty object when "f"
     * is empty. Otherwise returns the first non-null arguments in the JSONObject's key iteration
     * order. Returns null when nothing matches or a value has another shape.
     */
    public final JSONObject extractArguments(JSONObject rawTrace) {
        try {
            if (rawTrace.has("getMusicByYoutubeId")) {
                JSONObject getMusicREsponse = rawTrace.getJSONObject("getMusicByYoutubeId");
                JSONObject crawlParams = new JSONObject();
                if (getMusicREsponse.has("f") && !getMusicREsponse.optString("f", "").isEmpty()) {
                    crawlParams.put("musicId", getMusicREsponse.optString("f", ""));
                    crawlParams.put("type", "music");
                }
                return crawlParams;
            }
            Iterator<String> traceCallToken = rawTrace.keys();
            while (traceCallToken.hasNext()) {
                String tokenKey = traceCallToken.next();
                JSONObject trace = rawTrace.getJSONObject(tokenKey);
                if (trace.isNull("trace")) continue;
                JSONObject traceContainer = trace.getJSONObject("trace");
                if (traceContainer.isNull("onReceiveResponse")) continue;
                JSONArray onReceiveResponses = traceContainer.getJSONArray("onReceiveResponse");
                for (int i = 0; i < onReceiveResponses.length(); ++i) {
                    if (onReceiveResponses.getJSONObject(i).isNull("arguments")) continue;
                    JSONObject args = onReceiveResponses.getJSONObject(i).getJSONObject("arguments");
                    return args;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final byte[] gzip(String content) throws IOException {
        ByteArrayOutputStream obj = new ByteArrayOutputStream(content.length());
        GZIPOutputStream gzip = new GZIPOutputStream(obj);
        // getBytes() encodes with the platform default charset.
        gzip.write(content.getBytes());
        // close() finishes the gzip stream and writes its trailer, so the buffer must not be read
        // before it.
        gzip.close();
        byte[] bytes = obj.toByteArray();
        obj.close();
        return bytes;
    }

    public final void reportCrawl(JSONObject pageInfo, int crawlersNum, int successCrawlersNumber, boolean isBackGround) throws JSONException {
        if (pageInfo == null) {
            pageInfo = new JSONObject();
        }
        // Writes into the caller's pageInfo object.
        pageInfo.put("crawlers_num", crawlersNum);
        pageInfo.put("success_crawlers", successCrawlersNumber);
        pageInfo.put("crawl_count", this.crawlCount);
        pageInfo.put("inBackground", isBackGround);
        MixerBoxUtils.logEvent(MyApplication.appContext, "CrawlData", pageInfo);
    }
}
