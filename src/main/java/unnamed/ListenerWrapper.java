/*
 * Wraps a WebViewHolder as a DraggableLayout state listener and adds no methods of its own.
 */
package unnamed;

public class ListenerWrapper implements DraggableLayout.StateListener {
    public final WebViewHolder owner;

    public ListenerWrapper(WebViewHolder webViewHolder) {
        this.owner = webViewHolder;
    }
}
