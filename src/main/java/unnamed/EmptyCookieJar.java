/*
 * Cookie storage that holds nothing: loading returns EmptyLists.INSTANCE for every URL, and saving
 * drops the cookies after ParamChecks.checkNotNull checks its arguments.
 */
package unnamed;

import java.util.List;

import okhttp3.Cookie;

public final class EmptyCookieJar implements CookieStorage {
   @Override
   public List<Cookie> loadForRequest(HttpUrl url) {
      ParamChecks.checkNotNull(url, "url");
      return EmptyLists.INSTANCE;
   }

   @Override
   public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
      ParamChecks.checkNotNull(url, "url");
      ParamChecks.checkNotNull(cookies, "cookies");
   }
}
