/*
 * Runnable that, when run, calls i() on the given FirebaseMessaging only if its g.b() check
 * returns true.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class AutoInitTask implements Runnable {
   public final FirebaseMessaging messaging;


   @Override
   public void run() {
      if (this.messaging.g.b()) {
         messaging.i();
      }
   }

   public AutoInitTask(FirebaseMessaging messaging) {
      super();
      this.messaging = messaging;
   }
}
