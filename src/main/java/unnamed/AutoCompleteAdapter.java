/*
 * Supplies autocomplete suggestions fetched from a remote service for each typed term. The Filter
 * from getFilter calls searchAutoComplete in performFiltering, which puts the URL-encoded term
 * into searchUrl's "$searchTerm" placeholder, downloads the response and takes the strings at
 * index 1 of its JSON array. publishResults then posts to the UI thread through the Activity held
 * in context, swaps items for the new list and notifies observers, while getCount and getItem read
 * items.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoCompleteAdapter extends ArrayAdapter implements Filterable {
   public Context context;
   /**
    * URL template; an empty string makes searchAutoComplete skip the request and return an empty
    * list.
    */
   public String searchUrl;
   /**
    * Null until the first non-null result is published, which getCount reports as zero items.
    */
   public ArrayList<String> items;

   public AutoCompleteAdapter(Context context, int textViewResourceId, String searchUrl) {
      super(context, textViewResourceId);
      this.context = context;
      this.searchUrl = searchUrl;
   }

   @Override
   public int getCount() {
      return this.items == null ? 0 : this.items.size();
   }

   @Override
   public Object getItem(int index) {
      return index < this.items.size() ? this.items.get(index) : null;
   }

   @Override
   public Filter getFilter() {
      Filter filter = new Filter() {
         @Override
         protected Filter.FilterResults performFiltering(CharSequence term) {
            // A null or empty term returns null, and publishResults ignores null results, so the
            // current list stays as it is.
            if (term == null || term.length() <= 0) {
               return null;
            }
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // Filter runs performFiltering on a worker thread, so this blocking HTTP request stays
            // off the UI thread.
            ArrayList<String> results = AutoCompleteAdapter.searchAutoComplete(AutoCompleteAdapter.this, term.toString());
            filterResults.values = results;
            filterResults.count = results.size();
            return filterResults;
         }

         // Requires context to be an Activity, since it is cast here to post the update onto the
         // UI thread.
         @Override
         public void publishResults(CharSequence charSequence, final Filter.FilterResults filterResults) {
            ((Activity) AutoCompleteAdapter.this.context).runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  if (filterResults != null) {
                     AutoCompleteAdapter.this.items = (ArrayList) filterResults.values;
                     // An empty list invalidates the data set; a non-empty one reports a change so
                     // the list view refreshes.
                     if (AutoCompleteAdapter.this.items == null || AutoCompleteAdapter.this.items.size() <= 0) {
                        AutoCompleteAdapter.this.notifyDataSetInvalidated();
                     } else {
                        AutoCompleteAdapter.this.notifyDataSetChanged();
                     }
                  }
               }
            });
         }
      };
      return filter;
   }

   private static ArrayList<String> searchAutoComplete(AutoCompleteAdapter adapter, String term) {
      HttpURLConnection connection = null;
      String searchTerm = "";
      try {
         searchTerm = URLEncoder.encode(term, "utf8");
      } catch (UnsupportedEncodingException e) {
      }

      ArrayList<String> suggestions = new ArrayList<>();
      if (adapter.searchUrl.length() > 0) {
         String url = adapter.searchUrl;
         // Every occurrence of "$searchTerm" is replaced; e.g. a template ending "q=$searchTerm"
         // with term "a b" becomes "q=a+b", since URLEncoder encodes spaces as plus signs.
         url = url.replace("$searchTerm", searchTerm);
         StringBuilder sb = new StringBuilder();
         try {
            URL urlt = new URL(url);
            connection = (HttpURLConnection) urlt.openConnection();
            InputStreamReader in = new InputStreamReader(connection.getInputStream());
            char[] buf = new char[1024];
            // Reads the body in 1024-char chunks until read returns -1; if reading throws,
            // whatever is already in sb is still parsed below.
            while (true) {
               int len = in.read(buf);
               if (len == -1) {
                  break;
               }

               sb.append(buf, 0, len);
            }
         } catch (Exception e) {
         } finally {
            if (connection != null) {
               connection.disconnect();
            }
         }

         // The response is expected as [query, [suggestion, ...], ...]
         try {
            String jsonString = new String(sb);
            JSONArray suggestionArray = new JSONArray(jsonString);
            // Index 1 must hold the suggestion array; a body that is not a JSON array or has fewer
            // than two elements throws JSONException, leaving suggestions empty.
            JSONArray suggestionSub = (JSONArray)suggestionArray.get(1);

            for(int i = 0; i < suggestionSub.length(); ++i) {
               suggestions.add((String)suggestionSub.get(i));
            }
         } catch (JSONException e) {
         }
      }

      return suggestions;
   }
}
