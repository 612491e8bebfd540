/*
 * Stores the startup remote parameters in Logger3, marks them received, then notifies it; in this
 * order the callback reads the stored values.
 */
package unnamed;

public final class StartupCallback implements RemoteParams.Callback {
    @Override
    public void onComplete(RemoteParams.Params response) {
        Logger3.remoteParams = response;
        Logger3.remoteParamsReceived = true;
        Logger3.onRemoteParamsReady();
    }

    @Override
    public RemoteParams.CallbackType getType() {
        return RemoteParams.CallbackType.STARTUP;
    }
}
