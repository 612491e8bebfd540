/*
 * Resets the holder's web view at once if it exists; otherwise it records the request in
 * resetRequested.
 */
package unnamed;

public class ResetRunnable implements Runnable {
    public final WebViewHolder task;

    public ResetRunnable(final WebViewHolder task){
        this.task = task;
    }

    @Override
    public void run() {

        if(task.webView!=null){
            task.reset(null);
            task.pendingReset = null;
        }else{
            task.resetRequested = true;
        }
    }
}
