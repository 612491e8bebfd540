package unnamed;

import android.widget.Toast;
import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.greenrobot.eventbus.EventBus;

import app.draritra.vlive.utils.ViewUtils;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to deleting a post: on success every list showing the post drops it (a type-1 BusEvent
 * carrying the post); on failure the user is told to try again.
 */
public class DeletePostCallback extends NetworkResponseCallback {
    public final SocialFeedItem item;
    public final MainPage mainPage;

    public DeletePostCallback(SocialFeedItem item, MainPage mainPage) {
        super(mainPage, true, false);
        this.item = item;
        this.mainPage = mainPage;
    }

    @Override
    public void handleSuccess(String body, Response info, Request request) {
        super.handleSuccess(body, info, request);
        BusEvent event = new BusEvent(1);
        event.data = item;
        event.postId = item.getPostId();
        EventBus.getDefault().post(event);
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        postToHandler(() -> ViewUtils.showToast(mainPage, mainPage.getString(R.string.try_again_later), Toast.LENGTH_SHORT));
    }
}
