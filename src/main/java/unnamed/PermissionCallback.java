/*
 * Reacts to a page event by queuing an IAA dialog with the page URL, title and an authorizations
 * position, then showing pending dialogs on the UI thread.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionCallback extends CommonLib.IaaWebViewClient {
    public final SettingsFragment fragment;

    public PermissionCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageEvent(String url, String title, String body) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("iaaURL", url);
            extra.put("iaaTitle", title);
            extra.put("position", "authorizations");
        } catch (JSONException ignored) {
        }

        // requireContext and requireActivity throw when the fragment is detached, and the catch
        // drops the event in that case.
        try {
            DialogManager.queueDialog(fragment.requireContext(), DialogManager.DialogType.DIALOG_TYPE_IAA, 4, extra.toString());
            fragment.requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment can detach between posting and running, so it is checked again
                    // before the dialog is shown.
                    if (fragment.getContext() == null) {
                        return;
                    }
                    DialogManager.showPendingDialog(fragment.requireContext(), 4, true);
                }
            });
        } catch (Exception ignored) {
        }
    }
}
