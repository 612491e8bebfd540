/*
 * Renders a list header row with a title and a play-all button, and turns a click on that button
 * into a play request for the episode entries in the shared item list. createView binds the title,
 * text colour and click handler on every call, and for one specific title it may queue a one-time
 * showcase hint on the hosting MainPage. onPlayAllClicked filters items down to EpisodeItem
 * entries, posts a PlayRequestEvent on the default EventBus and logs the click. The log carries
 * episodeUrl when setEpisodeUrl has supplied a non-empty one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.AnimationFactory;
import uk.co.deanwild.materialshowcaseview.FadeAnimationFactory;
import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.target.ViewTarget;
import org.greenrobot.eventbus.EventBus;

public class EpisodeListHeaderItem implements ContainerItem {

    public Context context;
    /**
     * The same list this header sits in. It is read only at click time, so entries added or
     * removed after construction are reflected in what plays.
     */
    public ArrayList<ContainerItem> items;
    public String title;

    /**
     * An empty string means no url; onPlayAllClicked then logs the event without a payload.
     */
    public String episodeUrl = "";


    public EpisodeListHeaderItem(Context context, ArrayList<ContainerItem> items,
                                 String title) {
        this.context = context;
        this.items = items;
        this.title = title;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // A recycled row may still show another header's title, so the title, colour and listener
        // below are reapplied on every call, not only after inflating.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_episode_list_header, null);
        }

        ((TextView)convertView.findViewById(R.id.list_title))
                .setText(title);
        ((TextView)convertView.findViewById(R.id.list_title))
                .setTextColor(ThemeManager.getHeaderTextColor(context));

        convertView.findViewById(R.id.btn_play_all)
                .setOnClickListener(this::onPlayAllClicked);

        // Queues the hint only when all of these hold: the title matches exactly, the podcast
        // first-launch hint has already been shown, this hint has not, and MainPage holds no
        // pending sequence. The context must be a MainPage for the casts in this block.
        if(AppConstants.PlayOrigin.ORIGINAL == AppConstants.PlayOrigin.PLAYALL
            && title.equals("New to Podcast?")
            && Preferences.getBoolean(context, "hasshowpodcastfirstlaunchhint", false)
            && !Preferences.getBoolean(context, "hasshowepisodeplayallhint", false)
            && ((MainPage)context).showcaseHintHolder == null){

            ShowcaseConfig sc = new ShowcaseConfig();
            ((MainPage)context).showcaseHintHolder =
                    new MaterialShowcaseSequence((Activity) context, "podcasthint");
            ((MainPage)context).showcaseHintHolder.config = sc;

            MaterialShowcaseView showView = new MaterialShowcaseView((Activity) context);
            showView.setTarget(new ViewTarget(
                    convertView.findViewById(R.id.btn_play_all)));
            showView.setContentText("Click to play all");
            showView.setGravity(Gravity.CENTER);
            showView.setMaskColour(0xBA000000);
            showView.setDismissOnTouch(true);
            IShowcaseListener listener = new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                    if (context instanceof MainPage) {
                        ((MainPage) context).hintState.isShowing = true;
                        MixerBoxUtils.logEvent(context, "showPodcastPlayAllOnboarding", null);
                    }
                }
                @Override
                public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                    if (context instanceof MainPage) {
                        ((MainPage) context).hintState.isShowing = false;
                    }
                }
            };
            // Sets the view up by hand: registers the listener, defaults to a circle around the
            // target, picks the fade or plain animation by mUseFadeAnimation, then applies the
            // padding and the shared config.
            List<IShowcaseListener> listeners = showView.mListeners;
            if (listeners != null) {
                listeners.add(listener);
            }
            if (showView.mShape == null) {
                showView.setShape(new CircleShape(showView.mTarget));
            }
            if (showView.mAnimationFactory == null) {
                if (!showView.mUseFadeAnimation) {
                    showView.setAnimationFactory(new AnimationFactory());
                } else {
                    showView.setAnimationFactory(new FadeAnimationFactory());
                }
            }
            showView.mShape.setPadding(showView.mShapePadding);
            MaterialShowcaseSequence holder = ((MainPage)context).showcaseHintHolder;
            ShowcaseConfig config = holder.config;
            if (config != null) {
                showView.setConfig(config);
            }
            // The view is only added to the holder's queue; nothing here displays it. Setting the
            // preference right after keeps later binds from queuing it again, even if it is never
            // shown.
            holder.showcaseQueue.add(showView);
            Preferences.putBoolean(context, "hasshowepisodeplayallhint", true);
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType viewType = ListItemAdapter.ItemViewType.EPISODE_LIST_HEADER_ITEM;
        return 82;
    }

    public void onPlayAllClicked(View v) {
        ArrayList<SongItem> songs = new ArrayList<>();

        // Keeps list order and skips every item that is not an EpisodeItem, including headers like
        // this one. With no episodes, an empty list is still posted.
        for (int i = 0; i < items.size(); i++) {
            ContainerItem item = items.get(i);
            if(item instanceof EpisodeItem)
            songs.add(((EpisodeItem)item).toSongItem());
        }

        EventBus.getDefault().post(new PlayRequestEvent(null, songs, 0, false, 0));

        if(episodeUrl.isEmpty()){
            MixerBoxUtils.logEvent(context, "ClickPlayAllEpisodes", null);
        }else try {
            JSONObject obj = new JSONObject();
            obj.put("url", episodeUrl);
            MixerBoxUtils.logEvent(context, "ClickPlayAllEpisodes", obj);
        } catch (Exception e){
            ErrorReporter.getInstance().report(e);
        }

    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    public void setEpisodeUrl(String episodeUrl) {
        this.episodeUrl = episodeUrl;
    }
}
