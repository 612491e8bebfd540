/*
 * Feeds an adapter-backed list with ContainerItem rows, each of which reports its own view type
 * and usually builds its own view. replaceItems swaps the contents under lock and rebuilds
 * position ids on a separate thread. getView delegates to the item, wires the email subscription
 * row by hand and then applies any JSON style array. ItemFilter narrows the rows by word prefix,
 * working from a snapshot of the items.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListItemAdapter extends BaseAdapter implements Filterable {

  /**
   * Ordinals serve as the view type codes compared in createAdView, getItemViewType and getView,
   * so inserting or reordering constants changes those codes.
   */
  public enum ItemViewType {
    VECTOR_ITEM, DIVIDER_ITEM, MORE_ITEM, DJ_ITEM, PLAYLIST_ITEM, MUSIC_ITEM, GENERAL_ITEM, EMPTY_ITEM, DJ_INFO_ITEM,
    RADIO_SIMPLE_ITEM, TEMPLATE_MORE_20141217, RADIO_LOGIN_ITEM,
    DIVIDER_20150214, MORE_20150214, VIEW_PAGER,
    THREE_COLUMN_GENRE,
    ACHIEVEMENT_ITEM, IAP_ITEM,
    RECEIPT_ITEM,
    SIMPLE_TEXT_ITEM,
    NATIVE_AD_LARGE, NATIVE_AD_SMALL,
    THEME_ITEM,
    CAROUSEL_ITEM,
    LINE_ITEM,
    CONTINUE_PLAYING_ITEM,
    IMPORT_FROM_YOUTUBE_ITEM,
    FAVORITE_HINT_ITEM,
    BRAND_ITEM,
    FOR_YOU_ONBOARDING_ITEM,
    TEMPLATE,
    TAB_ITEM,
    CREATE_PLAYLIST_ITEM,
    PLAYLIST_WO_MORE_ITEM,
    BIG_MUSIC_ITEM,
    BIG_CAROUSEL_ITEM,
    TEXT_ITEM,
    RADIO_DETAIL_ITEM,
    DAILY_RECOMMENDED_ITEM,
    GENRE_ITEM,
    ADD_TO_CURRENT_QUEUE_ITEM,
    MUSIC_ITEM_PLAYABLE,
    MUSIC_ITEM_UNPLAYABLE,
    PLAYLIST_ITEM_MINE,
    PLAYLIST_ITEM_SUBS,
    MAILBOX_MESSAGE_ITEM,
    EXPLORE_FOR_YOU_ITEM,
    BUTTON_VECTOR_ITEM,
    LOTTERY_PRODUCT_ITEM,
    LOTTERY_USER_INFO_ITEM,
    LOTTERY_INSTRUCTION_ITEM,
    RADIO_STATION_ITEM,
    TOP_CHART_ITEM,
    GRID_ITEM, PLAYER_EXPLORE_MUSIC, PLAYER_EXPLORE_CAROUSEL, PLAYER_EXPLORE_DIVIDER, LIKED_MUSIC_HINT_ITEM, INFO_DIVIDER_ITEM, RECOMMEND_ITEM,
    SEARCH_MUSIC_ITEM,
    MY_PAGE_LISTVIEW_ACCESSORY_ITEM,
    PROMPT_EDIT_INFO_ITEM,
    FOR_YOU_HINT_ITEM,
    LOAD_MORE_ITEM,
    SOCIAL_FEED_PLAYLIST_ITEM, SOCIAL_FEED_SONG_ITEM, SOCIAL_FEED_USER_ITEM, SOCIAL_FEED_NEW_POST_ITEM, SOCIAL_FEED_COMMENT_ITEM, SOCIAL_FEED_COMMENT_FIELD_ITEM,
    SOCIAL_FEED_TOPIC_CONTAINER_ITEM,
    PODCAST_EPISODE_ITEM,
    RELATED_ACCOUNT_ITEM, REVIEW_ITEM, ADD_TO_PLAYLIST_ITEM, HINT_TEXT_ITEM,
    IMAGE_SLIDER_ITEM,
    SUBSCRIBE_PODCAST_ITEM,
    LARGE_CREATE_PLAYLIST_ITEM,
    LIKED_HINT_ITEM,
    QUICK_PLAY_ITEM,
    EPISODE_LIST_HEADER_ITEM, TV_MEDIA_ITEM, HEIGHT_LIMITED_TEXT_ITEM, SUBSCRIBE_RADIO_ITEM,
    TV_WEB_CHANNEL_ITEM, SELECTABLE_EPISODE_ITEM, SOCIAL_FEED_EPISODE_ITEM, PODCAST_SHOW_PAGE_POST_ITEM, SIMPLE_PODCAST_HEADER_ITEM,
    SOCIAL_FEED_REGULAR_ITEM,
    SPONSOR_CARD_ITEM,
    FULLWIDTH_BANNER_ITEM,
    CR_ROOM_ITEM,
    MY_PROFILE_ITEM,
    MY_PLAYLIST_HEADER_ITEM,
    SOCIAL_FEED_PODCAST_ITEM,
    CREATE_ALARM_ITEM,
    SUBSCRIBE_EMS_ITEM, PROMPT_LOGIN_BANNER_ITEM
  }

  /**
   * Stays null until the first getView takes it from the parent, so createAdView returns null
   * before then.
   */
  public Context context;
  public LayoutInflater inflater;
  /**
   * Sent with the error event when getItemViewType fails.
   */
  public String fragmentName = "";

  public List<ContainerItem> items;
  /**
   * Maps each item to its index in the lists passed to replaceItems; guarded by its own monitor.
   * An item listed twice keeps its later index, and entries from earlier lists are never removed.
   */
  public HashMap<ContainerItem, Long> itemIds = new HashMap<>();
  public ItemFilter filter;
  /**
   * Set once, on the first performFiltering call; later filtering always starts from this
   * snapshot.
   */
  public ArrayList<ContainerItem> unfilteredItems;

  /**
   * Guards copying of items between replaceItems and the filter's worker thread.
   */
  public final Object lock = new Object();

  public ListItemAdapter(String fragmentName) {
    items = new ArrayList<>();
    this.fragmentName = fragmentName;
  }

  public ContainerItem itemAt(int pos) {
    return items.get(pos);
  }

  /**
   * Returns the ad manager's small native view only for an in-range NATIVE_AD_SMALL row when
   * context is an Activity; null otherwise.
   */
  public View createAdView(int pos) {
    if (pos >= 0 && pos < items.size()) {
      ContainerItem item = (items.get(pos));
      if (item.getViewType() == ItemViewType.NATIVE_AD_SMALL.ordinal() && context instanceof Activity) {
        return AdManager.getInstance((Activity) context).getNativeSmallView();
      }
    }
    return null;
  }

  public void replaceItems(final List<ContainerItem> newItems) {
    // Ids are built on another thread, so getItemId can still see the previous map right after
    // this returns.
    new Thread(() -> {
      synchronized (itemIds) {
        for (int i = 0; i < newItems.size(); i++) {
          itemIds.put(newItems.get(i), (long) i);
        }
      }
    }).start();

    synchronized (lock) {
      items.clear();
      items.addAll(newItems);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return (items == null) ? 0 : items.size();
  }

  @Override
  public Filter getFilter() {
    if (filter == null) {
      filter = new ItemFilter();
    }
    return filter;
  }

  @Override
  public Object getItem(int pos) {
    return items.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    // Stays -1 for an out-of-range position, an unmapped item or any exception; the size check
    // also covers a map that is still filling.
    long id = -1;
    synchronized (itemIds) {
      if (pos >= 0 && pos < items.size() && pos < this.itemIds.size()) {
        try {
          ContainerItem item = items.get(pos);
          if (this.itemIds.containsKey(item)) {
            id = this.itemIds.get(item);
          }
        } catch (Exception ex) {}
      }
    }
    return id;
  }

  @Override public boolean hasStableIds() {
    // False tells the list not to rely on getItemId for keeping state across data changes.
    return false;
  }

  @Override
  public int getItemViewType(int position) {
    try {
      return items.get(position).getViewType();
    } catch (Exception ex) {
      try {
        JSONObject errorObject = new JSONObject();

        errorObject.put("currentFrag", fragmentName);
        errorObject.put("error", ex.getMessage());
        MixerBoxUtils.logEvent(context, "getViewTypeError", errorObject);
      } catch (Exception e) {}
      ErrorReporter.getInstance().report(ex);
      return ItemViewType.VECTOR_ITEM.ordinal();
    }
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int pos, View view, final ViewGroup parent) {
    // The inflater is created lazily from the first parent's context, which also becomes the
    // adapter's context.
    if (inflater == null) {
      context = parent.getContext();
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    if (items.size() > pos && items.get(pos) != null) {
      // Every ad branch calls createView in the same way, handing over the recycled view.
      if (items.get(pos).getViewType() == ItemViewType.NATIVE_AD_LARGE.ordinal() || items.get(pos).getViewType() == ItemViewType.NATIVE_AD_SMALL.ordinal()) {
        if (view != null &&
            (items.get(pos).getViewType() == ItemViewType.NATIVE_AD_LARGE.ordinal() || items.get(pos).getViewType() == ItemViewType.NATIVE_AD_SMALL.ordinal())) {
          if (items.get(pos).getViewType() == ItemViewType.NATIVE_AD_LARGE.ordinal()) {
            view = items.get(pos).createView(inflater, view, pos);
          } else if (items.get(pos).getViewType() == ItemViewType.NATIVE_AD_SMALL.ordinal()) {
            view = items.get(pos).createView(inflater, view, pos);
          } else {
            view = items.get(pos).createView(inflater, view, pos);
          }
        } else {
          view = items.get(pos).createView(inflater, view, pos);
        }
      } else {
        // Email subscription rows are bound here, not by the item: the view is reused, and the
        // click handler is reinstalled each time with the current position.
        if (items.get(pos).getViewType() == ItemViewType.SUBSCRIBE_EMS_ITEM.ordinal()) {
          SubscribeEmsItem subscribeEmailItem = (SubscribeEmsItem) items.get(pos);
          if (view == null) {
            view = inflater.inflate(R.layout.listitem_subscribe_ems, null);
          }
          // the click handler receives the list's parent view
          view.findViewById(R.id.tv_yes_btn).setOnClickListener(v -> SubscribeEmsItem.onYesClick(parent, pos, v));
          EditText editText = (EditText) view.findViewById(R.id.edit_text);
          // The watcher is kept as a tag so a recycled view can drop the one it attached for an
          // earlier item. Otherwise, typing would also update that earlier item.
          Object oldWatcher = editText.getTag(R.id.edit_text);
          if (oldWatcher instanceof SubscribeEmsTextWatcher) {
            editText.removeTextChangedListener((SubscribeEmsTextWatcher) oldWatcher);
          }
          SubscribeEmsTextWatcher watcher = new SubscribeEmsTextWatcher(subscribeEmailItem);
          editText.addTextChangedListener(watcher);
          editText.setTag(R.id.edit_text, watcher);
        } else {
          view = items.get(pos).createView(inflater, view, pos);
        }
      }

      // Styles apply only when the item's JSON has a non-null "style" and its type is in
      // ItemStyler.typeCodeSet. Any failure, such as style not being an array, is reported and the
      // view is returned unstyled.
      try {
        if (items.get(pos).toJson() != null) {
          JSONObject json = items.get(pos).toJson();
          if (json.isNull("style") == false) {
            int viewType = items.get(pos).getViewType();
            if (ItemStyler.typeCodeSet.contains(viewType)) {
              JSONArray style = items.get(pos).toJson().getJSONArray("style");
              ItemStyler.applyStyles(context, view, style, items.get(pos).getViewType());
            }
          }
        }
      } catch (Exception ex) {
        ErrorReporter.getInstance().report(ex);
      }
    } else {
      // Positions past the end, or holding a null item, get the empty layout.
      if (view == null) {
        view = inflater.inflate(R.layout.listitem_empty, null);
      }
    }
    return view;
  }

  // do not return integer range smaller than ItemViewType.values().length
  @Override
  public int getViewTypeCount() {
    // AbsListView requires each getItemViewType result to fall below this count; the extra 100
    // keeps codes past the last ordinal inside that range.
    return ItemViewType.values().length + 100;
  }

  /**
   * Under android.widget.Filter, performFiltering runs on a worker thread and publishResults on
   * the UI thread.
   */
  public class ItemFilter extends Filter {

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();
      if (unfilteredItems == null) {
        synchronized (lock) {
          unfilteredItems = new ArrayList<>(items);
        }
      }

      // An empty or null constraint returns a copy of the full snapshot.
      if (constraint == null || constraint.length() == 0) {
        ArrayList<ContainerItem> list;
        synchronized (lock) {
          list = new ArrayList<>(unfilteredItems);
        }
        results.values = list;
        results.count = list.size();
      } else {
        // Matching is case-insensitive on each item's toString: the whole text or any
        // space-separated word must start with the constraint. "Hello World" matches "wor" through
        // its second word but not "lo".
        String prefixString = constraint.toString().toLowerCase();

        ArrayList<ContainerItem> values;
        synchronized (lock) {
          values = new ArrayList<>(unfilteredItems);
        }

        final int count = values.size();
        final ArrayList<ContainerItem> newValues = new ArrayList<>();

        for (int i = 0; i < count; i++) {
          final ContainerItem value = values.get(i);
          final String valueText = value.toString().toLowerCase();

          if (valueText.startsWith(prefixString)) {
            newValues.add(value);
          } else {
            final String[] words = valueText.split(" ");

            for (String word : words) {
              if (word.startsWith(prefixString)) {
                newValues.add(value);
                break;
              }
            }
          }
        }
        results.values = newValues;
        results.count = newValues.size();
      }

      return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
      // The result list becomes items; a count of 0 invalidates the list instead of just
      // refreshing it.
      items = (List<ContainerItem>) results.values;
      if (results.count > 0) {
        notifyDataSetChanged();
      } else {
        notifyDataSetInvalidated();
      }
    }
  }
}
