/*
 * Generated-style data binding for a settings screen. The public constructor asks
 * ViewDataBinding.mapBindings to walk the inflated tree into a 160-slot array, and the private
 * constructor hands fixed slots to the superclass and to this class's own fields. It then links 35
 * included divider bindings as children, tags the root and schedules a first full bind. Each later
 * pass of executeBindings takes the dirty bits set by invalidateAll or setSmallTabMode, sizes
 * tabView from one of two dimension resources, and then runs every child divider's own pending
 * bindings. mDirtyFlags is the state shared by these methods, and it is guarded by this object's
 * monitor.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.classes.ObservableScrollView;
import lanmevia.mb32k.R;

/**
 * Adds the 35 included divider bindings, the root scroll view, a few container views and the tab
 * view to the fields the superclass receives. It also supplies the rebind logic for the one
 * bindable variable, id 1 (smallTabMode).
 */
public class SettingsBinding extends FragmentMoreBinding {

    /**
     * Static table of included layouts, filled once in the static block and shared by every
     * instance. It tells mapBindings which slot each include's child binding goes to and which
     * layout resource that include inflates.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Static map from a view's resource id to its slot in the bindings array, for views found by
     * id rather than by binding tag. It covers slots 72 through 159, which is 88 entries.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Root of the bound tree, taken from slot 0 of the bindings array.
     */
    @NonNull
    public final ObservableScrollView mScrollView;
    /**
     * Container taken from slot 19; its tag is cleared in the constructor like the other tagged
     * views.
     */
    @NonNull
    public final LinearLayout scrollView;
    /**
     * Container from slot 9. It is also the parent of the include that fills slot 45
     * (setIncludes(9, ..., 45)).
     */
    @NonNull
    public final LinearLayout settingsSection9;
    /**
     * Container from slot 29. It is also the parent of the include that fills slot 65.
     */
    @NonNull
    public final LinearLayout settingsSection29;
    /**
     * Binding for the listitem_simple_divider include stored in slot 37, under the container in
     * slot 1. All ten simpleDivider fields follow the rule that the number in the name is the
     * slot, and each parent slot is that number minus 36.
     */
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider37;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider38;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider39;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider44;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider45;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider55;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider57;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider64;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider65;
    @Nullable
    public final ListitemSimpleDividerBinding simpleDivider71;
    /**
     * View whose height executeBindings sets from the smallTabMode variable; taken from slot 36,
     * the last tagged slot before the include slots start at 37.
     */
    @NonNull
    public final View tabView;
    /**
     * Binding for the listitem_simple_divider_thin include in slot 40, whose parent is slot 4. The
     * 25 thinDivider fields use the same rule as the simple dividers: field number = slot = parent
     * slot + 36.
     */
    @Nullable
    public final ThinDividerBinding thinDivider40;
    @Nullable
    public final ThinDividerBinding thinDivider41;
    @Nullable
    public final ThinDividerBinding thinDivider42;
    @Nullable
    public final ThinDividerBinding thinDivider43;
    @Nullable
    public final ThinDividerBinding thinDivider46;
    @Nullable
    public final ThinDividerBinding thinDivider47;
    @Nullable
    public final ThinDividerBinding thinDivider48;
    @Nullable
    public final ThinDividerBinding thinDivider49;
    @Nullable
    public final ThinDividerBinding thinDivider50;
    @Nullable
    public final ThinDividerBinding thinDivider51;
    @Nullable
    public final ThinDividerBinding thinDivider52;
    @Nullable
    public final ThinDividerBinding thinDivider53;
    @Nullable
    public final ThinDividerBinding thinDivider54;
    @Nullable
    public final ThinDividerBinding thinDivider56;
    @Nullable
    public final ThinDividerBinding thinDivider58;
    @Nullable
    public final ThinDividerBinding thinDivider59;
    @Nullable
    public final ThinDividerBinding thinDivider60;
    @Nullable
    public final ThinDividerBinding thinDivider61;
    @Nullable
    public final ThinDividerBinding thinDivider62;
    @Nullable
    public final ThinDividerBinding thinDivider63;
    @Nullable
    public final ThinDividerBinding thinDivider66;
    @Nullable
    public final ThinDividerBinding thinDivider67;
    @Nullable
    public final ThinDividerBinding thinDivider68;
    @Nullable
    public final ThinDividerBinding thinDivider69;
    @Nullable
    public final ThinDividerBinding thinDivider70;
    /**
     * Pending-change bit set. Bit 1 means smallTabMode changed, and bit 2 means a full invalidate.
     * The field starts at -1 (all bits set), and invalidateAll in the constructor overwrites that
     * with 2 before any bind runs. Reads and writes happen inside synchronized (this), so setters
     * on one thread and executeBindings on another do not lose bits.
     */
    public long mDirtyFlags = -1L;

    static {
        // The 160 here must equal the slot count passed to mapBindings in the public constructor.
        // Slots 0 to 36 are tagged views, 37 to 71 are include bindings, and 72 to 159 are
        // id-mapped views, which gives 160 slots numbered 0 to 159.
        sIncludes = new ViewDataBinding.IncludedLayouts(160);
        // Arguments are (parent slot, layout names, child slots, layout ids). Here the view in
        // slot 1 holds a listitem_simple_divider include, and its binding is stored in slot 37,
        // which becomes simpleDivider37. Every entry below follows the same +36 offset, with one
        // include per parent.
        sIncludes.setIncludes(
                1
                , new String[]{"listitem_simple_divider"}
                , new int[]{37}
                , new int[]{R.layout.listitem_simple_divider});
        sIncludes.setIncludes(
                2
                , new String[]{"listitem_simple_divider"}
                , new int[]{38}
                , new int[]{R.layout.listitem_simple_divider});
        sIncludes.setIncludes(
                3
                , new String[]{"listitem_simple_divider"}
                , new int[]{39}
                , new int[]{R.layout.listitem_simple_divider});
        // First include of the thin divider layout. Entries whose layout is
        // listitem_simple_divider_thin feed ThinDividerBinding fields, while
        // listitem_simple_divider entries feed ListitemSimpleDividerBinding fields, so the cast in
        // the constructor must agree with the layout named here.
        sIncludes.setIncludes(
                4
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{40}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                5
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{41}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                6
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{42}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                7
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{43}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                8
                , new String[]{"listitem_simple_divider"}
                , new int[]{44}
                , new int[]{R.layout.listitem_simple_divider});
        sIncludes.setIncludes(
                9
                , new String[]{"listitem_simple_divider"}
                , new int[]{45}
                , new int[]{R.layout.listitem_simple_divider});
        sIncludes.setIncludes(
                10
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{46}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                11
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{47}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                12
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{48}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                13
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{49}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                14
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{50}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                15
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{51}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                16
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{52}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                17
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{53}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                18
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{54}
                , new int[]{R.layout.listitem_simple_divider_thin});
        // Slot 19's own include goes to slot 55. Slot 19 is also the view held in the scrollView
        // field, so that container has a simple divider binding nested inside it.
        sIncludes.setIncludes(
                19
                , new String[]{"listitem_simple_divider"}
                , new int[]{55}
                , new int[]{R.layout.listitem_simple_divider});
        sIncludes.setIncludes(
                20
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{56}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                21
                , new String[]{"listitem_simple_divider"}
                , new int[]{57}
                , new int[]{R.layout.listitem_simple_divider});
        sIncludes.setIncludes(
                22
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{58}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                23
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{59}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                24
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{60}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                25
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{61}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                26
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{62}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                27
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{63}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                28
                , new String[]{"listitem_simple_divider"}
                , new int[]{64}
                , new int[]{R.layout.listitem_simple_divider});
        // Parent slot 29, which is also the settingsSection29 field, gets its simple divider
        // binding in slot 65.
        sIncludes.setIncludes(
                29
                , new String[]{"listitem_simple_divider"}
                , new int[]{65}
                , new int[]{R.layout.listitem_simple_divider});
        sIncludes.setIncludes(
                30
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{66}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                31
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{67}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                32
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{68}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                33
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{69}
                , new int[]{R.layout.listitem_simple_divider_thin});
        sIncludes.setIncludes(
                34
                , new String[]{"listitem_simple_divider_thin"}
                , new int[]{70}
                , new int[]{R.layout.listitem_simple_divider_thin});
        // Last include: parent slot 35 maps to slot 71, which closes the contiguous include range
        // 37 to 71 read by the constructor.
        sIncludes.setIncludes(
                35
                , new String[]{"listitem_simple_divider"}
                , new int[]{71}
                , new int[]{R.layout.listitem_simple_divider});
        // The id-to-slot map lets mapBindings place untagged views that only carry an android:id
        // into fixed slots. The private constructor then reads those slots, for example
        // bindings[143] and bindings[144] near the top of the super call. Each slot number appears
        // once, in ascending order from 72.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_notification_iv, 72);
        sViewsWithIds.put(R.id.btn_notification_tv, 73);
        sViewsWithIds.put(R.id.btn_recognition_iv, 74);
        sViewsWithIds.put(R.id.btn_recognition_tv, 75);
        sViewsWithIds.put(R.id.btn_settings_five_stars_iv, 76);
        sViewsWithIds.put(R.id.btn_settings_five_stars_tv, 77);
        sViewsWithIds.put(R.id.btn_overlay_settings_iv, 78);
        sViewsWithIds.put(R.id.btn_overlay_settings_tv, 79);
        sViewsWithIds.put(R.id.btn_settings_report_iv, 80);
        sViewsWithIds.put(R.id.btn_settings_report_tv, 81);
        sViewsWithIds.put(R.id.btn_settings_missing_songs_iv, 82);
        sViewsWithIds.put(R.id.btn_settings_missing_songs_tv, 83);
        // Slots 84, 107, 113, 130, 151 and 155 are id-mapped views passed to the superclass as
        // LinearLayout. The rest of each trio next to them is passed as ImageView and TextView, so
        // the view type with these ids must match those casts.
        sViewsWithIds.put(R.id.btn_settings_cannot_login, 84);
        sViewsWithIds.put(R.id.btn_settings_cannot_login_iv, 85);
        sViewsWithIds.put(R.id.btn_settings_cannot_login_tv, 86);
        sViewsWithIds.put(R.id.btn_settings_personalized_divider_tv, 87);
        sViewsWithIds.put(R.id.btn_settings_subscribe_email_iv, 88);
        sViewsWithIds.put(R.id.btn_settings_subscribe_email_tv, 89);
        sViewsWithIds.put(R.id.btn_settings_switch_layout_iv, 90);
        sViewsWithIds.put(R.id.btn_settings_switch_layout_tv, 91);
        // Slot 92 is passed to the superclass cast as a Switch. Changing this view's type in the
        // layout would make the cast fail when the binding is built.
        sViewsWithIds.put(R.id.sw_switch_layout, 92);
        sViewsWithIds.put(R.id.btn_settings_youtube_iv, 93);
        sViewsWithIds.put(R.id.btn_settings_youtube_tv, 94);
        sViewsWithIds.put(R.id.btn_youtube_revoke_iv, 95);
        sViewsWithIds.put(R.id.btn_youtube_revoke_tv, 96);
        sViewsWithIds.put(R.id.btn_settings_email_iv, 97);
        sViewsWithIds.put(R.id.btn_settings_email_tv, 98);
        sViewsWithIds.put(R.id.btn_settings_facebook_iv, 99);
        sViewsWithIds.put(R.id.btn_settings_facebook_tv, 100);
        sViewsWithIds.put(R.id.btn_settings_personalized_iv, 101);
        sViewsWithIds.put(R.id.btn_settings_personalized_tv, 102);
        sViewsWithIds.put(R.id.btn_settings_themes_iv, 103);
        sViewsWithIds.put(R.id.btn_settings_themes_tv, 104);
        sViewsWithIds.put(R.id.btn_settings_export_iv, 105);
        sViewsWithIds.put(R.id.btn_settings_export_tv, 106);
        sViewsWithIds.put(R.id.btn_settings_import, 107);
        sViewsWithIds.put(R.id.btn_settings_import_iv, 108);
        sViewsWithIds.put(R.id.btn_settings_import_tv, 109);
        sViewsWithIds.put(R.id.setting_sleeptimer_divider_tv, 110);
        sViewsWithIds.put(R.id.btn_settings_music_alarm_iv, 111);
        sViewsWithIds.put(R.id.btn_settings_music_alarm_tv, 112);
        sViewsWithIds.put(R.id.btn_settings_sleeptimer, 113);
        sViewsWithIds.put(R.id.btn_settings_sleeptimer_iv, 114);
        sViewsWithIds.put(R.id.btn_settings_sleeptimer_tv, 115);
        sViewsWithIds.put(R.id.container_settings_earn_coins_tv, 116);
        sViewsWithIds.put(R.id.iv_coin, 117);
        sViewsWithIds.put(R.id.text_settings_coin, 118);
        sViewsWithIds.put(R.id.text_settings_vc_warning, 119);
        sViewsWithIds.put(R.id.btn_settings_removeads_description_iv, 120);
        sViewsWithIds.put(R.id.btn_settings_removeads_title_tv, 121);
        sViewsWithIds.put(R.id.btn_settings_removeads_subtitle_tv, 122);
        sViewsWithIds.put(R.id.btn_settings_removeads_cost_tv, 123);
        sViewsWithIds.put(R.id.btn_settings_referral_code_iv, 124);
        sViewsWithIds.put(R.id.btn_settings_referral_code_tv, 125);
        sViewsWithIds.put(R.id.btn_settings_promote_tv, 126);
        sViewsWithIds.put(R.id.btn_settings_redeem_tv, 127);
        sViewsWithIds.put(R.id.btn_settings_mixerbox_champion_iv, 128);
        sViewsWithIds.put(R.id.btn_settings_mixerbox_champion_tv, 129);
        sViewsWithIds.put(R.id.btn_settings_achievement, 130);
        sViewsWithIds.put(R.id.btn_settings_achievement_iv, 131);
        sViewsWithIds.put(R.id.btn_settings_achievement_tv, 132);
        sViewsWithIds.put(R.id.ll_promotion, 133);
        sViewsWithIds.put(R.id.tv_header_promotion, 134);
        // Slots 135 and 139 are the two views the constructor casts to RecyclerView.
        sViewsWithIds.put(R.id.rv_promotion, 135);
        sViewsWithIds.put(R.id.ll_event, 136);
        sViewsWithIds.put(R.id.ll_ads, 137);
        sViewsWithIds.put(R.id.tv_header_app_ad, 138);
        sViewsWithIds.put(R.id.rv_ads, 139);
        sViewsWithIds.put(R.id.help_and_more_divider_tv, 140);
        sViewsWithIds.put(R.id.btn_settings_like_iv, 141);
        sViewsWithIds.put(R.id.btn_settings_like_tv, 142);
        sViewsWithIds.put(R.id.btn_announce_iv, 143);
        sViewsWithIds.put(R.id.btn_announce_tv, 144);
        sViewsWithIds.put(R.id.btn_settings_creator_website_iv, 145);
        sViewsWithIds.put(R.id.btn_settings_creator_website_tv, 146);
        sViewsWithIds.put(R.id.btn_settings_termsofuse_iv, 147);
        sViewsWithIds.put(R.id.btn_settings_termsofuse_tv, 148);
        sViewsWithIds.put(R.id.btn_settings_copyright_iv, 149);
        sViewsWithIds.put(R.id.btn_settings_copyright_tv, 150);
        sViewsWithIds.put(R.id.btn_settings_privacy, 151);
        sViewsWithIds.put(R.id.btn_settings_privacy_iv, 152);
        sViewsWithIds.put(R.id.btn_settings_privacy_tv, 153);
        sViewsWithIds.put(R.id.tv_backup, 154);
        sViewsWithIds.put(R.id.btn_settings_data_transfer, 155);
        sViewsWithIds.put(R.id.btn_settings_data_transfer_iv, 156);
        sViewsWithIds.put(R.id.btn_settings_data_transfer_tv, 157);
        sViewsWithIds.put(R.id.btn_settings_version_tv, 158);
        // Slot 159 is the highest index and is passed to the superclass as a FrameLayout. It fills
        // the last position of the 160-slot array.
        sViewsWithIds.put(R.id.debug_panel, 159);
    }

    /**
     * Public entry point. mapBindings walks root using the include table and id map, and returns
     * an Object array of length 160 in which slots with no matching view are left null. The
     * private constructor then reads that array.
     */
    public SettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 160, sIncludes, sViewsWithIds));
    }

    /**
     * Receives the filled slot array. The 0 passed to super is the count of observable local
     * fields this binding watches, which is consistent with onFieldChange returning false. Every
     * cast in the argument list must match the real view type in that slot, or construction throws
     * ClassCastException. The order of arguments must match the superclass constructor's parameter
     * order, since each one is read positionally.
     */
    private SettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[31]
                , (ImageView) bindings[143]
                , (TextView) bindings[144]
                , (LinearLayout) bindings[1]
                , (ImageView) bindings[72]
                , (TextView) bindings[73]
                , (LinearLayout) bindings[5]
                , (ImageView) bindings[78]
                , (TextView) bindings[79]
                , (LinearLayout) bindings[2]
                , (ImageView) bindings[74]
                , (TextView) bindings[75]
                , (LinearLayout) bindings[130]
                , (ImageView) bindings[131]
                , (TextView) bindings[132]
                , (LinearLayout) bindings[84]
                , (ImageView) bindings[85]
                , (TextView) bindings[86]
                , (LinearLayout) bindings[22]
                , (LinearLayout) bindings[34]
                , (ImageView) bindings[149]
                , (TextView) bindings[150]
                , (LinearLayout) bindings[32]
                , (ImageView) bindings[145]
                , (TextView) bindings[146]
                , (LinearLayout) bindings[155]
                , (ImageView) bindings[156]
                , (TextView) bindings[157]
                , (ImageView) bindings[97]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[98]
                , (LinearLayout) bindings[18]
                , (ImageView) bindings[105]
                , (TextView) bindings[106]
                , (LinearLayout) bindings[15]
                , (ImageView) bindings[99]
                , (TextView) bindings[100]
                , (LinearLayout) bindings[4]
                , (ImageView) bindings[76]
                , (TextView) bindings[77]
                , (LinearLayout) bindings[107]
                , (ImageView) bindings[108]
                , (TextView) bindings[109]
                , (LinearLayout) bindings[30]
                , (ImageView) bindings[141]
                , (TextView) bindings[142]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[7]
                , (ImageView) bindings[82]
                , (TextView) bindings[83]
                , (LinearLayout) bindings[27]
                , (ImageView) bindings[128]
                , (TextView) bindings[129]
                , (LinearLayout) bindings[20]
                , (ImageView) bindings[111]
                , (TextView) bindings[112]
                , (LinearLayout) bindings[16]
                , (TextView) bindings[87]
                , (ImageView) bindings[101]
                , (TextView) bindings[102]
                , (LinearLayout) bindings[151]
                , (ImageView) bindings[152]
                , (TextView) bindings[153]
                , (LinearLayout) bindings[25]
                , (TextView) bindings[126]
                , (LinearLayout) bindings[26]
                , (TextView) bindings[127]
                , (LinearLayout) bindings[24]
                , (ImageView) bindings[124]
                , (TextView) bindings[125]
                , (LinearLayout) bindings[23]
                , (TextView) bindings[123]
                , (ImageView) bindings[120]
                , (TextView) bindings[122]
                , (TextView) bindings[121]
                , (LinearLayout) bindings[6]
                , (ImageView) bindings[80]
                , (TextView) bindings[81]
                , (LinearLayout) bindings[113]
                , (ImageView) bindings[114]
                , (TextView) bindings[115]
                , (LinearLayout) bindings[10]
                , (ImageView) bindings[88]
                , (TextView) bindings[89]
                , (LinearLayout) bindings[11]
                , (ImageView) bindings[90]
                , (TextView) bindings[91]
                , (LinearLayout) bindings[33]
                , (ImageView) bindings[147]
                , (TextView) bindings[148]
                , (LinearLayout) bindings[17]
                , (ImageView) bindings[103]
                , (TextView) bindings[104]
                , (TextView) bindings[158]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[12]
                , (ImageView) bindings[93]
                , (TextView) bindings[94]
                , (LinearLayout) bindings[13]
                , (ImageView) bindings[95]
                , (TextView) bindings[96]
                , (LinearLayout) bindings[35]
                , (LinearLayout) bindings[28]
                , (LinearLayout) bindings[21]
                , (TextView) bindings[116]
                , (FrameLayout) bindings[159]
                , (TextView) bindings[140]
                , (ImageView) bindings[117]
                , (LinearLayout) bindings[137]
                , (LinearLayout) bindings[136]
                , (LinearLayout) bindings[133]
                , (RecyclerView) bindings[139]
                , (RecyclerView) bindings[135]
                , (TextView) bindings[110]
                , (Switch) bindings[92]
                , (TextView) bindings[118]
                , (TextView) bindings[119]
                , (TextView) bindings[154]
                , (TextView) bindings[138]
                , (TextView) bindings[134]
        );
        // Tagged views carry a binding tag that mapBindings used to find them. Clearing it
        // afterwards leaves the view tag free for other code and stops the view being mapped
        // twice.
        this.btnAnnounce.setTag(null);
        this.btnNotification.setTag(null);
        this.btnOverlaySettings.setTag(null);
        this.btnRecognition.setTag(null);
        this.settingsRow22.setTag(null);
        this.btnSettingsCopyright.setTag(null);
        this.btnSettingsCreatorWebsite.setTag(null);
        this.btnSettingsEmail.setTag(null);
        this.btnSettingsExport.setTag(null);
        this.btnSettingsFacebook.setTag(null);
        this.btnSettingsFiveStars.setTag(null);
        this.btnSettingsLike.setTag(null);
        this.settingsRow3.setTag(null);
        this.btnSettingsMissingSongs.setTag(null);
        this.btnSettingsChampion.setTag(null);
        this.btnSettingsMusicAlarm.setTag(null);
        this.btnSettingsPersonalized.setTag(null);
        this.btnSettingsPromote.setTag(null);
        this.btnSettingsRedeem.setTag(null);
        this.btnSettingsReferralCode.setTag(null);
        this.btnSettingsRemoveads.setTag(null);
        this.btnSettingsReport.setTag(null);
        this.btnSettingsSubscribeEmail.setTag(null);
        this.btnSettingsSwitchLayout.setTag(null);
        this.btnSettingsTermsofuse.setTag(null);
        this.btnSettingsThemes.setTag(null);
        this.settingsRow8.setTag(null);
        this.btnSettingsYoutube.setTag(null);
        this.btnYoutubeRevoke.setTag(null);
        this.containerBackup.setTag(null);
        this.settingsRow28.setTag(null);
        this.containerSettingsEarnCoins.setTag(null);
        // The root slot 0 is assigned here rather than in super, and it is un-tagged like the
        // other tagged views.
        this.mScrollView = (ObservableScrollView) bindings[0];
        this.mScrollView.setTag(null);
        // each included layout binding is linked back to this binding
        this.simpleDivider37 = (ListitemSimpleDividerBinding) bindings[37];
        if (this.simpleDivider37 != null) {
            // Registers the child binding under this one, so this binding drives the child's
            // rebinds through executeBindingsOn and the child shares this binding's lifecycle
            // handling.
            setContainedBinding(this.simpleDivider37);
        }
        this.thinDivider46 = (ThinDividerBinding) bindings[46];
        if (this.thinDivider46 != null) {
            setContainedBinding(this.thinDivider46);
        }
        this.thinDivider47 = (ThinDividerBinding) bindings[47];
        if (this.thinDivider47 != null) {
            setContainedBinding(this.thinDivider47);
        }
        this.thinDivider48 = (ThinDividerBinding) bindings[48];
        if (this.thinDivider48 != null) {
            setContainedBinding(this.thinDivider48);
        }
        this.thinDivider49 = (ThinDividerBinding) bindings[49];
        if (this.thinDivider49 != null) {
            setContainedBinding(this.thinDivider49);
        }
        this.thinDivider50 = (ThinDividerBinding) bindings[50];
        if (this.thinDivider50 != null) {
            setContainedBinding(this.thinDivider50);
        }
        this.thinDivider51 = (ThinDividerBinding) bindings[51];
        if (this.thinDivider51 != null) {
            setContainedBinding(this.thinDivider51);
        }
        this.thinDivider52 = (ThinDividerBinding) bindings[52];
        if (this.thinDivider52 != null) {
            setContainedBinding(this.thinDivider52);
        }
        this.thinDivider53 = (ThinDividerBinding) bindings[53];
        if (this.thinDivider53 != null) {
            setContainedBinding(this.thinDivider53);
        }
        this.thinDivider54 = (ThinDividerBinding) bindings[54];
        if (this.thinDivider54 != null) {
            setContainedBinding(this.thinDivider54);
        }
        // Slot 19 is a tagged container that the superclass does not receive, so this class keeps
        // it and clears its tag.
        this.scrollView = (LinearLayout) bindings[19];
        this.scrollView.setTag(null);
        this.simpleDivider55 = (ListitemSimpleDividerBinding) bindings[55];
        if (this.simpleDivider55 != null) {
            setContainedBinding(this.simpleDivider55);
        }
        this.simpleDivider38 = (ListitemSimpleDividerBinding) bindings[38];
        if (this.simpleDivider38 != null) {
            setContainedBinding(this.simpleDivider38);
        }
        this.thinDivider56 = (ThinDividerBinding) bindings[56];
        if (this.thinDivider56 != null) {
            setContainedBinding(this.thinDivider56);
        }
        this.simpleDivider57 = (ListitemSimpleDividerBinding) bindings[57];
        if (this.simpleDivider57 != null) {
            setContainedBinding(this.simpleDivider57);
        }
        this.thinDivider58 = (ThinDividerBinding) bindings[58];
        if (this.thinDivider58 != null) {
            setContainedBinding(this.thinDivider58);
        }
        this.thinDivider59 = (ThinDividerBinding) bindings[59];
        if (this.thinDivider59 != null) {
            setContainedBinding(this.thinDivider59);
        }
        this.thinDivider60 = (ThinDividerBinding) bindings[60];
        if (this.thinDivider60 != null) {
            setContainedBinding(this.thinDivider60);
        }
        this.thinDivider61 = (ThinDividerBinding) bindings[61];
        if (this.thinDivider61 != null) {
            setContainedBinding(this.thinDivider61);
        }
        this.thinDivider62 = (ThinDividerBinding) bindings[62];
        if (this.thinDivider62 != null) {
            setContainedBinding(this.thinDivider62);
        }
        this.thinDivider63 = (ThinDividerBinding) bindings[63];
        if (this.thinDivider63 != null) {
            setContainedBinding(this.thinDivider63);
        }
        this.simpleDivider64 = (ListitemSimpleDividerBinding) bindings[64];
        if (this.simpleDivider64 != null) {
            setContainedBinding(this.simpleDivider64);
        }
        this.settingsSection29 = (LinearLayout) bindings[29];
        this.settingsSection29.setTag(null);
        this.simpleDivider65 = (ListitemSimpleDividerBinding) bindings[65];
        if (this.simpleDivider65 != null) {
            setContainedBinding(this.simpleDivider65);
        }
        this.simpleDivider39 = (ListitemSimpleDividerBinding) bindings[39];
        if (this.simpleDivider39 != null) {
            setContainedBinding(this.simpleDivider39);
        }
        this.thinDivider66 = (ThinDividerBinding) bindings[66];
        if (this.thinDivider66 != null) {
            setContainedBinding(this.thinDivider66);
        }
        this.thinDivider67 = (ThinDividerBinding) bindings[67];
        if (this.thinDivider67 != null) {
            setContainedBinding(this.thinDivider67);
        }
        this.thinDivider68 = (ThinDividerBinding) bindings[68];
        if (this.thinDivider68 != null) {
            setContainedBinding(this.thinDivider68);
        }
        this.thinDivider69 = (ThinDividerBinding) bindings[69];
        if (this.thinDivider69 != null) {
            setContainedBinding(this.thinDivider69);
        }
        this.thinDivider70 = (ThinDividerBinding) bindings[70];
        if (this.thinDivider70 != null) {
            setContainedBinding(this.thinDivider70);
        }
        this.simpleDivider71 = (ListitemSimpleDividerBinding) bindings[71];
        if (this.simpleDivider71 != null) {
            setContainedBinding(this.simpleDivider71);
        }
        // tabView is the only view whose properties this binding changes in executeBindings. It
        // must be assigned before invalidateAll runs at the end of the constructor, because that
        // call schedules the first executeBindings.
        this.tabView = (View) bindings[36];
        this.tabView.setTag(null);
        this.thinDivider40 = (ThinDividerBinding) bindings[40];
        if (this.thinDivider40 != null) {
            setContainedBinding(this.thinDivider40);
        }
        this.thinDivider41 = (ThinDividerBinding) bindings[41];
        if (this.thinDivider41 != null) {
            setContainedBinding(this.thinDivider41);
        }
        this.thinDivider42 = (ThinDividerBinding) bindings[42];
        if (this.thinDivider42 != null) {
            setContainedBinding(this.thinDivider42);
        }
        this.thinDivider43 = (ThinDividerBinding) bindings[43];
        if (this.thinDivider43 != null) {
            setContainedBinding(this.thinDivider43);
        }
        this.simpleDivider44 = (ListitemSimpleDividerBinding) bindings[44];
        if (this.simpleDivider44 != null) {
            setContainedBinding(this.simpleDivider44);
        }
        this.settingsSection9 = (LinearLayout) bindings[9];
        this.settingsSection9.setTag(null);
        this.simpleDivider45 = (ListitemSimpleDividerBinding) bindings[45];
        if (this.simpleDivider45 != null) {
            setContainedBinding(this.simpleDivider45);
        }
        // Stores this binding on the root view so it can be found from the view later. This
        // happens after all fields are set, so a lookup never sees a half-built binding.
        setRootTag(root);
        // Sets mDirtyFlags to 2 and schedules the first pass. Without this call tabView would keep
        // its layout height until smallTabMode is set.
        invalidateAll();
    }

    /**
     * Runs one bind pass. It copies the dirty bits and zeroes the field under the lock, so a
     * setter that fires during the pass sets fresh bits and causes another pass. It then applies
     * tab height if needed and finally runs each child include's pending bindings, in slot order
     * 37 to 71.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the variable once so the branch below and the height it picks use the same value
        // even if the setter runs concurrently.
        boolean smallTabMode = mSmallTabMode;
        // Stays 0 only when neither dirty bit 1 nor bit 2 is set, and in that case the height is
        // not applied below.
        float tabHeight = 0;

        // Mask 3 covers both bit 1 (smallTabMode changed) and bit 2 (full invalidate). For
        // example, after the constructor the flags are 2, and 2 & 3 = 2, so the first pass sizes
        // the tab.
        if ((dirtyFlags & 3) != 0) {

            if ((dirtyFlags & 3) != 0) {
                if (smallTabMode) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }


            // getDimension returns the resource value converted to pixels for the current display,
            // as a float. True selects mainpage_tab_height_small and false selects
            // mainpage_tab_height.
            if (smallTabMode) {
                tabHeight = this.tabView.getResources().getDimension(R.dimen.mainpage_tab_height_small);
            } else {
                tabHeight = this.tabView.getResources().getDimension(R.dimen.mainpage_tab_height);
            }
        }
        // Uses the same mask as the computation above, so a height is only applied in a pass that
        // also computed it.
        if ((dirtyFlags & 3) != 0) {
            ImageLoader.setViewHeight(this.tabView, tabHeight);
        }
        // Children are bound after the parent's own view, each through executeBindingsOn, which
        // runs a child only when it has pending work.
        executeBindingsOn(this.simpleDivider37);
        executeBindingsOn(this.simpleDivider38);
        executeBindingsOn(this.simpleDivider39);
        executeBindingsOn(this.thinDivider40);
        executeBindingsOn(this.thinDivider41);
        executeBindingsOn(this.thinDivider42);
        executeBindingsOn(this.thinDivider43);
        executeBindingsOn(this.simpleDivider44);
        executeBindingsOn(this.simpleDivider45);
        executeBindingsOn(this.thinDivider46);
        executeBindingsOn(this.thinDivider47);
        executeBindingsOn(this.thinDivider48);
        executeBindingsOn(this.thinDivider49);
        executeBindingsOn(this.thinDivider50);
        executeBindingsOn(this.thinDivider51);
        executeBindingsOn(this.thinDivider52);
        executeBindingsOn(this.thinDivider53);
        executeBindingsOn(this.thinDivider54);
        executeBindingsOn(this.simpleDivider55);
        executeBindingsOn(this.thinDivider56);
        executeBindingsOn(this.simpleDivider57);
        executeBindingsOn(this.thinDivider58);
        executeBindingsOn(this.thinDivider59);
        executeBindingsOn(this.thinDivider60);
        executeBindingsOn(this.thinDivider61);
        executeBindingsOn(this.thinDivider62);
        executeBindingsOn(this.thinDivider63);
        executeBindingsOn(this.simpleDivider64);
        executeBindingsOn(this.simpleDivider65);
        executeBindingsOn(this.thinDivider66);
        executeBindingsOn(this.thinDivider67);
        executeBindingsOn(this.thinDivider68);
        executeBindingsOn(this.thinDivider69);
        executeBindingsOn(this.thinDivider70);
        executeBindingsOn(this.simpleDivider71);
    }

    /**
     * Reports true if this binding or any of its 35 children still has work. Only the read of this
     * binding's own flags is done under the lock; the child checks run afterwards, and the method
     * stops at the first child that reports pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (simpleDivider37.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider38.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider39.hasPendingBindings()) {
            return true;
        }
        if (thinDivider40.hasPendingBindings()) {
            return true;
        }
        if (thinDivider41.hasPendingBindings()) {
            return true;
        }
        if (thinDivider42.hasPendingBindings()) {
            return true;
        }
        if (thinDivider43.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider44.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider45.hasPendingBindings()) {
            return true;
        }
        if (thinDivider46.hasPendingBindings()) {
            return true;
        }
        if (thinDivider47.hasPendingBindings()) {
            return true;
        }
        if (thinDivider48.hasPendingBindings()) {
            return true;
        }
        if (thinDivider49.hasPendingBindings()) {
            return true;
        }
        if (thinDivider50.hasPendingBindings()) {
            return true;
        }
        if (thinDivider51.hasPendingBindings()) {
            return true;
        }
        if (thinDivider52.hasPendingBindings()) {
            return true;
        }
        if (thinDivider53.hasPendingBindings()) {
            return true;
        }
        if (thinDivider54.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider55.hasPendingBindings()) {
            return true;
        }
        if (thinDivider56.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider57.hasPendingBindings()) {
            return true;
        }
        if (thinDivider58.hasPendingBindings()) {
            return true;
        }
        if (thinDivider59.hasPendingBindings()) {
            return true;
        }
        if (thinDivider60.hasPendingBindings()) {
            return true;
        }
        if (thinDivider61.hasPendingBindings()) {
            return true;
        }
        if (thinDivider62.hasPendingBindings()) {
            return true;
        }
        if (thinDivider63.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider64.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider65.hasPendingBindings()) {
            return true;
        }
        if (thinDivider66.hasPendingBindings()) {
            return true;
        }
        if (thinDivider67.hasPendingBindings()) {
            return true;
        }
        if (thinDivider68.hasPendingBindings()) {
            return true;
        }
        if (thinDivider69.hasPendingBindings()) {
            return true;
        }
        if (thinDivider70.hasPendingBindings()) {
            return true;
        }
        if (simpleDivider71.hasPendingBindings()) {
            return true;
        }
        // Reached only when the own flags are 0 and no child is pending.
        return false;
    }

    /**
     * Full reset. Assigning 2 replaces any earlier bits rather than adding to them. A pending bit
     * 1 becomes 2, which still passes the mask 3 test, so the tab height is recomputed either way.
     * Each child is invalidated too, and then requestRebind schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        this.simpleDivider37.invalidateAll();
        this.simpleDivider38.invalidateAll();
        this.simpleDivider39.invalidateAll();
        this.thinDivider40.invalidateAll();
        this.thinDivider41.invalidateAll();
        this.thinDivider42.invalidateAll();
        this.thinDivider43.invalidateAll();
        this.simpleDivider44.invalidateAll();
        this.simpleDivider45.invalidateAll();
        this.thinDivider46.invalidateAll();
        this.thinDivider47.invalidateAll();
        this.thinDivider48.invalidateAll();
        this.thinDivider49.invalidateAll();
        this.thinDivider50.invalidateAll();
        this.thinDivider51.invalidateAll();
        this.thinDivider52.invalidateAll();
        this.thinDivider53.invalidateAll();
        this.thinDivider54.invalidateAll();
        this.simpleDivider55.invalidateAll();
        this.thinDivider56.invalidateAll();
        this.simpleDivider57.invalidateAll();
        this.thinDivider58.invalidateAll();
        this.thinDivider59.invalidateAll();
        this.thinDivider60.invalidateAll();
        this.thinDivider61.invalidateAll();
        this.thinDivider62.invalidateAll();
        this.thinDivider63.invalidateAll();
        this.simpleDivider64.invalidateAll();
        this.simpleDivider65.invalidateAll();
        this.thinDivider66.invalidateAll();
        this.thinDivider67.invalidateAll();
        this.thinDivider68.invalidateAll();
        this.thinDivider69.invalidateAll();
        this.thinDivider70.invalidateAll();
        this.simpleDivider71.invalidateAll();
        // Scheduling comes after all children are marked, so the next pass sees every child as
        // dirty.
        requestRebind();
    }

    /**
     * Stores the new value in the field that executeBindings reads, then sets dirty bit 1 under
     * the lock. The value must be written before the bit is set, so a pass triggered by the bit
     * reads the new value.
     */
    @Override
    public void setSmallTabMode(boolean smallTabMode) {
        this.mSmallTabMode = smallTabMode;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        // Notifies property observers of this binding that variable id 1 changed; the same id is
        // matched in setVariable.
        notifyPropertyChanged(1);
        // Schedules a pass that runs executeBindings, which then sees bit 1 and recomputes the tab
        // height.
        super.requestRebind();
    }

    /**
     * Generic setter keyed by variable id. Id 1 is unboxed from Boolean and forwarded to
     * setSmallTabMode, and the method returns true to say it was handled. A null value for id 1
     * throws NullPointerException on unboxing, and a non-Boolean throws ClassCastException. Any
     * other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            setSmallTabMode((Boolean) variable);
            return true;
        }
        return false;
    }

    /**
     * Called when a watched observable field changes. The superclass was given 0 local fields, so
     * this binding registers no observables and returns false, meaning no rebind is requested from
     * this path.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
