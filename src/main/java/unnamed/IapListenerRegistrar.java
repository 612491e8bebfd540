/*
 * Wraps the Amazon in-app purchasing listener in a proxy, so responses pass through this class
 * before they reach the listener the app registered. The constructor uses reflection to get the
 * service's internal manager object, then reads its private listener field. The proxy takes the
 * current listener as its delegate and is registered in its place. refreshListener repeats that
 * swap whenever another listener has replaced the proxy.
 */
package unnamed;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class IapListenerRegistrar {

    public Context context;
    /**
     * Result of the static method "d" on the reflected class, invoked with a null receiver.
     */
    public Object purchasingManager;
    public Field listenerField;
    public ListenerProxy proxyListener;

    // set once the internal listener field could be reached via reflection
    public boolean listenerRegistered = false;

    public IapListenerRegistrar(Context context) {
        this.context = context;
        try {
            Class<?> c = Class.forName("com.amazon.device.iap.internal.d");

            // Only the listed reflection exceptions are caught; a ClassCastException from the cast
            // below or a SecurityException from setAccessible still propagates out of the
            // constructor.
            purchasingManager = c.getMethod("d").invoke(null);
            listenerField = c.getDeclaredField("f");
            listenerField.setAccessible(true);
            proxyListener = new ListenerProxy();

            PurchasingListener existingListener = (PurchasingListener) listenerField.get(purchasingManager);
            listenerRegistered = true;

            // The listener already held by the service becomes the delegate before the proxy
            // takes its place, so its callbacks keep arriving.
            proxyListener.delegate = existingListener;
            registerListener();

        } catch (ClassNotFoundException e) {
            logError(e);
        } catch (IllegalAccessException e) {
            logError(e);
        } catch (InvocationTargetException e) {
            logError(e);
        } catch (NoSuchMethodException e) {
            logError(e);
        } catch (NoSuchFieldException e) {
            logError(e);
        }
    }

    /**
     * Logs through AppLogger at error level and also prints the stack trace.
     */
    public static void logError(Exception e) {
        AppLogger.log(AppLogger.LogLevel.ERROR, "Error adding Amazon IAP listener.", e);
        e.printStackTrace();
    }

    /**
     * Call after other code may have registered its own listener. If the field holds a listener
     * other than the proxy, that listener becomes the delegate and the proxy is registered again,
     * keeping the chain intact. It does nothing when the constructor failed.
     */
    public void refreshListener() {
        if (!listenerRegistered) return;

        try {
            PurchasingListener existingListener = (PurchasingListener) listenerField.get(purchasingManager);
            if (existingListener != proxyListener) {
                proxyListener.delegate = existingListener;
                registerListener();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the proxy rather than the delegate, so every later response passes through
     * ListenerProxy.
     */
    public final void registerListener() {
        PurchasingService.registerListener(context, proxyListener);
    }

    /**
     * Forwards each of the four purchasing callbacks unchanged to the current delegate.
     */
    public class ListenerProxy implements PurchasingListener {
        /**
         * Stays null until the constructor or refreshListener sets it. Each callback checks it and drops the response
         * while it is null.
         */
        public PurchasingListener delegate;

        @Override
        public void onUserDataResponse(UserDataResponse response) {
            if (delegate != null) {
                delegate.onUserDataResponse(response);
            }
        }

        @Override
        public void onProductDataResponse(ProductDataResponse response) {
            if (delegate != null) {
                delegate.onProductDataResponse(response);
            }
        }

        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
            if (delegate != null) {
                delegate.onPurchaseResponse(response);
            }
        }

        @Override
        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
            if (delegate != null) {
                delegate.onPurchaseUpdatesResponse(response);
            }
        }
    }
}
