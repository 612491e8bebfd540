/*
 * Shows one related account as a list row with its type, name, identifier and coin deposit, read
 * from a JSON object. The row's button depends on the type. Types "facebook" and "email" start a
 * login, and any other type copies the identifier to the clipboard. The context must be the
 * MainPage for either login button to work.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class RelatedAccountItem implements ContainerItem {
    public Context context;
    /**
     * The coin balance, which stays 0 when the JSON has no usable deposit.
     */
    public int deposit;
    public String identifier;
    public JSONObject json;
    public String name;
    public String type;

    /**
     * Each field starts at "" or 0 and is overwritten only when its key is present and not null. A
     * JSONException stops parsing, so fields read before the failure are kept and the rest keep
     * their defaults. For example, {"type":"email","deposit":"x"} gives type "email", empty name
     * and identifier, and deposit 0.
     */
    public RelatedAccountItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        this.type = "";
        this.identifier = "";
        this.name = "";
        this.deposit = 0;
        try {
            if (!json.isNull("type")) {
                this.type = this.json.getString("type");
            }
            if (!this.json.isNull("name")) {
                this.name = this.json.getString("name");
            }
            if (!this.json.isNull("identifier")) {
                this.identifier = this.json.getString("identifier");
            }
            // The early return skips getInt when deposit is missing or null, leaving 0.
            if (this.json.isNull("deposit")) {
                return;
            }
            this.deposit = this.json.getInt("deposit");
        } catch (JSONException unused) {
        }
    }

    /**
     * Any non-null recycled view is reused as is, without a tag check. The same layout ids are
     * assumed to exist in it.
     */
    @Override // unnamed.ContainerItem
    public View createView(LayoutInflater layoutInflater, View view, int i) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listitem_related_account, null);
        }
        ImageView imageView = (ImageView) view.findViewById(app.draritra.R.id.icon);
        TextView actionButton = (TextView) view.findViewById(R.id.btn);
        TextView accountTypeTitle = (TextView) view.findViewById(R.id.title_account_type);
        TextView accountTypeText = (TextView) view.findViewById(R.id.content_account_type);
        TextView nameTitle = (TextView) view.findViewById(R.id.title_account_name);
        TextView nameText = (TextView) view.findViewById(R.id.content_account_name);
        TextView identifierTitle = (TextView) view.findViewById(R.id.title_account_identifier);
        TextView identifierText = (TextView) view.findViewById(R.id.content_account_identifier);
        TextView depositTitle = (TextView) view.findViewById(R.id.title_account_deposit);
        TextView depositText = (TextView) view.findViewById(R.id.content_account_deposit);
        // Theme flag 0 selects the blackui icon and the light gray button. Any other value selects
        // the whiteui icon and the blue button with white words.
        int themeFlag = ThemeManager.lightThemeFlag;
        ThemeManager.ThemeMode darkMode = ThemeManager.ThemeMode.Dark;
        if (themeFlag == 0) {
            imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_account_blackui));
            actionButton.setBackground(this.context.getResources().getDrawable(R.drawable.bg_rounded_button_light_gray));
        } else {
            imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_account_whiteui));
            actionButton.setBackground(this.context.getResources().getDrawable(R.drawable.bg_rounded_blue));
            actionButton.setTextColor(this.context.getResources().getColor(R.color.white));
        }
        accountTypeTitle.setTextColor(ThemeManager.getSubtitleColor(this.context));
        nameTitle.setTextColor(ThemeManager.getSubtitleColor(this.context));
        identifierTitle.setTextColor(ThemeManager.getSubtitleColor(this.context));
        depositTitle.setTextColor(ThemeManager.getSubtitleColor(this.context));
        accountTypeText.setTextColor(ThemeManager.getTextColor(this.context));
        nameText.setTextColor(ThemeManager.getTextColor(this.context));
        identifierText.setTextColor(ThemeManager.getTextColor(this.context));
        depositText.setTextColor(ThemeManager.getTextColor(this.context));
        nameText.setText(this.name);
        identifierText.setText(this.identifier);
        // Each label is a localized string with ":" added, such as the name label followed by a
        // colon.
        final String nameLabel = this.context.getResources().getString(R.string.name) + ":";
        String accountTypeLabel = this.context.getResources().getString(R.string.tv_account_type) + ":";
        String coinLabel = this.context.getResources().getString(R.string.tv_coin) + ":";
        String identifierLabel = this.context.getResources().getString(R.string.tv_identifier) + ":";
        // The deposit is turned into text by string concatenation, so 0 shows as "0".
        depositText.setText("" + this.deposit);
        nameTitle.setText(nameLabel);
        accountTypeTitle.setText(accountTypeLabel);
        depositTitle.setText(coinLabel);
        String emailLabel = this.context.getResources().getString(R.string.email) + ":";
        // The type string picks one of three branches by exact, case-sensitive match. An empty or
        // unknown type gets the non-login text and the copy-identifier button.
        if (this.type.equals("facebook")) {
            accountTypeText.setText("Facebook");
            identifierTitle.setText(emailLabel);
            actionButton.setText(this.context.getResources().getString(R.string.settings_btn_login));
            // Both calls cast the context to MainPage and run on every tap, preparing the login
            // before starting it.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ((MainPage) RelatedAccountItem.this.context).prepareLogin();
                    ((MainPage) RelatedAccountItem.this.context).startFacebookLogin();
                }
            });
        } else if (this.type.equals("email")) {
            accountTypeText.setText(this.context.getResources().getString(R.string.email));
            identifierTitle.setText(emailLabel);
            actionButton.setText(this.context.getResources().getString(R.string.settings_btn_login));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Opens the login with the fixed source tag "FindRelatedAccounts".
                    ApiRequests.openLogin((MainPage) RelatedAccountItem.this.context, "FindRelatedAccounts");
                }
            });
        } else {
            accountTypeText.setText(this.context.getResources().getString(R.string.non_login_text));
            identifierTitle.setText(identifierLabel);
            actionButton.setText(this.context.getResources().getString(R.string.tv_copy_identifier));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ((ClipboardManager) RelatedAccountItem.this.context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Copied Text", RelatedAccountItem.this.identifier));
                    Context context = RelatedAccountItem.this.context;
                    ViewUtils.showToast(context, context.getResources().getString(R.string.tv_identifier_copied), Toast.LENGTH_SHORT);
                }
            });
        }
        return view;
    }

    @Override // unnamed.ContainerItem
    public int getViewType() {
        ListItemAdapter.ItemViewType itemViewType = ListItemAdapter.ItemViewType.RELATED_ACCOUNT_ITEM;
        return 73;
    }

    @Override // unnamed.ContainerItem
    public JSONObject toJson() {
        // Returns the same JSONObject passed to the constructor, so changes to it are seen by this
        // item and by the caller.
        return this.json;
    }
}
