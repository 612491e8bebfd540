/*
 * Holds static bodies for LoadErrorHandlingPolicy's default methods, each taking the policy as its
 * first argument. The LoadErrorInfo overloads unpack the info's data type, load duration,
 * exception and error count and call the policy's four-argument method. The deprecated
 * four-argument bodies here throw UnsupportedOperationException, so a policy reached through these
 * defaults has to implement those four-argument methods itself.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;

public final class LoadErrorPolicyKt {
  @Deprecated
  public static long $default$getBlacklistDurationMsFor(
      LoadErrorHandlingPolicy policy, int dataType, long loadDurationMs, IOException exception, int errorCount) {
    throw new UnsupportedOperationException();
  }

  public static long $default$getBlacklistDurationMsFor(
      LoadErrorHandlingPolicy policy, LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
    return policy.getBlacklistDurationMsFor(
        loadErrorInfo.mediaLoadData.dataType,
        loadErrorInfo.loadEventInfo.loadDurationMs,
        loadErrorInfo.exception,
        loadErrorInfo.errorCount);
  }

  /**
   * The default for load task completion does nothing.
   */
  public static void $default$onLoadTaskConcluded(LoadErrorHandlingPolicy loadErrorHandlingPolicy, long loadTaskId) {
  }

  @Deprecated
  public static long $default$getRetryDelayMsFor(
      LoadErrorHandlingPolicy policy, int dataType, long loadDurationMs, IOException exception, int errorCount) {
    throw new UnsupportedOperationException();
  }

  public static long $default$getRetryDelayMsFor(
      LoadErrorHandlingPolicy policy, LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
    return policy.getRetryDelayMsFor(
        loadErrorInfo.mediaLoadData.dataType,
        loadErrorInfo.loadEventInfo.loadDurationMs,
        loadErrorInfo.exception,
        loadErrorInfo.errorCount);
  }
}
