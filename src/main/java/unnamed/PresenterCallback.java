/*
 * Implements WebViewHolder.Callback and keeps the PageMetaHost it was given.
 */
package unnamed;

public class PresenterCallback implements WebViewHolder.Callback{
    public final PageMetaHost presenter;

    public PresenterCallback(PageMetaHost presenter){
        this.presenter = presenter;
    }
}
