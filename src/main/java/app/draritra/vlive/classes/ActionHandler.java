/*
 * Routes app actions to screens. Actions come in two ways: as an action name plus JSON parameters
 * through handle, or as a URI string through handleScheme. handleScheme opens web links in a
 * WebViewDialog and sends store links to a store app or to the Play web page. It turns draritra
 * URIs into an action name with string-valued JSON parameters and passes them to handle, and it
 * gives any other URI to the system. Join, profile and room creation end in
 * DraritraManager.setFragment calls carrying a Bundle, and room creation first moves to the UI
 * thread and may stop at a username dialog for anonymous users.
 */
package app.draritra.vlive.classes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.protocol.model.model.CreateRoomOption;
import app.draritra.vlive.ui.dialogs.ModifyUsernameDialog;
import app.draritra.vlive.ui.dialogs.WebViewDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import unnamed.ActionParams;

/**
 * Turns in-app actions and URIs into screen changes through DraritraManager; every method is
 * static and keeps no state.
 */
public class ActionHandler
{
    /**
     * Anonymous users get the username dialog, which receives the wrapped parameters. Everyone
     * else goes straight to startCreateRoom with the same JSON object, so both paths start from
     * the same input.
     */
    public static void handleCreateRoomRequest(JSONObject object, Activity activity)
    {
        ActionParams params = new ActionParams(object);

        boolean needToFillUsername = DraritraManager
                .getInstance()
                .config()
                .getUserProfile()
                .isAnonymousUser();

        if(needToFillUsername) {
            new ModifyUsernameDialog(activity, params).show();
        } else {
            startCreateRoom(params.object);
        }
    }

    public static void startCreateRoom(JSONObject actionParams)
    {
        // optString yields an empty string for a missing key, so from and roomName are added to
        // the bundle only when present and non-empty. The three flags are always written and
        // default to false. Android's org.json optBoolean also accepts the strings "true" and
        // "false", which lets string-valued URI parameters set these flags.
        String from = actionParams.optString("from");
        String roomName = actionParams.optString("roomName");
        boolean unlimited = actionParams.optBoolean("unlimited", false);
        boolean assignedTopic = actionParams.optBoolean(
                "assignedTopic",
                false
        );
        boolean createRoomWithEndWhenLeave = actionParams.optBoolean(
                "endWhenLeave",
                false
        );

        Bundle argBundle = new Bundle();

        if(!from.isEmpty()) {
            argBundle.putString("create-room-from", from);
        }

        if(!roomName.isEmpty()) {
            argBundle.putString("create-room-with-name", roomName);
        }

        argBundle.putBoolean("create-room-with-unlimited", unlimited);
        argBundle.putBoolean("create-room-with-assigned-topic", assignedTopic);
        argBundle.putBoolean("create-room-end-when-leave", createRoomWithEndWhenLeave);

        List<CreateRoomOption> createRoomOptionList = DraritraManager
                .getInstance().config()
                .getUserProfile()
                .getCreateRoomAvailableOptions();

        // A null or empty list of create-room options selects fragment 12 instead of 10, and both
        // receive the same bundle.
        if(createRoomOptionList != null && createRoomOptionList.size() > 0) {
            DraritraManager.getInstance().setFragment(
                    10,
                    argBundle
            );
        } else {
            DraritraManager.getInstance().setFragment(
                    12,
                    argBundle
            );
        }
    }

    /**
     * Dispatches on the exact, case-sensitive names join, profile and create. Any other name,
     * including null or empty, does nothing. The join and profile paths read actionParameters
     * without a null check, so it must be non-null for them, while activity may be null for those
     * two.
     */
    public static void handle(
            Activity activity,
            String action,
            JSONObject actionParameters)
    {
        String log = "ActionHandler.handle/ action=" + action + ", actionParameters=" + actionParameters;

        if(action == null || action.isEmpty()) {
            return;
        }

        if(action.equals("join")) {
            handleJoin(activity, actionParameters);
        }

        if(action.equals("profile")) {
            handleOpenProfile(activity, actionParameters);
        }

        if(action.equals("create")) {
            handleCreateRoom(activity, actionParameters);
        }
    }

    public static void handleCreateRoom(Activity activity, JSONObject actionParameters) {

        try {
            // A dialog may be shown, so the work runs on the UI thread. When already on the UI
            // thread, runOnUiThread runs the lambda at once, so a BadTokenException from showing
            // the dialog is caught here and printed.
            activity.runOnUiThread(() -> handleCreateRoomRequest(actionParameters, activity));
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * activity is not read, which is why handleScheme can pass null here. A missing roomId or by
     * becomes an empty string in the bundle, and the user always joins as a non-owner.
     */
    public static void handleJoin(Activity activity, JSONObject actionParameters)
    {
        String roomId = actionParameters.optString("roomId");
        boolean setEndWhenUserLeave = actionParameters.optBoolean("endWhenLeave", false);
        String enterBy = actionParameters.optString("by");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is-room-owner", false);
        bundle.putString("room-id", roomId);
        bundle.putBoolean("end-when-leave", setEndWhenUserLeave);
        bundle.putString("enter-room-by", enterBy);

        DraritraManager.getInstance().setFragment(2, bundle);
    }

    public static void handleOpenProfile(Activity activity, JSONObject actionParameters)
    {
        String userId = actionParameters.optString("userId");
        // A missing or empty userId leads to no navigation at all.
        if(userId.isEmpty()) {
            return;
        }

        Bundle bundle = AnalyticsLogger.stringBundle("userId", userId);
        DraritraManager.getInstance().setFragment(4, bundle);
    }

    /**
     * Returns true when the URI was handled or handed off. It returns false for a URI without a
     * scheme, a null context, a market URI without an id, a draritra URI without a host, a create
     * action with no Activity, or a failed external launch.
     */
    public static boolean handleScheme(Context context, String uriString)
    {
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if(scheme == null || context == null) return false;

        if(scheme.equals("http") || scheme.equals("https")) {
            new WebViewDialog(context, "", uri.toString()).show();
            return true;
        }

        if(scheme.equals("market")) {
            String id = uri.getQueryParameter("id");
            if(id == null || id.isEmpty()) {
                return false;
            }

            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + id));
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(AnalyticsLogger.parseJoinedUri("https://play.google.com/store/apps/details?id=", id));
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            }

            return true;
        }

        if(scheme.equals("draritra"))
        {
            String action = uri.getHost();
            if(action == null) {
                return false;
            }

            JSONObject params = new JSONObject();
            for (String key : uri.getQueryParameterNames())
            {
                if(key == null) continue;
                String value = uri.getQueryParameter(key);
                if(value == null) continue;
                try {
                    params.put(key, value);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            // Joining a room and opening a profile need no Activity; creating a room may show a
            // dialog, which needs one.
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if(activity == null && action.equals("create")) {
                return false;
            }

            handle(activity, action, params);

            return true;
        }

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // After the URI is handed to another app, the SDK steps back in its own navigation if
            // it has somewhere to go back to.
            if(DraritraSDK.getInstance().canGoBack()) {
                DraritraSDK.getInstance().goBack();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
