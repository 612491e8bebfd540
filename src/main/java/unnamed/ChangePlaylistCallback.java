/*
 * Handles the server reply to a playlist change and reports it to the user through the main page's
 * UI thread. A network failure or a false status shows a try-again toast. A true status shows a
 * done toast and then refreshes the playlists and the page.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class ChangePlaylistCallback extends NetworkResponseCallback
{
	public final MainPage page;
	public ChangePlaylistCallback(MainPage mainPage_, Context context_)
	{
		super(context_,true,false);
		page = mainPage_;
	}
	@Override
	public void handleFailure(String response_, Response request_, Throwable throwable_)
	{
		super.handleFailure(response_, request_, throwable_);
		page.runOnUiThread(()->ViewUtils.showToast(page, page.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT));
	}

	@Override
	public void handleSuccess(String response_, Response request_, Request responseInfo_)
	{
		super.handleSuccess(response_, request_, responseInfo_);
		// A null or empty body is ignored, and the user sees no toast at all.
		if (response_ != null && response_.length() > 0)
		{
			try
			{
				JSONObject rObject= new JSONObject(response_);
				// Both the mChangePlaylist object and its status key must be present and non-null.
				// Otherwise nothing is shown.
				if (!rObject.isNull("mChangePlaylist") && !rObject.getJSONObject("mChangePlaylist").isNull("status"))
				{
					boolean success = rObject.getJSONObject("mChangePlaylist").getBoolean("status");
					if (success)
					{
						// runOnUiThread moves the toast and both refreshes onto the page's UI
						// thread. The playlists are refreshed before the page itself.
						page.runOnUiThread(()->{
							ViewUtils.showToast(page, page.getResources().getString(R.string.done), Toast.LENGTH_SHORT);
							page.refreshPlaylists();
							page.refresh();
						});
					} else
					{
						page.runOnUiThread(()->ViewUtils.showToast(page, page.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT));
					}
				}
			}
			catch (JSONException e)
			{
				// A malformed body is only logged; the user gets no feedback.
				e.printStackTrace();
			}
		}
	}
}
