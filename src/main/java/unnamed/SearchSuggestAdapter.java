/*
 * Drives a search suggestion dropdown as an ArrayAdapter whose rows come from the items list; the
 * SearchFilter built in the constructor is handed this adapter. Rows of type 1, 8 and 9 are
 * answered with three prebuilt RecyclerViews: a hot-search grid fed from allItems and two genre
 * grids. Every other row is a listitem_search view whose title highlights the part after the typed
 * prefix. setItems refills the shared allItems list and reruns the filter with an empty query, and
 * a click on a row's button either clears the search history table or copies the suggestion into
 * the search box. setSearchInput must be called before any ordinary row is drawn, because getView
 * reads the search box text without a null check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import app.draritra.vlive.utils.ViewUtils;

public class SearchSuggestAdapter extends ArrayAdapter<SearchItem> implements Filterable {
    public Context context;
    public SearchFilter filter;
    /**
     * The constructor replaces this with an empty list, so the null checks in getItem and getCount
     * only matter if the public field is later set back to null.
     */
    public ArrayList<SearchItem> items = null;
    public LayoutInflater inflater;
    /**
     * setItems copies this value into the hot-search adapter's podcastMode.
     */
    public boolean expanded = false;

    /**
     * The same list object is handed to HotSearchAdapter, so it must be refilled in place, as
     * setItems does, and never reassigned. Otherwise the grid keeps showing the old list.
     */
    public ArrayList<SearchItem> allItems;
    public HotSearchAdapter searchAdapter;
    public PodcastGenreAdapter categoryAdapter;
    public PodcastGenreAdapter otherAdapter;

    public RecyclerView topView;
    public RecyclerView categoryView;
    public RecyclerView otherView;

    public Typeface typeface;
    public SearchEditText searchInput;

    public SearchSuggestAdapter(final Context context, int resource, Typeface typeface) {
        super(context, resource);
        this.context = context;
        this.typeface = typeface;

        this.items = new ArrayList<>();
        this.filter = new SearchFilter(context, this);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.allItems = new ArrayList<>();
        this.searchAdapter = new HotSearchAdapter(context, this.allItems);
        this.topView = new RecyclerView(context);
        this.topView.setAdapter(searchAdapter);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        // In Flexbox, direction 0 is row and wrap 1 is wrap, so chips flow left to right and break
        // onto new lines. Justify 0 packs them at the start, and align 2 centers each chip on its
        // line. The two grids below use the same settings.
        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        layoutManager.setJustifyContent(0);
        layoutManager.setAlignItems(2);
        this.topView.setLayoutManager(layoutManager);

        this.categoryView = new RecyclerView(context);
        // The boolean passed to PodcastGenreAdapter is the only difference between the category
        // adapter and the other genre adapter.
        this.categoryAdapter = new PodcastGenreAdapter(context, true);
        this.categoryView.setAdapter(this.categoryAdapter);
        FlexboxLayoutManager categoryLayoutManager = new FlexboxLayoutManager(context);
        categoryLayoutManager.setFlexDirection(0);
        categoryLayoutManager.setFlexWrap(1);
        categoryLayoutManager.setJustifyContent(0);
        categoryLayoutManager.setAlignItems(2);
        this.categoryView.setLayoutManager(categoryLayoutManager);

        this.otherView = new RecyclerView(context);
        this.otherAdapter = new PodcastGenreAdapter(context, false);
        this.otherView.setAdapter(this.otherAdapter);
        FlexboxLayoutManager otherLayoutManager = new FlexboxLayoutManager(context);
        otherLayoutManager.setFlexDirection(0);
        otherLayoutManager.setFlexWrap(1);
        otherLayoutManager.setJustifyContent(0);
        otherLayoutManager.setAlignItems(2);
        this.otherView.setLayoutManager(otherLayoutManager);
    }

    /**
     * The shared list is refilled and the hot-search grid notified before the filter runs.
     * Android's Filter works asynchronously, so whatever the empty-query filter produces arrives
     * only after this method returns.
     */
    public void setItems(ArrayList<SearchItem> items, boolean expanded) {
        this.allItems.clear();
        this.allItems.addAll(items);
        this.expanded = expanded;
        this.searchAdapter.podcastMode = expanded;
        searchAdapter.notifyDataSetChanged();
        filter.filter("");
    }

    @Override
    public SearchItem getItem(int position) {
        // Out-of-range positions return null instead of throwing. getView does not handle a null
        // item, so it must only be asked for positions below getCount.
        if (items == null || position >= items.size() || position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItem item = getItem(position);
        // Types 1, 8 and 9 always return the same single view instance and ignore convertView.
        // Because a view can have only one parent, each of these types can occupy only one row at
        // a time.
        if (item.type == 1) {
            return topView;
        } else if (item.type == 8) {
            // Show the podcast category hint once, after the search podcast hint has been shown
            if (AppConstants.PlayOrigin.ORIGINAL == AppConstants.PlayOrigin.SEARCH && Preferences.getBoolean(context, "hasshowsearchpodcasthint", false) && !Preferences.getBoolean(context, "hasshowpodcastcategoryhint", false)) {
                if (categoryView != null) {
                    // Posted so the tooltip is built on a later pass of the UI thread, once the
                    // category grid can serve as an anchor. The keyboard is hidden first, the
                    // anchor is shifted up by 42 dp, and CategoryHintCallback receives this
                    // adapter to run when the tooltip hides.
                    categoryView.post(() -> {
                        if (context instanceof MainPage) {
                            ((MainPage) context).hideKeyboard();
                        }
                        Tooltip.Builder builder = new Tooltip.Builder(context)
                                .anchor(categoryView, 0, ViewUtils.dpToPixel(context, 42) * -1, true)
                                .text("Click a Category you like!")
                                .arrow(true)
                                .styleId(R.style.ToolTipAltStyle)
                                .overlay(false)
                                .closePolicy(new ClosePolicy.Builder()
                                        .inside(true)
                                        .outside(true)
                                        .consume(false)
                                        .build());
                        builder.create().doOnHidden(new CategoryHintCallback(this)).show(categoryView, Tooltip.Gravity.TOP, false);
                    });
                }
            }
            return categoryView;
        } else if (item.type == 9) {
            return otherView;
        }

        ViewHolder holder;
        View view = convertView;
        // A recycled view is reused only when it carries a ViewHolder tag. The three prebuilt
        // grids have no tag, so if one comes back as convertView a fresh row is inflated instead.
        if (view == null || view.getTag() == null) {
            view = inflater.inflate(R.layout.listitem_search, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.djs_listitem_tv_name);
            holder.icon = (ImageView) view.findViewById(R.id.iv_search_icon);
            holder.button = (ImageView) view.findViewById(R.id.iv_search_button);
            // The button's tag holds the row position and is reset on reuse as well, because
            // onItemClicked reads it to find the item.
            holder.button.setTag(position);
            if (typeface != null) {
                holder.title.setTypeface(typeface);
            }

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            holder.button.setTag(position);
        }

        holder.button.setOnClickListener(this::onItemClicked);

        int startIndex = 0;
        String searchString = searchInput.getText().toString();
        int searchStringLength = searchString.length();
        SpannableStringBuilder word = new SpannableStringBuilder(item.text);
        // Case-insensitive prefix match that bolds and colors only the untyped remainder;
        // startIndex is always 0. Example: typing "pod" against "Podcast" spans indices 3 to 7 and
        // marks "cast". An empty query or a text that does not start with the query stays plain.
        if (item.text.toLowerCase().startsWith(searchString.toLowerCase()) && !searchString.isEmpty()) {
            word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.search_dropdown_text_color)), searchStringLength + startIndex, item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            word.setSpan(new StyleSpan(Typeface.BOLD), searchStringLength + startIndex, item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.title.setText(word);
        holder.title.setMaxLines(1);

        // Type 6 rows get larger black text with vertical padding, and all other rows get size 20
        // in the light color. Type 3 then overrides the size to 16 in the switch below.
        if (item.type != 6) {
            holder.title.setPadding(0, 0, 0, 0);
            holder.title.setTextSize(20);
            AppUtils.setTextViewColor(context, R.color.search_dropdown_light_text_color, holder.title);
        } else {
            holder.title.setPadding(0, 10, 0, 10);
            holder.title.setTextSize(26);
            AppUtils.setTextViewColor(context, R.color.black, holder.title);
        }

        switch (item.type) {
            case 2:
                // INVISIBLE keeps the button's space in the row, while GONE removes the icon's
                // space entirely.
                holder.button.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.GONE);
                break;
            case 3:
                holder.button.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.title.setTextSize(16);
                break;
            case 5:
                holder.button.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                // An empty imageUrl falls back to the built-in top-search icon. A null imageUrl
                // throws on length() and lands in the catch, which loads that same icon.
                try {
                    if (item.imageUrl.length() > 0) {
                        ImageLoader.loadCroppedImage(context, item.imageUrl, holder.icon, 25,
                                context.getResources().getColor(R.color.blue), 0, 4);
                    } else {
                        ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_top_search, holder.icon, 4);
                    }
                } catch (Exception ex) {
                    ImageLoader.loadImageNoPlaceholder(getContext(), R.drawable.ic_top_search, holder.icon, 9);
                }
                break;
            case 4:
                holder.button.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                int viewAllPadding = (int) context.getResources().getDimension(R.dimen.search_dropdown_listitem_arrow_btn_padding);

                holder.button.setPadding(viewAllPadding, viewAllPadding, viewAllPadding, viewAllPadding);
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_arrow_gray, holder.button, 4);
                break;
            case 6:
                // Only the clear-history entry shows the trash button, and onItemClicked turns a
                // click on it into deleting the whole history table.
                if (item.isClearHistory) {
                    holder.button.setVisibility(View.VISIBLE);

                    int historyPadding = (int) context.getResources().getDimension(R.dimen.search_dropdown_listitem_trash_btn_padding);
                    holder.button.setPadding(historyPadding, historyPadding, historyPadding, historyPadding);
                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_delete_gray, holder.button, 4);
                } else {
                    holder.button.setVisibility(View.INVISIBLE);
                }
                holder.icon.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    public void onItemClicked(View view) {
        // getView stored the position in the button's tag. If the list has since shrunk and that
        // position no longer exists, getItem returns null and the click is ignored.
        int index = (Integer) view.getTag();
        SearchItem item = getItem(index);
        if (item != null) {
            if (item.isClearHistory) {
                if (context instanceof MainPage) {
                    PlaylistDatabase db = ((MainPage) context).dbHelper;
                    if (db.database.isOpen()) {
                        // A delete with a null where-clause and null arguments removes every row.
                        // The table is touched only when the context is a MainPage and its
                        // database is open, but the filter reruns either way so the list
                        // refreshes.
                        db.database.delete("tableSearchHistory", null, null);
                    }
                }
                filter.filter("");
            } else {
                if (searchInput != null) {
                    // Putting the cursor after the copied text lets the user keep typing from the
                    // end.
                    searchInput.setText(item.text);
                    searchInput.setSelection(item.text.length());
                }
            }
        }
    }

    /**
     * Caches the three child views of a listitem_search row, so getView does not repeat
     * findViewById on recycled rows.
     */
    public class ViewHolder {
        public TextView title;
        public ImageView icon;
        public ImageView button;
    }

    /**
     * The remote search URL the filter fetches suggestions from ("$searchTerm" marks the query).
     */
    public void setSearchUrl(String searchUrl) {
        filter.searchUrl = searchUrl;
    }

    /**
     * The search box whose text the rows highlight and that a clicked row fills in.
     */
    public void setSearchInput(SearchEditText searchInput) {
        this.searchInput = searchInput;
    }

    /**
     * The search box a tapped top search term is searched in.
     */
    public void setSearchEditText(SearchEditText searchBox) {
        searchAdapter.searchBox = searchBox;
    }
}
