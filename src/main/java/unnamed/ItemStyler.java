/*
 * Styles list item views from a JSON array of style names. applyStyles first maps the names to
 * integer codes, 1–3 for border modes and 4–6 for colour themes. It then reads the view holder
 * from the view's tag, choosing the holder class by the item type code. For each code it either
 * passes a divider or container to applyBorder, or sets backgrounds, text colours and icon
 * filters. Unknown style names and type codes are ignored, but a tag whose class does not match
 * the type code throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Responsible for styling all <<Item>> view components.
 */
public class ItemStyler {

    // item view type codes
    public static final Integer[] typeCodes = {
            35, // BIG_CAROUSEL_ITEM
            23, // CAROUSEL_ITEM
            3,  // DJ_ITEM
            4,  // PLAYLIST_ITEM
            33, // PLAYLIST_WO_MORE_ITEM
            5,  // MUSIC_ITEM
            0,  // VECTOR_ITEM
            39, // GENRE_ITEM
            2,  // MORE_ITEM
            1,  // DIVIDER_ITEM
            36, // TEXT_ITEM
            37, // RADIO_DETAIL_ITEM
            28  // BRAND_ITEM
    };
    /**
     * Holds the same codes as typeCodes for constant-time membership tests. The elements are
     * copied into the set when the class loads, so later writes to the array are not seen here.
     */
    public static final Set<Integer> typeCodeSet = new HashSet<>(Arrays.asList(typeCodes));
    /**
     * Created once in the static block below and shared by every icon they tint. SRC_IN keeps each
     * icon's alpha shape and replaces its colours with one opaque colour.
     */
    public static ColorFilter darkFilter, whiteFilter;


    // static initializer
    static {
        // 0xFF343434 is an opaque dark gray in ARGB, and 0xFFffffff is opaque white. darkFilter is
        // used under the gray and white themes, whiteFilter under the blue theme.
        darkFilter = new PorterDuffColorFilter(0xFF343434, PorterDuff.Mode.SRC_IN);
        whiteFilter = new PorterDuffColorFilter(0xFFffffff, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows or hides a border view and sets its side margins by borderType. 3 hides it with
     * INVISIBLE, 2 shows it inset by the divider_horizontal_margin dimension on both sides, and 1
     * shows it edge to edge. Any other value only makes it visible and leaves its margins as they
     * were. For 1 and 2 the view's layout params must be LinearLayout.LayoutParams, so its parent
     * must be a LinearLayout, or the cast throws.
     */
    public static void applyBorder(Context context, View borderContainer, int borderType)
    {
        // getDimension returns pixels as a float and the cast truncates, so 15.75 becomes 15. The
        // value is read before the branch, even when borderType is 3.
        int horizontalMargin = (int)context.getResources().getDimension(R.dimen.divider_horizontal_margin);
        // INVISIBLE keeps the view's space in the layout, unlike GONE, so hiding the border does
        // not shift the item's content. Margins set by earlier calls stay in place.
        if (borderType == 3)
            borderContainer.setVisibility(View.INVISIBLE);
        else
        {
            // Visibility is reset first because an earlier call with 3 may have hidden this same
            // view.
            borderContainer.setVisibility(View.VISIBLE);
            if (borderType == 2)
            {
                LinearLayout.LayoutParams borderParams = (LinearLayout.LayoutParams) borderContainer.getLayoutParams();
                borderParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                // Passing the params back through setLayoutParams requests a new layout; changing
                // the margins on the object alone does not.
                borderContainer.setLayoutParams(borderParams);
            }
            else if (borderType == 1)
            {
                LinearLayout.LayoutParams borderParams = (LinearLayout.LayoutParams) borderContainer.getLayoutParams();
                // Zero margins let the border span the full width of its parent.
                borderParams.setMargins(0, 0, 0, 0);
                borderContainer.setLayoutParams(borderParams);
            }
        }
    }

    /**
     * Applies the named styles to view v, whose tag holds the holder for item type typeCode. A
     * null styles throws NullPointerException. Codes are visited in HashSet order, not list order,
     * so when two themes are named both run, and the one visited last sets the properties they
     * share. Type codes outside the branches below do nothing after parsing.
     */
    public static void applyStyles(Context context, View v, JSONArray styles, int typeCode)
    {
        // The set drops duplicates, so ["fullBorder", "fullBorder"] gives just {1} and each style
        // is applied once.
        Set<Integer> styleIndices = new HashSet<>(); // style names are mapped to integer codes
        for (int i = 0; i < styles.length(); i++)
        {
            // A JSONException from getString stops the loop. Names read before it are kept, and
            // names after it are dropped.
            try
            {
                String styleValue = styles.getString(i);
                // Matching is exact and case-sensitive, and unknown names add nothing. For
                // example, ["halfBorder", "blueTheme", "bold"] gives {2, 6}.
                if (styleValue.equals("fullBorder"))
                    styleIndices.add(1);
                else if (styleValue.equals("halfBorder"))
                    styleIndices.add(2);
                else if (styleValue.equals("noneBorder"))
                    styleIndices.add(3);
                else if (styleValue.equals("whiteTheme"))
                    styleIndices.add(4);
                else if (styleValue.equals("grayTheme"))
                    styleIndices.add(5);
                else if (styleValue.equals("blueTheme"))
                    styleIndices.add(6);
            }
            catch (JSONException e) { break; }
        }

        // Big carousel items take border codes only, and apply them to holder.container rather
        // than to a divider; theme codes are skipped.
        if (typeCode == 35) // BIG_CAROUSEL_ITEM
        {
            // The tag must be this holder class. A null tag leaves holder null, and the first
            // border code then throws NullPointerException.
            OnboardingItem.ViewHolder holder = (OnboardingItem.ViewHolder) v.getTag();

            // BORDER TYPES ONLY
            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.container, index);
            }
        }
        else if (typeCode == 23) // CAROUSEL_ITEM
        {
            // Carousel items take theme codes only; border codes are skipped, so the item's layout
            // is left unchanged.
            CarouselItem.ViewHolder holder = (CarouselItem.ViewHolder) v.getTag();

            // border types are ignored here
            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    continue;
                else if (index == 5)
                {
                    // The gray theme depends on the app-wide ThemeManager.lightThemeFlag. A value
                    // of 0 uses the gradient mask background, and any other value uses the gray
                    // selector drawable.
                    if (ThemeManager.lightThemeFlag == 0) // dark theme
                        AppUtils.setViewBackgroundDrawable(context, R.drawable.bg_gradient_mask, v);
                    else
                        v.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.selector_item_gray));
                    // In both branches the header colour comes from
                    // ThemeManager.getHeaderTextColor rather than a fixed colour resource.
                    holder.headerTitle.setTextColor(ThemeManager.getHeaderTextColor(context));
                }
                else if (index == 6)
                {
                    // Blue theme: a blue selector, a translucent white divider and white header
                    // text.
                    v.setBackgroundResource(R.drawable.selector_item_blue);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.white, holder.headerTitle);
                }
                else if (index == 4)
                {
                    // White theme: the default item selector, a gray divider and black header
                    // text.
                    v.setBackgroundResource(R.drawable.selector_item_bg);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.headerTitle);
                }
            }
        }
        else if (typeCode == 3) // DJ_ITEM
        {
            // DJ items send borders to holder.divider, and each theme sets the background, the
            // title colour and the divider colour.
            ArtistFollowHelper.ViewHolder holder = (ArtistFollowHelper.ViewHolder) v.getTag();

            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
                else if (index == 5)
                {
                    AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_gray, v);
                    AppUtils.setTextViewColor(context, R.color.black, holder.titleText);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                }
                else if (index == 6)
                {
                    // The blue theme turns the title white so it contrasts with the blue
                    // background.
                    v.setBackgroundResource(R.drawable.selector_item_blue);
                    AppUtils.setTextViewColor(context, R.color.white, holder.titleText);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                }
                else if (index == 4)
                {
                    v.setBackgroundResource(R.drawable.selector_item_bg);
                    AppUtils.setTextViewColor(context, R.color.black, holder.titleText);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                }
            }
        }
        else if (typeCode == 4 || typeCode == 33) // PLAYLIST_ITEM, PLAYLIST_WO_MORE_ITEM
        {
            // Both playlist type codes share one holder class and the same styling.
            PlaylistItem2.ViewHolder holder = (PlaylistItem2.ViewHolder) v.getTag();

            for (int index: styleIndices)
            {
                // For example, ["fullBorder"] gives code 1, which is passed as 2, so the divider
                // keeps its side margins. Code 3 still hides it, and code 2 passes through
                // unchanged.
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index == 1 ? 2 : index); // full border is drawn as half border for playlists
                else if (index == 5)
                {
                    AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_gray, v);
                    AppUtils.setTextViewColor(context, R.color.black, holder.mainText);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                }
                else if (index == 6)
                {
                    v.setBackgroundResource(R.drawable.selector_item_blue);
                    AppUtils.setTextViewColor(context, R.color.white, holder.mainText);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                }
                else if (index == 4)
                {
                    v.setBackgroundResource(R.drawable.selector_item_bg);
                    AppUtils.setTextViewColor(context, R.color.black, holder.mainText);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                }
            }
        }
        else if (typeCode == 5) // MUSIC_ITEM
        {
            // Music rows style holder.nameText and holder.divider with the same theme colours as
            // DJ items.
            SongRowItem.ViewHolder holder = (SongRowItem.ViewHolder) v.getTag();

            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
                else if (index == 5)
                {
                    v.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.selector_item_gray));
                    AppUtils.setTextViewColor(context, R.color.black, holder.nameText);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                }
                else if (index == 6)
                {
                    v.setBackgroundResource(R.drawable.selector_item_blue);
                    AppUtils.setTextViewColor(context, R.color.white, holder.nameText);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                }
                else if (index == 4)
                {
                    v.setBackgroundResource(R.drawable.selector_item_bg);
                    AppUtils.setTextViewColor(context, R.color.black, holder.nameText);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                }
            }
        }
        else if (typeCode == 0) // VECTOR_ITEM
        {
            // Vector items also tint holder.icon: darkFilter under the gray and white themes,
            // whiteFilter under blue.
            VectorItem.ViewHolder holder = (VectorItem.ViewHolder) v.getTag();

            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
                else if (index == 5)
                {
                    AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_gray, v);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.titleView);
                    holder.icon.setColorFilter(darkFilter);
                }
                else if (index == 6)
                {
                    v.setBackgroundResource(R.drawable.selector_item_blue);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.white, holder.titleView);
                    holder.icon.setColorFilter(whiteFilter);
                }
                else if (index == 4)
                {
                    v.setBackgroundResource(R.drawable.selector_item_bg);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.titleView);
                    holder.icon.setColorFilter(darkFilter);
                }
            }
        }
        else if (typeCode == 39) // GENRE_ITEM
        {
            // Genre items follow the vector item pattern, using holder.name as the text and
            // tinting the icon by theme.
            GenreItem.GenreViewHolder holder = (GenreItem.GenreViewHolder) v.getTag();

            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
                else if (index == 5)
                {
                    AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_gray, v);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.name);
                    holder.icon.setColorFilter(darkFilter);
                }
                else if (index == 6)
                {
                    v.setBackgroundResource(R.drawable.selector_item_blue);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.white, holder.name);
                    holder.icon.setColorFilter(whiteFilter);
                }
                else if (index == 4)
                {
                    v.setBackgroundResource(R.drawable.selector_item_bg);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.name);
                    holder.icon.setColorFilter(darkFilter);
                }
            }
        }
        else if (typeCode == 2) // MORE_ITEM
        {
            // More items change only the backgrounds and the divider; no text colour is set.
            MoreEpisodesItem.ViewHolder holder = (MoreEpisodesItem.ViewHolder) v.getTag();

            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
                else if (index == 5)
                {
                    v.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.selector_item_gray));
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                }
                else if (index == 6)
                {
                    v.setBackgroundResource(R.drawable.selector_item_blue);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                }
                else if (index == 4)
                {
                    // The white theme sets a transparent background colour here instead of a
                    // selector drawable.
                    AppUtils.setViewBackgroundColor(context, R.color.transparent, v);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                }
            }
        }
        else if (typeCode == 1) // DIVIDER_ITEM
        {
            // Divider items use gradient or plain colour backgrounds rather than selectors.
            HeaderDividerItem.HeaderDividerHolder holder = (HeaderDividerItem.HeaderDividerHolder) v.getTag();

            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
                else if (index == 5)
                {
                    v.setBackgroundResource(R.drawable.bg_gradient_light_gray);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.titleView);
                }
                else if (index == 6)
                {
                    v.setBackgroundResource(R.drawable.bg_gradient_dark_blue_horizontal);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.white, holder.titleView);
                }
                else if (index == 4)
                {
                    AppUtils.setViewBackgroundColor(context, R.color.white, v);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.titleView);
                }
            }
        }
        else if (typeCode == 36) // TEXT_ITEM
        {
            // Text items also colour holder.subtextView: blue under the gray and blue themes,
            // text_gray under white.
            TextListItem.ViewHolder holder = (TextListItem.ViewHolder) v.getTag();

            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
                else if (index == 5)
                {
                    AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_gray, v);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.titleView);
                    AppUtils.setTextViewColor(context, R.color.blue, holder.subtextView);
                }
                else if (index == 6)
                {
                    v.setBackgroundResource(R.drawable.selector_item_blue);
                    AppUtils.setViewBackgroundColor(context, R.color.new_design_alpha_white, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.white, holder.titleView);
                    AppUtils.setTextViewColor(context, R.color.blue, holder.subtextView);
                }
                else if (index == 4)
                {
                    v.setBackgroundResource(R.drawable.selector_item_bg);
                    AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
                    AppUtils.setTextViewColor(context, R.color.black, holder.titleView);
                    AppUtils.setTextViewColor(context, R.color.text_gray, holder.subtextView);
                }
            }
        }
        else if (typeCode == 37) // RADIO_DETAIL_ITEM
        {
            // Radio detail items take border codes only; theme codes are ignored.
            RadioDetailItem.ViewHolder holder = (RadioDetailItem.ViewHolder) v.getTag();

            // BORDER TYPES ONLY
            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
            }
        }
        else if (typeCode == 28) // BRAND_ITEM
        {
            // Brand items, like radio detail items, take border codes only and apply them to
            // holder.divider.
            BrandItem.ViewHolder holder = (BrandItem.ViewHolder) v.getTag();

            // BORDER TYPES ONLY
            for (int index: styleIndices)
            {
                if (index == 3 || index == 2 || index == 1)
                    applyBorder(context, holder.divider, index);
            }
        }
    }
}
