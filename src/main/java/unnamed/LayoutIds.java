/*
 * Holds fixed integer ids for layout resources: a set of notification templates plus the
 * html_iaa_dialog and image_iaa_dialog layouts. ImageIaaDialog passes image_iaa_dialog to
 * setContentView.
 */
package unnamed;

/**
 * These are literal constants, so each must match the id in the packaged resource table, or the
 * wrong layout is inflated or the lookup fails.
 */
public final class LayoutIds {
	public static final int notification_action = 2131559010;
	public static final int notification_action_tombstone = 2131559011;
	public static final int notification_media_action = 2131559012;
	public static final int notification_media_cancel_action = 2131559013;
	public static final int notification_template_big_media = 2131559014;
	public static final int notification_template_big_media_custom = 2131559015;
	public static final int notification_template_big_media_narrow = 2131559016;
	public static final int notification_template_big_media_narrow_custom = 2131559017;
	public static final int notification_template_custom_big = 2131559018;
	public static final int notification_template_icon_group = 2131559019;
	public static final int notification_template_lines_media = 2131559020;
	public static final int notification_template_media = 2131559021;
	public static final int notification_template_media_custom = 2131559022;
	public static final int notification_template_part_chronometer = 2131559023;
	public static final int notification_template_part_time = 2131559024;


	public static final int html_iaa_dialog = 2131558626;
	public static final int image_iaa_dialog = 2131558628;
}
