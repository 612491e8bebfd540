/*
 * Handles a tap on a follow control: it hides the tapped view, shows a progress bar, and then
 * either unfollows or follows owner.item through MixerBoxUtils depending on the current follow
 * state. Both completion callbacks hide the progress bar, ask for the follow state again, and
 * redraw the control as text or as an icon according to the view's type.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

public class FollowClickListener extends ClickAction {
    public FollowClickListener(ArtistFollowHelper owner, ProgressBar progressBar, MainPage page) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.page = page;
    }

    public final ArtistFollowHelper owner;

    public final ProgressBar progressBar;

    public final MainPage page;

    @Override
    public void onSingleClick(final View view) {
        view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The state is read before the request, so a tap always switches to the opposite state.
        if (ArtistFollowHelper.isFollowing(owner, page)) {
            MixerBoxUtils.unfollowArtist(page, owner.item, !owner.item.isArtist, () -> {
                progressBar.setVisibility(View.GONE);
                if (view instanceof TextView) {
                    owner.updateFollowText((TextView) view, ArtistFollowHelper.isFollowing(owner, page));
                } else if (view instanceof ImageView) {
                    ArtistFollowHelper.updateFollowIcon(owner, (ImageView) view, ArtistFollowHelper.isFollowing(owner, page));
                }
            });
        } else {
            // With markFollowed set, the item is flagged as followed before the follow request
            // returns.
            if (owner.markFollowed) {
                owner.item.isFollowed = true;
            }

            // Only a follow, not an unfollow, records a SAVE_ARTIST playlist action; this happens
            // after the view has been updated.
            MixerBoxUtils.followArtist(page, owner.item, !owner.item.isArtist, () -> {
                progressBar.setVisibility(View.GONE);
                if (view instanceof TextView) {
                    owner.updateFollowText((TextView) view, ArtistFollowHelper.isFollowing(owner, page));
                } else if (view instanceof ImageView) {
                    ArtistFollowHelper.updateFollowIcon(owner, (ImageView) view, ArtistFollowHelper.isFollowing(owner, page));
                }
                MixerBoxUtils.recordPlaylistAction(owner.host, AppConstants.PlaylistAction.SAVE_ARTIST);
            });
        }
    }
}
