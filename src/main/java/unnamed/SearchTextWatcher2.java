/*
 * Each text change filters the holder's song adapter by the new text and shows the clear button
 * only while the text is non-empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher2 implements TextWatcher {
   public final OfflineMusicFragment.OfflinePagerAdapter holder;

   public SearchTextWatcher2(OfflineMusicFragment.OfflinePagerAdapter holder) {
      this.holder = holder;
   }

   /**
    * Only onTextChanged reacts; this hook and afterTextChanged are left empty.
    */
   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      holder.songAdapter.getFilter().filter(s);
      if (s.length() > 0) {
         this.holder.clearButton.setVisibility(View.VISIBLE);
      } else {
         this.holder.clearButton.setVisibility(View.GONE);
      }
   }

   @Override
   public void afterTextChanged(Editable s) {
   }
}
