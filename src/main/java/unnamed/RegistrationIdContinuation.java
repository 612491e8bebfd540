/*
 * Turns the Bundle from a finished task into a registration string or an IOException. The keys are
 * checked in order: registration_id, then unregistered, then error. An error of RST becomes
 * INSTANCE_ID_RESET, and any other error value becomes the exception message. A null bundle, or
 * one with none of these keys, ends in SERVICE_NOT_AVAILABLE.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class RegistrationIdContinuation implements Continuation {
    public final TopicTokenStore client;

    public RegistrationIdContinuation(TopicTokenStore client) {
        this.client = client;
    }

    @Override
    public Object then(Task task) throws IOException {
        if (client == null) {
            throw null;
        }
        // getResult rethrows the task's IOException failure as it is.
        final Bundle result = (Bundle) task.getResult(IOException.class);
        if (result != null) {
            String string = result.getString("registration_id");
            if (string != null) {
                return string;
            }
            String string2 = result.getString("unregistered");
            if (string2 != null) {
                return string2;
            }
            final String string3 = result.getString("error");
            if ("RST".equals(string3)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            if (string3 != null) {
                throw new IOException(string3);
            }
            String.valueOf(result).length();
            new Throwable();
        }
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
