/*
 * Resolves a host name on a background thread and stores its textual IP address in
 * HostAddressCache.address once done.
 */
package unnamed;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Get the host address (aka IP address)
 */
public class HostAddressTask extends AsyncTask<String, Void, String> {

    @Override
    public String doInBackground(String... params) {
        // Stays empty when resolution fails or no host name is passed.
        String address = "";

        try {
            InetAddress inetAddress = InetAddress.getByName(params[0]);
            address = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return address;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPreExecute();
        HostAddressCache.address = s;
    }
}
