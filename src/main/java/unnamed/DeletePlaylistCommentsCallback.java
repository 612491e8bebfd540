/*
 * Handles the server reply to deleting one playlist comment for a CommentsFragment. A reply whose
 * deletePlaylistComments object has success true removes the comment from the fragment's list and
 * pushes the list to its adapter. Any other reply, or a network failure, shows a try-again toast.
 * All UI work is posted through postToHandler.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class DeletePlaylistCommentsCallback extends NetworkResponseCallback
{
	/**
	 * The comment removed from fragment.comments on success. It is matched by the list's remove,
	 * so equals decides which entry goes.
	 */
	public final CommentItem comment;
	public final CommentsFragment fragment;

	public DeletePlaylistCommentsCallback(CommentsFragment fragment_, Context context_, CommentItem comment_)
	{
		super(context_, true, false);
		fragment = fragment_;
		comment = comment_;
	}

	@Override
	public void handleFailure(String response_, Response request_, Throwable throwable_)
	{
		super.handleFailure(response_, request_, throwable_);
		postToHandler(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// If the fragment has lost its activity, getActivity is null and getResources
					// throws. The catch swallows that, so the failure path ends without a toast.
					ViewUtils.showToast(fragment.getActivity(), ((MainPage)fragment.getActivity()).getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void handleSuccess(String response_, Response request_, Request responseInfo_)
	{
		super.handleSuccess(response_, request_, responseInfo_);

		try
		{
			JSONObject object = new JSONObject(response_);
			JSONObject results = object.optJSONObject("deletePlaylistComments");
			// optBoolean falls back to false, so a missing success flag counts as a failed delete.
			if (results != null && results.optBoolean("success", false))
			{
				// With no adapter, the comment stays in the list and no success toast is shown.
				if(fragment.adapter != null) {
					// The list is changed, and the adapter refreshed and the toast shown, on the
					// main thread, which reads the list.
					postToHandler(new Runnable() {
						@Override
						public void run()
						{
							fragment.comments.remove(comment);
							fragment.adapter.replaceItems(fragment.comments);
							ViewUtils.showToast(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.success), Toast.LENGTH_SHORT);
						}
					});
				}
			}
			else
			{
				postToHandler(new Runnable() {
					@Override
					public void run()
					{
						// The toast is skipped when the fragment no longer has an activity.
						if (fragment.getActivity() != null)
						ViewUtils.showToast(fragment.getActivity(), ((MainPage)fragment.getActivity()).getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
					}
				});
			}

		}
		catch (Exception e)
		{
			// A body that is not valid JSON ends here and is only logged, with no toast.
			e.printStackTrace();
		}
	}
}
