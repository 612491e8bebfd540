package androidx.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.HashMap;

import lanmevia.mb32k.R;
import unnamed.FragmentFaqMenuBindingImpl;
import unnamed.FragmentPersonalizedBindingImpl;
import unnamed.HomeNavBinding;
import unnamed.ListitemSimpleDividerBindingImpl;
import unnamed.MainPageTabBinding;
import unnamed.PlayerItemBindingImpl;
import unnamed.SettingsBinding;
import unnamed.ThinDividerBindingImpl;

/**
 * The mapper DataBindingUtil looks up: it creates the binding class of each data-bound layout from
 * the layout's root view, which carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_FRAGMENTFAQMENU = 1;
    private static final int LAYOUT_FRAGMENTFAQSUBMENU = 2;
    private static final int LAYOUT_FRAGMENTMORE = 3;
    private static final int LAYOUT_FRAGMENTPERSONALIZED = 4;
    private static final int LAYOUT_HOMENAV = 5;
    private static final int LAYOUT_LISTITEMSIMPLEDIVIDER = 6;
    private static final int LAYOUT_LISTITEMSIMPLEDIVIDERTHIN = 7;
    private static final int LAYOUT_LAYOUTNEWWINDOWPLAYERCLOSE = 8;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_faq_menu, LAYOUT_FRAGMENTFAQMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_faq_submenu, LAYOUT_FRAGMENTFAQSUBMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more, LAYOUT_FRAGMENTMORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personalized, LAYOUT_FRAGMENTPERSONALIZED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_nav, LAYOUT_HOMENAV);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_simple_divider, LAYOUT_LISTITEMSIMPLEDIVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_simple_divider_thin, LAYOUT_LISTITEMSIMPLEDIVIDERTHIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_new_window_player_close, LAYOUT_LAYOUTNEWWINDOWPLAYERCLOSE);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTFAQMENU:
                    if ("layout/fragment_faq_menu_0".equals(tag)) {
                        return new FragmentFaqMenuBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_faq_menu is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTFAQSUBMENU:
                    if ("layout/fragment_faq_submenu_0".equals(tag)) {
                        return new MainPageTabBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_faq_submenu is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTMORE:
                    if ("layout/fragment_more_0".equals(tag)) {
                        return new SettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTPERSONALIZED:
                    if ("layout/fragment_personalized_0".equals(tag)) {
                        return new FragmentPersonalizedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_personalized is invalid. Received: " + tag);
                case LAYOUT_HOMENAV:
                    if ("layout/home_nav_0".equals(tag)) {
                        return new HomeNavBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_nav is invalid. Received: " + tag);
                case LAYOUT_LISTITEMSIMPLEDIVIDER:
                    if ("layout/listitem_simple_divider_0".equals(tag)) {
                        return new ListitemSimpleDividerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_simple_divider is invalid. Received: " + tag);
                case LAYOUT_LISTITEMSIMPLEDIVIDERTHIN:
                    if ("layout/listitem_simple_divider_thin_0".equals(tag)) {
                        return new ThinDividerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for listitem_simple_divider_thin is invalid. Received: " + tag);
                case LAYOUT_LAYOUTNEWWINDOWPLAYERCLOSE:
                    if ("layout/layout_new_window_player_close_0".equals(tag)) {
                        return new PlayerItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_new_window_player_close is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts has a merge root, so no binding spans several root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            // Variable 1 is the boolean each of these layouts declares (smallTabMode, toggled, selected,
            // loading, flag): the setters notify it under this one id.
            sKeys.put(1, "smallTabMode");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

        static {
            sKeys.put("layout/fragment_faq_menu_0", R.layout.fragment_faq_menu);
            sKeys.put("layout/fragment_faq_submenu_0", R.layout.fragment_faq_submenu);
            sKeys.put("layout/fragment_more_0", R.layout.fragment_more);
            sKeys.put("layout/fragment_personalized_0", R.layout.fragment_personalized);
            sKeys.put("layout/home_nav_0", R.layout.home_nav);
            sKeys.put("layout/listitem_simple_divider_0", R.layout.listitem_simple_divider);
            sKeys.put("layout/listitem_simple_divider_thin_0", R.layout.listitem_simple_divider_thin);
            sKeys.put("layout/layout_new_window_player_close_0", R.layout.layout_new_window_player_close);
        }
    }
}
