/*
 * Contract for fetching an installation id and its tokens, and for registering listeners that
 * receive the new id when it changes.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface FirebaseInstallationsApi {
   @KeepForSdk
   Task<String> getTokenTask();

   @KeepForSdk
   String getId();

   @KeepForSdk
   String getAuthToken();

   @KeepForSdk
   void addIdListener(IdListener listener);

   @KeepForSdk
   interface IdListener {
      @KeepForSdk
      void onIdChanged(String fid);
   }
}
