/*
 * Records a network outcome in caller-owned single-element arrays and then releases a latch, so
 * another thread can wait for the result of an asynchronous request.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseCaptureCallback extends NetworkResponseCallback {
    /**
     * success[0] and responses[0] act as out parameters; responses[0] is written only on success.
     */
    public final boolean[] success;
    public final CountDownLatch latch;
    public final String[] responses;
    public ResponseCaptureCallback(DraritraLauncher webviewActivity,
                                   Context context, final boolean[] success, CountDownLatch latch,
                                   final String[] responses) {
                                       super(context, true, false);
                this.success = success;
                this.latch = latch;
                this.responses = responses;
    }
    @Override
    public void handleFailure(String failureString, Response requestInfo, Throwable throwable) {
        super.handleFailure(failureString, requestInfo, throwable);
        success[0] = false;
        // The count-down comes after the writes, so a thread returning from latch.await sees
        // success[0] and responses[0] as they were set here.
        latch.countDown();
    }
    @Override
    public void handleSuccess(String successString, Response requestInfo, Request responseInfo) {
        super.handleSuccess(successString, requestInfo, responseInfo);
        success[0] = true;
        responses[0] = successString;
        latch.countDown();
    }
};
