/*
 * Extends ViewDataBinding with final references to every view of one page layout, plus nested
 * bindings for the player, list and item parts. The constructor only stores what it is given, one
 * argument per field. Argument order differs from field order, so the mapping is fixed by position
 * alone. The class adds no binding logic of its own.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.search.SearchDropDownView;

public abstract class PageLayoutBinding extends ViewDataBinding {
   /**
    * Fields are declared in a different order from the constructor's parameters, so check the
    * assignments, not this list, to see which argument fills each field.
    */
   public final RelativeLayout actionContainer;
   public final Toolbar actionBar;
   public final ImageView coverImage;
   public final RelativeLayout sectionContainer;
   public final FragmentContainerView fragmentContainer;
   public final RelativeLayout headerContainer;
   public final PopInfoView infoView;
   public final ImageView rankImage;
   public final FrameLayout overlayFrame;
   public final RelativeLayout filterContainer;
   public final ItemBinding itemBinding;
   public final LinearLayout bottomPanel;
   public final RelativeLayout footerContainer;
   public final PlayerBinding playerBinding;
   public final ListBinding listBinding;
   public final TextView titleText;
   public final TextView countText;
   public final RelativeLayout searchContainer;
   public final SearchDropDownView searchDropDown;
   public final LinearLayout leftPanel;
   public final RelativeLayout emptyStateContainer;
   public final TextView subtitleText;
   public final View dividerView;
   public final RelativeLayout toolbarContainer;

   /**
    * Arguments of the same type are told apart only by position. The eight RelativeLayouts fill
    * headerContainer, searchContainer, filterContainer, toolbarContainer, emptyStateContainer,
    * actionContainer, sectionContainer and footerContainer in that order. Swapping two of them
    * still compiles but binds the wrong view.
    */
   public PageLayoutBinding(Object object, View view, int number, RelativeLayout relativeLayout, RelativeLayout relativeLayout2,
                            RelativeLayout relativeLayout3, FragmentContainerView fragmentContainerView, RelativeLayout relativeLayout4,
                            LinearLayout linearLayout, FrameLayout frameLayout, ImageView imageView, LinearLayout linearLayout2,
                            PlayerBinding playerBinding, View view2, RelativeLayout relativeLayout5, ListBinding listBinding, ItemBinding itemBinding,
                            RelativeLayout relativeLayout6, PopInfoView popInfoView, RelativeLayout relativeLayout7, RelativeLayout relativeLayout8,
                            SearchDropDownView searchDropDownView, Toolbar toolbar, ImageView imageView2, TextView textView, TextView textView2,
                            TextView textView3) {
      // The first three arguments go straight to ViewDataBinding, which takes them as the binding
      // component, the root view and the number of observed local fields.
      super(object, view, number);
      this.headerContainer = relativeLayout;
      this.searchContainer = relativeLayout2;
      this.filterContainer = relativeLayout3;
      this.fragmentContainer = fragmentContainerView;
      this.toolbarContainer = relativeLayout4;
      // linearLayout becomes leftPanel, and the later linearLayout2 becomes bottomPanel.
      this.leftPanel = linearLayout;
      this.overlayFrame = frameLayout;
      this.coverImage = imageView;
      this.bottomPanel = linearLayout2;
      this.playerBinding = playerBinding;
      // Each nested binding may be null. Only non-null ones are registered as contained in this page
      // binding (setContainedBinding), which then runs their pending bindings with its own.
      if (this.playerBinding != null) {
         setContainedBinding(this.playerBinding);
      }

      // view2 is kept only as a plain View, dividerView.
      this.dividerView = view2;
      this.emptyStateContainer = relativeLayout5;
      this.listBinding = listBinding;
      if (this.listBinding != null) {
         setContainedBinding(this.listBinding);
      }

      this.itemBinding = itemBinding;
      if (this.itemBinding != null) {
         setContainedBinding(this.itemBinding);
      }

      this.actionContainer = relativeLayout6;
      this.infoView = popInfoView;
      this.sectionContainer = relativeLayout7;
      this.footerContainer = relativeLayout8;
      this.searchDropDown = searchDropDownView;
      this.actionBar = toolbar;
      // imageView2 is rankImage, while the earlier imageView is coverImage. The three TextViews
      // map in order to titleText, subtitleText and countText.
      this.rankImage = imageView2;
      this.titleText = textView;
      this.subtitleText = textView2;
      this.countText = textView3;
   }
}
