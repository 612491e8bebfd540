package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

public class CrawlRetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Response okHttpResponse = chain.proceed(chain.request());

        int retryCount = 0;
        while ((!okHttpResponse.isSuccessful() && (okHttpResponse.code() == 429 || okHttpResponse.code() == 502))
                && retryCount < 3) {
            try {
                Thread.sleep(1000);
                okHttpResponse.close();
                okHttpResponse = chain.proceed(chain.request());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                ++retryCount;
            }
        }

        if (!MixerBoxUtils.shouldSkipCrawl(MyApplication.appContext)) {
            int crawlRetryNum = Preferences.getInt(MyApplication.appContext, "crawlretrynum", 20);
            if (okHttpResponse.code() == 200) {
                CrawlUploader crawlUploader = new CrawlUploader();
                while(okHttpResponse.code() == 200) {
                    crawlUploader.crawlCount++;
                    boolean shouldRetry = true;
                    try {
                        String responseData = okHttpResponse.peekBody(Long.MAX_VALUE).string();

                        JSONObject jsonObject = new JSONObject(responseData);
                        if (!jsonObject.isNull("crawlers")) {
                            JSONArray crawlers = jsonObject.getJSONArray("crawlers");

                            ArrayList<JSONObject> nonExpiredCrawlerList = new ArrayList<>();

                            //step1：分離過期與沒過期的crawler
                            ArrayList<JSONObject> expiredCrawlsList = new ArrayList<>();
                            for (int i = 0; i < crawlers.length(); i++) {
                                JSONObject crawlObj = crawlers.getJSONObject(i);
                                if (crawlObj.optString("crawlType").equals("expired")) {
                                    expiredCrawlsList.add(crawlObj);
                                } else {
                                    nonExpiredCrawlerList.add(crawlObj);
                                }
                            }

                            //step2：getCommonUrlParams
                            JSONObject urlParams = crawlUploader.extractArguments(jsonObject);
                            if (urlParams == null) {
                                urlParams = new JSONObject();
                            }
                            int needDoCrawlerCount = nonExpiredCrawlerList.size();
                            if (needDoCrawlerCount != 0) {
                                crawlUploader.successCount = 0;
                                crawlUploader.latch = new CountDownLatch(needDoCrawlerCount);
                                for (int i = 0; i < needDoCrawlerCount; i++) {
                                    JSONObject obj = nonExpiredCrawlerList.get(i);
                                    String crawlId = obj.optString("id");
                                    String crawlType = obj.optString("type");
                                    ApiClient.get(obj.optString("url"), new CrawlCallback(crawlUploader, crawlType, crawlId));
                                }

                                crawlUploader.latch.await();
                                crawlUploader.reportCrawl(urlParams, needDoCrawlerCount, crawlUploader.successCount, false);
                            } else {
                                crawlUploader.uploadCrawlData(expiredCrawlsList, urlParams);
                                shouldRetry = false;
                            }
                        } else {
                            shouldRetry = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        shouldRetry = false;
                    }

                    if (!shouldRetry) {
                        break;
                    }

                    //開始retry
                    Request okHttpRequest = chain.request();
                    HttpUrl.Builder builder = okHttpRequest.url().newBuilder();

                    HttpUrl newUrl = builder.setQueryParameter("retryCount", String.valueOf(crawlUploader.crawlCount)).build();

                    Request.Builder intercepted = okHttpRequest.newBuilder().url(newUrl);

                    Request request = intercepted.build();

                    okHttpResponse = chain.proceed(request);

                    if (crawlUploader.crawlCount >= crawlRetryNum)
                        break;
                }
            }
        }

        return okHttpResponse;
    }

}
