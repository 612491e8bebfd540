/*
 * A theme row in a list, built from a JSON config and rendering its own view. The constructor
 * reads cost, title, subText, id and isBought from the top level, then color, icon, thumbnail and
 * lastUpdateTime from the "info" object. Each field is read separately, so one bad value keeps
 * only that field at its default. createView reuses or inflates the row, picks the text color from
 * the background brightness, and sets the main button to Apply, Downloading, Download, Update or
 * Unlock. Which state it picks depends on the id, the bought flag, ThemeManager.pendingDownloads,
 * the files in the theme directory and the config file's modification time. The apply paths
 * require the context to be a MainPage.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class ThemeListItem implements ContainerItem
{
	/**
	 * Kept as given; toJson returns it, and it is passed on to downloads, unlocking and the coin
	 * dialogs.
	 */
	public JSONObject config;
	public Context context;

	public String title;
	public String subText;
	public String id;
	/**
	 * Defaults to 1000 when the JSON has no usable cost.
	 */
	public int cost;
	public boolean bought;

	/**
	 * Stays 0 when "info" is absent, which gives black in the brightness formula and therefore
	 * white text.
	 */
	public int color;
	public String icon;
	public String thumbnail;

	/**
	 * Compared with File.lastModified, so it is read as milliseconds since the epoch.
	 */
	public long lastUpdateTime;

	public Dialog dialog;

	@Override
	public int getViewType() {
		// view type of theme items
		return 22;
	}

	public ThemeListItem(Context context, JSONObject config)
	{
		this.config = config;
		this.context = context;
		// Defaults are set first, so a missing or failing field keeps them.
		this.cost = 1000;
		this.title = "";
		this.subText = "";
		this.id = "";
		this.bought = false;
		// Each field has its own try block and the exception is swallowed, so one bad value does
		// not stop the others from loading.
		try
		{
			if (!config.isNull("cost")) {
				this.cost = config.getInt("cost");
			}
		}
		catch (Exception localException) {}
		try
		{
			if (!config.isNull("title")) {
				this.title = config.getString("title");
			}
		}
		catch (Exception localException) {}
		try
		{
			if (!config.isNull("subText")) {
				this.subText = config.getString("subText");
			}
		}
		catch (Exception localException) {}
		try
		{
			if (!config.isNull("id")) {
				this.id = config.getString("id");
			}
		}
		catch (Exception localException) {}
		try
		{
			if (!config.isNull("isBought")) {
				this.bought = config.getBoolean("isBought");
			}
		}
		catch (JSONException e1) {}
		JSONObject info;
		try
		{
			// Without "info" the constructor returns early: color stays 0, icon and thumbnail stay
			// null, and lastUpdateTime stays 0.
			if (config.isNull("info"))
			{
				return;
			}
			info = config.getJSONObject("info");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return;
		}
		try
		{
			if (!info.isNull("color")) {
				// An unparsable string makes Color.parseColor throw, and the broad catch leaves
				// color at 0; a missing color uses the white resource.
				this.color = Color.parseColor(info.getString("color"));
			} else
				this.color = context.getResources().getColor(R.color.white);
		}
		catch (Exception localJSONException1) {}
		try
		{
			if (!info.isNull("icon")) {
				this.icon = info.getString("icon");
			} else
				this.icon = null;
		}
		catch (JSONException localJSONException2) {}
		try
		{
			if (!info.isNull("thumbnail")) {
				this.thumbnail = info.getString("thumbnail");
			}
		}
		catch (JSONException localJSONException3) {}
		try
		{
			if (!info.isNull("lastUpdateTime")) {
				this.lastUpdateTime = info.getLong("lastUpdateTime");
			}
		}
		catch (JSONException localJSONException4) {}
	}

	@Override
	public View createView(LayoutInflater layoutInflater, View view, int viewType) {
		final View convertView;
		final ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when
		// inflating.
		if (view == null) {
			convertView = layoutInflater.inflate(R.layout.listitem_theme, null);
			holder = new ViewHolder();
			holder.titleView = ((TextView)convertView.findViewById(R.id.tv));
			holder.subTextView = ((TextView)convertView.findViewById(R.id.tv_des));
			holder.iconView = ((ImageView)convertView.findViewById(R.id.iv));
			holder.backgroundView = convertView.findViewById(R.id.rl_bg);
			holder.priceLayout = ((LinearLayout)convertView.findViewById(R.id.ll_price));
			holder.priceView = ((TextView)convertView.findViewById(R.id.tv_price));
			holder.priceIconView = ((ImageView)convertView.findViewById(R.id.iv_price));
			holder.previewButton = ((Button)convertView.findViewById(R.id.btn_preview));
			holder.buyButton = ((Button)convertView.findViewById(R.id.btn_buy));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
			convertView = view;
		}
		// perceived darkness of the background color decides the text color
		double darkness = 1.0 - (Color.red(this.color) * 0.299 + Color.green(this.color) * 0.587 + Color.blue(this.color) * 0.114) / 255.0;
		// Example: 0x336699 gives (51·0.299 + 102·0.587 + 153·0.114) / 255 ≈ 0.363, so darkness ≈
		// 0.637 and the text is white; pure white gives darkness 0 and black text.
		if (darkness < 0.5) {
			AppUtils.setTextViewColor(this.context, R.color.black, holder.titleView);
			AppUtils.setTextViewColor(this.context, R.color.black, holder.subTextView);
			AppUtils.setTextViewColor(this.context, R.color.black, holder.priceView);
		} else {
			AppUtils.setTextViewColor(this.context, R.color.white, holder.titleView);
			AppUtils.setTextViewColor(this.context, R.color.white, holder.subTextView);
			AppUtils.setTextViewColor(this.context, R.color.white, holder.priceView);
		}
		holder.titleView.setText(this.title);
		// An empty subText or a single space hides the line.
		if ((this.subText.length() > 0) && (!this.subText.equals(" "))) {
			holder.subTextView.setVisibility(View.VISIBLE);
			holder.subTextView.setText(this.subText);
		} else {
			holder.subTextView.setVisibility(View.GONE);
		}
		// Without an icon URL, the default logo resource is shown rounded.
		if (this.icon != null) {
			ImageLoader.loadImage(this.context, this.icon, holder.iconView, 12, true);
		} else {
			ImageLoader.loadRoundedResourceImage(this.context, R.drawable.ic_default_logo, holder.iconView, 20, 0, 0, 12);
		}
		holder.backgroundView.setBackgroundColor(this.color);
		// The default theme always offers Apply, whatever its bought flag or price.
		if (this.id.equals("appThemeDefault")) {
			holder.buyButton.setText(this.context.getResources().getString(R.string.apply));
			holder.priceLayout.setVisibility(View.GONE);
			holder.previewButton.setVisibility(View.GONE);
			holder.buyButton.setTextColor(this.context.getResources().getColor(R.color.white));
			holder.buyButton.setBackgroundResource(R.drawable.btn_theme);

			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// The cast requires the context to be a MainPage.
					ThemeManager.applyTheme(ThemeListItem.this.context, ThemeListItem.this.id);
					((MainPage)ThemeListItem.this.context).onThemeApplied();
				}
			});
		}
		else if (this.bought) {
			boolean bIsPrior = false;
			// Lock on the shared set while checking whether this theme is already queued for
			// download.
			synchronized (ThemeManager.pendingDownloads) {
				bIsPrior = ThemeManager.pendingDownloads.contains(this.id);
			}

			if (bIsPrior) {
				holder.buyButton.setText(this.context.getResources().getString(R.string.downloading));
				holder.priceLayout.setVisibility(View.GONE);
				holder.previewButton.setVisibility(View.GONE);
				holder.buyButton.setTextColor(this.context.getResources().getColor(R.color.white));
				holder.buyButton.setBackgroundResource(R.drawable.btn_theme);
				// A queued theme shows Downloading with no listener, so taps do nothing until the
				// row is rebuilt.
				holder.buyButton.setOnClickListener(null);
			}
			else {
				String themeDir = ThemeManager.getThemeDirectory(this.context, this.id);
				File dir = new File(themeDir);
				boolean bExists = false;
				// An existing directory counts as installed only when exactly six recognised names
				// are found; for example four images plus config gives nCount 5, so Download is
				// shown. A missing directory leaves bExists false.
				if (dir.exists()) {
					File[] files = dir.listFiles();
					int nCount = 0;

					// a complete theme holds all five images and its config
					for (File file : files) {
						int i = -1;
						String name = file.getName();
						switch (name) {
							case "for_you.png":
								i = 2;
								break;
							case "more.png":
								i = 3;
								break;
							case "playlists.png":
								i = 4;
								break;
							case "discover.png":
								i = 0;
								break;
							case "djs.png":
								i = 1;
								break;
							case "config":
								i = 5;
								break;
						}
						// Names other than the six leave i at -1 and are not counted.
						switch (i) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
								++nCount;
								break;
						}
					}

					if (nCount == 6) {
						bExists = dir.exists();
					}
				}
				else {
					bExists = dir.exists();
				}

				if (!bExists) {
					holder.buyButton.setText(this.context.getResources().getString(R.string.download));
					holder.priceLayout.setVisibility(View.GONE);
					holder.previewButton.setVisibility(View.GONE);
					holder.buyButton.setTextColor(this.context.getResources().getColor(R.color.white));
					holder.buyButton.setBackgroundResource(R.drawable.btn_theme);
					// A final copy of the button lets the listener change its label to
					// Downloading.
					final Button buyView = holder.buyButton;
					holder.buyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ArrayList<JSONObject> list = new ArrayList<>();
							list.add(ThemeListItem.this.config);
							// Without storage permission a permission dialog gets the config list
							// and the button, and it is shown only if the Activity is not
							// finishing; with permission the download starts at once.
							if (!PermissionHelper.isStoragePermissionGranted(context, "android.permission.READ_EXTERNAL_STORAGE")) {
								Dialog dialog = DialogUtils.createPermissionDialog(context, list, buyView, null);
								if (!((Activity) context).isFinishing()) {
									dialog.show();
								}
							} else {
								AppUtils.setTextViewString(context, R.string.downloading, buyView);
								ThemeManager.downloadThemeList(context, list);
							}
						}
					});
				}
				else {
					long num = this.lastUpdateTime;
					boolean bNeedUpdate = true;

					File externalDir = Environment.getExternalStorageDirectory();
					// Checks that the app's external files directory is writable on API 30 and
					// above, and the external storage root below that.
					if ((Build.VERSION.SDK_INT >= 30 ? this.context.getExternalFilesDir("") : externalDir).canWrite()) {
						File dirToCheck = new File(ThemeManager.getThemeDirectory(this.context, this.id));
						// If the directory or its config file is missing, bNeedUpdate stays true
						// and Update is offered; for example lastUpdateTime 1000 against
						// lastModified 999 also gives Update.
						if (dirToCheck.exists()) {
							File configFile = new File(dirToCheck, "config");
							// the installed theme is current when its config is not older than the last update
							if (configFile.exists() && configFile.lastModified() >= num) {
								bNeedUpdate = false;
							}
						}
					} else {
						// Storage that cannot be written never offers Update, only Apply.
						bNeedUpdate = false;
					}

					if (bNeedUpdate) {
						holder.buyButton.setText(this.context.getResources().getString(R.string.update));
						holder.priceLayout.setVisibility(View.GONE);
						holder.previewButton.setVisibility(View.GONE);
						holder.buyButton.setTextColor(this.context.getResources().getColor(R.color.white));
						holder.buyButton.setBackgroundResource(R.drawable.btn_theme);
						final Button buyView = holder.buyButton;
						holder.buyButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ArrayList<JSONObject> list = new ArrayList<>();
								list.add(ThemeListItem.this.config);
								AppUtils.setTextViewString(context, R.string.downloading, buyView);
								ThemeManager.downloadThemeList(context, list);
							}
						});
					} else {
						holder.buyButton.setText(this.context.getResources().getString(R.string.apply));
						holder.priceLayout.setVisibility(View.GONE);
						holder.previewButton.setVisibility(View.GONE);
						holder.buyButton.setTextColor(this.context.getResources().getColor(R.color.white));
						holder.buyButton.setBackgroundResource(R.drawable.btn_theme);

						holder.buyButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View paramAnonymousView) {
								// If the put fails, an empty object is logged; the event is logged
								// before the theme is applied.
								JSONObject localJSONObject = new JSONObject();
								try {
									localJSONObject.put("theme", ThemeListItem.this.id);
								} catch (JSONException localJSONException) {
								}
								MixerBoxUtils.logEvent(ThemeListItem.this.context, "applyTheme", localJSONObject);

								ThemeManager.applyTheme(ThemeListItem.this.context, ThemeListItem.this.id);
								((MainPage)ThemeListItem.this.context).onThemeApplied();
							}
						});
					}
				}
			}
		}
		else {
			// Themes not yet bought show Unlock, a preview button and the price; a cost of 0 shows
			// the free text and hides the coin icon.
			holder.buyButton.setText(this.context.getResources().getString(R.string.unlock));
			holder.previewButton.setVisibility(View.VISIBLE);
			holder.previewButton.setOnClickListener(new PreviewClickListener(this));
			holder.priceLayout.setVisibility(View.VISIBLE);
			if (this.cost != 0) {
				holder.priceView.setText("" + this.cost);
				holder.priceIconView.setVisibility(View.VISIBLE);
			} else {
				AppUtils.setTextViewString(this.context, R.string.free, holder.priceView);
				holder.priceIconView.setVisibility(View.GONE);
			}
			final Button buyView = holder.buyButton;
			holder.buyButton.setTextColor(this.context.getResources().getColor(R.color.blue));
			holder.buyButton.setBackgroundResource(R.drawable.btn_theme_gray);

			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Login comes first. Then a balance below the cost shows the config's
					// needMoreCoinsMessage, a cost of 0 unlocks directly, and any other cost asks
					// for confirmation before spending. For example, a cost of 0 with a balance of
					// 0 passes the first test because 0 < 0 is false.
					if (!MixerBoxUtils.isLoginRequired(context)) {
						ThemeListItem item = ThemeListItem.this;
						try {
							if (SubscriptionUtils.getCoinBalance(item.context) < item.cost) {
								// A missing message object or key throws here and ends in the
								// try-again toast.
								JSONObject message = item.config.getJSONObject("needMoreCoinsMessage");
								DialogUtils.showConfirmDialog(item.context, message.getString("title"), message.getString("body"),
										message.getString("rightButton"),
										item.context.getResources().getString(R.string.dialog_cancel),
										new GetCoinsListener(item), new GetCoinsCancelListener(item))
										.show();
							} else if (item.cost == 0) {
								SubscriptionUtils.unlockItem(item.context, "appTheme", item.id, item.config, buyView);
							} else {
								DialogUtils.showConfirmDialog(item.context, item.context.getResources().getString(R.string.change_app_theme),
										String.format(item.context.getResources().getString(R.string.confirm_spending_n_coins),
										Integer.valueOf(item.cost)), item.context.getResources().getString(R.string.dialog_ok),
										item.context.getResources().getString(R.string.dialog_cancel), new SpendCoinsListener(item, buyView),
										new SpendCoinsCancelListener(item)).show();
							}
						} catch (Exception e) {
							// Any failure in the branch above ends here, including missing JSON
							// keys and errors from the balance lookup.
							ViewUtils.showToast(item.context, item.context.getResources().getString(R.string.try_again_later), 0);
						}
					} else {
						MixerBoxUtils.showLoginRequired(context);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	public static class ViewHolder
	{
		public TextView titleView;
		public TextView subTextView;
		public ImageView iconView;
		public View backgroundView;
		public LinearLayout priceLayout;
		public TextView priceView;
		public ImageView priceIconView;
		public Button previewButton;
		public Button buyButton;

		public ViewHolder() {}
	}

	@Override
	public JSONObject toJson() {
		// Returns the same config object, not a copy.
		return this.config;
	}
}
