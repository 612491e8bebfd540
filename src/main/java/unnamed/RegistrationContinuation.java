/*
 * Turns the Bundle result of a registration task into a token string or an IOException.
 * registration_id is returned first, else unregistered. An error value of RST becomes
 * INSTANCE_ID_RESET, any other error becomes an IOException with its text, and a null bundle or
 * one with none of these keys becomes SERVICE_NOT_AVAILABLE.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class RegistrationContinuation implements Continuation {
    public final RegistrationClient owner;

    @Override
    public final Object then(@NonNull Task obj) {
        try {
            // getResult rethrows a task failure of type IOException directly, so that failure also
            // reaches the catch below.
            Bundle bundle = (Bundle) obj.getResult(IOException.class);
            if (bundle != null) {
                String string = bundle.getString("registration_id");
                if (string != null || ((string = bundle.getString("unregistered")) != null)) {
                    return string;
                }
                String string2 = bundle.getString("error");
                if ("RST".equals(string2)) {
                    throw new IOException("INSTANCE_ID_RESET");
                } else if (string2 != null) {
                    throw new IOException(string2);
                } else {
                    String.valueOf(bundle).length();
                    new Throwable();
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            } else {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        } catch (Throwable th) {
            // sneakyThrow lets checked IOExceptions leave then() unwrapped even though it declares
            // none.
            throw sneakyThrow(th);
        }
    }

    public RegistrationContinuation(RegistrationClient owner) {
        this.owner = owner;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
