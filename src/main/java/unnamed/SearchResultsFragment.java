/*
 * Shows search results as a list of rows. search stores the query and filter, clears the
 * activity's song list and starts a refresh through loadVector. The response is parsed on the
 * handler and its items are appended, with music entries also registered as songs. hideLoading
 * then adds a local-music section and schedules a one-time onboarding spotlight. Rows added by the
 * local section are also kept in localItems, so reset can remove exactly those rows and rebuild
 * them.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class SearchResultsFragment extends VectorFragment {
  /**
   * Rows added for the local section, which are also in items. search sets this to a new list.
   */
  public ArrayList<ContainerItem> localItems;
  public String query;
  public String filter;
  /**
   * Reset to 0 when a refresh starts and set to 100 in hideLoading; the ticker receives this
   * fragment.
   */
  public int progress = 0;

  /**
   * Returns each element of array with its template key removed. Music elements are retyped to
   * searchmusic, given an order equal to the size of main.songs at that moment, and added there as
   * SongItems. For example, with 3 songs already held, the next two music entries get orders 3 and
   * 4. An element that is not a JSON object is logged and dropped.
   */
  public static JSONArray convertMusicItems(JSONArray array,MainPage main){
    JSONArray ret = new JSONArray();
    int len = array.length();
    for(int i = 0; i < len; i++){
      try {
        JSONObject object = array.getJSONObject(i);
        object.remove("template");
        if(object.optString("type").equals("music")){
          object.put("type","searchmusic");
          object.put("order",main.songs.size());
          main.songs.add(new SongItem(object));
        }
        ret.put(object);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  @Override
  public void loadVector(boolean refresh) {
    FragmentActivity activity = getActivity();
    if(!(activity instanceof MainPage)){
      return;
    }
    MainPage main = (MainPage) activity;
    // A refresh shows the progress bar, restarts the ticker from 0 and replaces nextPage with a
    // first-page request for the current query and filter. Otherwise the stored nextPage is sent.
    if(refresh){
      binding.simpleProgressBar.setVisibility(View.VISIBLE);
      progress = 0;
      Handler handler = new Handler();
      handler.post(new ProgressTicker(this,handler));
      nextPage = ImageLoader.buildSearchRequest(query,filter);
    }
    showLoading(refresh);
    ImageLoader.handleSearchResponse(nextPage,new NetworkResponseCallback(main,true,false) {
      @Override
      public void handleSuccess(String responseAsString, Response request, Request response) {
        super.handleSuccess(responseAsString, request, response);
        // The rows and songs are added on the main thread, which reads them.
        postToHandler(() -> { try {
          JSONObject jsonObject = new JSONObject(responseAsString);
          JSONObject searchVideo = jsonObject.getJSONObject("searchVideo");
          // Becomes null when the response has no next object, and this is what the next
          // non-refresh load sends.
          SearchResultsFragment.this.nextPage = searchVideo.optJSONObject("next");
          JSONArray array = convertMusicItems(searchVideo.getJSONArray("items"),main);
          SearchResultsFragment.this.appendItems(array);
          JSONObject history = searchVideo.optJSONObject("history");
          new MainPage.LoaderThread(new ArtistMusicLoader(main,history)).start();
        } catch (JSONException e) {
          e.printStackTrace();
        } });
        // Queued after the parsing task. On failure the same hide step runs without appending any
        // rows.
        postToHandler(() -> SearchResultsFragment.this.hideLoading(refresh));
      }

      @Override
      public void handleFailure(String responseAsString, Response request, Throwable error) {
        super.handleFailure(responseAsString, request, error);
        postToHandler(() -> SearchResultsFragment.this.hideLoading(refresh));
      }
    });
  }

  @Override
  public void showLoading(boolean refresh) {
    super.showLoading(refresh);
    //hiding overlay
    if(getActivity() instanceof MainPage){
      MainPage main = (MainPage)getActivity();
      // The overlay is only hidden when it is showing, so a new load dismisses a spotlight that is
      // still open.
      if(OverlayHelper.get(main).builder.showing){
        OverlayHelper.get(main).builder.hide();
      }
    }
  }

  /**
   * Runs only for an unfiltered search. Without storage permission it adds a header whose Enable
   * button requests the permission, adds a hint, and stops. Otherwise it adds a carousel of
   * matching local songs, plus a no-results hint when none match. Each row goes into both items
   * and localItems before the adapter is notified.
   */
  public final void buildLocalSection(){
    Activity activity = getActivity();
    if(!(activity instanceof MainPage)){
      return;
    }
    if(TextUtils.isEmpty(filter)){
      if(!PermissionHelper.isStoragePermissionGranted(activity,Manifest.permission.READ_EXTERNAL_STORAGE)){
        JSONObject object = new JSONObject();
        try {
          String title = activity.getResources().getString(R.string.my_mp3_music);
          object.put("type","divider");
          object.put("title",title);
          JSONObject link = new JSONObject();
          link.put("type","button");
          link.put("title",getResources().getString(R.string.enable));
          link.put("action","local_api");
          link.put("pageTitle",title);
          JSONObject apiInfo = new JSONObject();
          apiInfo.put("funcName","requestExternalStoragePermission");
          link.put("apiInfo",apiInfo);
          JSONObject moreObject = new JSONObject();
          moreObject.put("text",getResources().getString(R.string.enable));
          moreObject.put("link",link);
          object.put("more",moreObject);
          HeaderDividerItem headerDividerItem = new HeaderDividerItem(object,activity);
          headerDividerItem.showDivider = false;//removing divider.
          items.add(headerDividerItem);
          localItems.add(headerDividerItem);
          //adding hint text
          JSONObject carouselLikeObj = new JSONObject();
          carouselLikeObj.put("text",activity.getString(R.string.mp3_carousel_text));
          carouselLikeObj.put("textSize",18);
          carouselLikeObj.put("textColor",ThemeManager.getTextColor(getContext()));
          HintTextItem hintTextItem = new HintTextItem(activity,carouselLikeObj);
          items.add(hintTextItem);
          localItems.add(hintTextItem);

          listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return;
      }

      JSONObject carouselObj = new JSONObject();
      int added = 0;
      try {
        String title = activity.getResources().getString(R.string.my_mp3_music);
        carouselObj.put("type","carousel");
        carouselObj.put("title",title);
        JSONObject moreObject = new JSONObject();
        moreObject.put("text",activity.getResources().getString(R.string.more));
        JSONObject link = new JSONObject();
        link.put("type","button");
        link.put("title",activity.getResources().getString(R.string.more));
        link.put("action","local_api");
        JSONObject apiInfo = new JSONObject();
        apiInfo.put("funcName","setMp3Music");
        JSONObject args = new JSONObject();
        args.put("query",query);
        apiInfo.put("arguments",args);
        link.put("apiInfo",apiInfo);
        moreObject.put("link",link);
        carouselObj.put("more",moreObject);
        JSONArray style = new JSONArray();
        style.put("halfBorder");
        carouselObj.put("style",style);
        JSONArray carouselItems = new JSONArray();
        ArrayList<SongItem> list = ((MainPage) activity).localSongs;
        if(list != null){
          for(SongItem song : list){
            // A case-sensitive substring test on the song name; the carousel stops at 10 entries.
            if(song.name.contains(query)){
              JSONObject copy = song.toJson2();
              copy.put("type","local_music");
              carouselItems.put(copy);
              if(carouselItems.length() == 10){
                break;
              }
            }
          }
        }
        // added is set only after the loop. An earlier JSONException leaves it at 0, so the
        // carousel is still added, partly filled and followed by the hint.
        added = carouselItems.length();
        carouselObj.put("items",carouselItems);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      CarouselItem carouselItem = new CarouselItem(getActivity(),carouselObj);
      items.add(carouselItem);
      localItems.add(carouselItem);
      if(added == 0){
        //add text
        try {
          JSONObject hintObject = new JSONObject();
          hintObject.put("text",activity.getString(R.string.no_results_found));
          hintObject.put("textSize",20);
          hintObject.put("textColor",ThemeManager.getTextColor(getContext()));
          HintTextItem hintTextItem = new HintTextItem(activity,hintObject);
          items.add(hintTextItem);
          localItems.add(hintTextItem);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      listAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Returns at once and marks onboarding finished if the host is not MainPage or the flag is
   * already set. Otherwise it finds the first carousel whose first item has type music, scrolls
   * the list to that row, and highlights it 500 ms later.
   */
  public final void showOnboarding(){
    if((!(getActivity() instanceof MainPage)) || Preferences.getBoolean(getActivity(),"overlayonboardingfinished",false)){
      Preferences.putBoolean(getActivity(),"overlayonboardingfinished",true);
      return;
    }
    OverlayHelper.OverlayBuilder builder = OverlayHelper.get((MainPage) getActivity()).builder;
    int index = -1;
    for (int i = 0; i < items.size(); i++) {
      ContainerItem item = items.get(i);
      if(item instanceof CarouselItem){
        JSONObject object = item.toJson();
        JSONArray carouselItems = object.optJSONArray("items");
        if(carouselItems != null){
          JSONObject musicObject = carouselItems.optJSONObject(0);
          if(musicObject != null){
            if(musicObject.optString("type").equals("music")){
              index = i;
              break;
            }
          }
        }
      }
    }
    // With no music carousel there is nothing to spotlight, so the flag is set and onboarding is
    // not tried again.
    if(index == -1){
      Preferences.putBoolean(getActivity(), "overlayonboardingfinished", true);
      return;
    }
    //waiting for list to highlight item
    binding.listView.setSelection(index);
    int finalIndex = index;
    binding.listView.postDelayed(() -> highlightOnboardingItem(finalIndex,builder),500L);
  }

  /**
   * Spotlights the carousel's first title view at pos, untinted, with radius 80. Any path that
   * cannot show it marks onboarding finished instead. That covers a detached fragment (which uses
   * the list view's context, since there is no activity), a row that is not a carousel, and a
   * missing adapter or title view.
   */
  public void highlightOnboardingItem(int pos,OverlayHelper.OverlayBuilder builder){
    if (getActivity() == null) {
      Preferences.putBoolean(binding.listView.getContext(), "overlayonboardingfinished", true);
      return;
    }
    ContainerItem item = items.get(pos);
    if(item instanceof CarouselItem){
      CarouselAdapter adapter = ((CarouselItem) item).getAdapter();
      if(adapter != null){
        View viewHolder = adapter.firstTitleView;
        if(viewHolder != null){
          HashMap<String,Object> params = new HashMap<>();
          params.put("shouldTint",false);
          params.put("radius",80);
          builder.addHighlight(viewHolder, getActivity().getResources().getString(R.string.onboarding_text3), OverlayHelper.HighlightStyle.SPOTLIGHT, params);
          builder.show();
        } else {
          Preferences.putBoolean(getActivity(), "overlayonboardingfinished", true);
        }
      } else {
        Preferences.putBoolean(getActivity(), "overlayonboardingfinished", true);
      }
    } else {
      Preferences.putBoolean(getActivity(), "overlayonboardingfinished", true);
    }
  }

  /**
   * Removes only the rows the local section added, then rebuilds the section from the current
   * permission state and local songs. The search results stay in place.
   */
  public void reset(){
    if(localItems != null){
      for(ContainerItem item:localItems){
        items.remove(item);
      }
      localItems.clear();
    }
    buildLocalSection();
  }

  /**
   * The activity's song list is cleared, so music orders from convertMusicItems start again at 0.
   * A fresh localItems list is created before the refresh.
   */
  public void search(String query,String filter){
    if(!(getActivity() instanceof MainPage)){
      return;
    }
    ((MainPage) getActivity()).songs.clear();
    localItems = new ArrayList<>();
    this.query = query;
    this.filter = filter;
    loadVector(true);
  }

  @Override
  public void hideLoading(boolean refresh) {
    // Only a refresh fills the bar, hides it after 500 ms and adds the local section, so paging
    // loads do not add the section again.
    if(refresh){
      progress = 100;
      binding.progressBar.setProgress(100);
      new Handler().postDelayed(() -> binding.simpleProgressBar.setVisibility(View.GONE),500L);
      buildLocalSection();
    }
    super.hideLoading(refresh);
    // Onboarding is checked 200 ms after every load, whether it succeeded or failed.
    binding.listView.postDelayed(this::showOnboarding,200L);
  }
}
