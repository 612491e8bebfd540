/*
 * Builds a list row with a login area and a help icon, reusing a recycled row view whenever it
 * carries this class's holder. Tapping the area opens the login screen only when the user is not
 * yet logged in. Tapping the icon logs an event and shows a help dialog, unless the page is
 * finishing. The row reports a fixed view type and serializes to an empty JSON object.
 */
package unnamed;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class DividerListItem implements ContainerItem {
   public MainPage page;

   public DividerListItem(MainPage page) {
      this.page = page;
   }

   @Override
   public View createView(LayoutInflater inflater, View convertView, int position) {
      DividerListItem.ViewHolder ht;
      // A recycled view is reused only when its tag is this class's holder. A null view or any
      // other tag causes a fresh layout to be inflated and a new holder to be attached.
      if (convertView != null && convertView.getTag() instanceof DividerListItem.ViewHolder) {
         ht = (DividerListItem.ViewHolder)convertView.getTag();
      } else {
         convertView = inflater.inflate(R.layout.listitem_email_login, null);
         ht = new DividerListItem.ViewHolder();
         ht.content = (RelativeLayout)convertView.findViewById(R.id.divider_content);
         ht.helpIcon = (ImageView)convertView.findViewById(R.id.iv_help);
         ht.divider = convertView.findViewById(R.id.divider);
         convertView.setTag(ht);
      }

      // Listeners are set again on every bind, so a reused holder acts on this item's page rather
      // than the page of the item it last showed.
      ht.content.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!ApiRequests.isLoggedIn(DividerListItem.this.page)) {
               ApiRequests.openLogin(DividerListItem.this.page, "Library");
            }
         }
      });
      ht.helpIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            MainPage page = DividerListItem.this.page;
            MixerBoxUtils.logEvent(page, "EmailSignUpHelpButtonClicked", null);
            Dialog dialog = DialogUtils.createDialog(
               page,
               page.getResources().getString(R.string.btn_email_login),
               page.getResources().getString(R.string.email_login_help),
               page.getResources().getString(R.string.dialog_ok),
               null
            );
            // The dialog is built either way, but it is shown only while the page is not
            // finishing.
            if (!page.isFinishing()) {
               dialog.show();
            }
         }
      });
      // Set on every bind because the holder may be reused.
      ht.divider.setVisibility(View.VISIBLE);
      AppUtils.setMainPageViewBackground(this.page, R.color.divider_gray, ht.divider);
      // The whole row gets a white background and the divider a gray one, both set through the
      // page on each bind.
      AppUtils.setMainPageViewBackground(this.page, R.color.white, convertView);
      return convertView;
   }

   @Override
   public int getViewType() {
      ViewTypes.ItemType itemType = ViewTypes.ItemType.DIVIDER_ITEM;
      // view type id of a divider row
      return 1;
   }

   @Override
   public JSONObject toJson() {
      // The row stores no data, so it serializes to an empty object.
      return new JSONObject();
   }

   public static class ViewHolder {
      public RelativeLayout content;
      public ImageView helpIcon;
      public View divider;
   }
}
