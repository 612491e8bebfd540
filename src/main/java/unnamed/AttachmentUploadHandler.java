/*
 * Handles the server reply to one image upload for a new feed post and starts the next step. A
 * good reply yields an attachment id, which is added to the owner's list. The handler then uploads
 * the next index or, after the last image, submits the post, so images go up one at a time in list
 * order. Failures hide the owner's progress bar and show a retry toast.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class AttachmentUploadHandler
        extends NetworkResponseCallback
{
	public final int                    index;
	public final SocialFeedNewPostFragment owner;

	public AttachmentUploadHandler(SocialFeedNewPostFragment owner, Context myContext, int index)
	{
		super(myContext, true, false);
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void handleFailure(String debugRequestLogString, Response mixin, Throwable th)
	{
		super.handleFailure(debugRequestLogString, mixin, th);
		this.postToHandler(() -> {

			this.owner.progressBar.setVisibility(View.GONE);
			ViewUtils.showToast(this.owner.activity, this.owner.activity.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
		});
	}

	@Override
	public void handleSuccess(String debugRequestLogString, Response requestInfo, Request responseInfo)
	{
		super.handleSuccess(debugRequestLogString, requestInfo, responseInfo);
		try
		{
			// The reply text is parsed as JSON. A missing nested object is replaced by an empty
			// one, so the id lookup gives an empty string and takes the error branch instead of
			// throwing.
			JSONObject socialFeedResponseData = new JSONObject(debugRequestLogString).optJSONObject("social-feed/attachment/image");
			if (socialFeedResponseData == null)
			{
				socialFeedResponseData = new JSONObject();
			}
			socialFeedResponseData.toString();
			String attachmentId = socialFeedResponseData.optString("attachmentId");
			if (!attachmentId.isEmpty())
			{
				this.owner.attachmentIds.add(attachmentId);
				// The last index is the path count minus one: with three paths, index 2 submits
				// while indexes 0 and 1 chain onward.
				if (this.index == this.owner.imagePaths.size() - 1)
				{
					SocialFeedNewPostFragment.submitPost(this.owner);
				}
				else
				{
					this.owner.uploadImage(this.index + 1);
				}
			}
			else
			{
				this.postToHandler(() -> {
					this.owner.progressBar.setVisibility(View.GONE);
					ViewUtils.showToast(this.owner.activity, this.owner.activity.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
				});
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
