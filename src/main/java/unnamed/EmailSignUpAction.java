/*
 * Takes an email typed by the user, validates it, logs a SignUpEmail event, then saves the address
 * and notifies the MainPage. Outside onboarding, the save waits until the user confirms a backup
 * dialog that cannot be cancelled. On onboarding it happens at once.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class EmailSignUpAction implements NameInputListener
{
	public final Activity activity;
	public final String entryPoint;

	public EmailSignUpAction(Activity activity_, String entryPoint_)
	{
		activity = activity_;
		entryPoint = entryPoint_;
	}

	@Override
	public void onInput(final String email)
	{
		// The address is trimmed before validation, so surrounding spaces never cause a rejection.
		// The trimmed form is what gets saved.
		String emailT = email.trim();
		if (!ApiRequests.isValidEmail(emailT))
		{
			String.format("%s: invalid", emailT);
			ViewUtils.showToast(activity, activity.getResources().getString(R.string.enter_valid_email), Toast.LENGTH_LONG);
			return;
		}
		JSONObject eventValue = new JSONObject();
		try
		{
			// The entry point is logged under two keys. putOpt skips a null value, so a null
			// entryPoint adds neither key.
			eventValue.putOpt("entryPoint", entryPoint);
			eventValue.putOpt("from", entryPoint);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		MixerBoxUtils.logEvent(activity, "SignUpEmail", eventValue);
		// entryPoint must be non-null here, or equals throws.
		if (!entryPoint.equals("onboarding"))
		{
			Dialog dialog = SettingsFragment.createBackupDialog(activity, new Runnable()
			{
				@Override
				public void run()
				{
                    ApiRequests.saveUserEmail(activity, emailT);
					// For an activity other than MainPage, the email is still saved but no sign-up
					// callback runs.
					if (activity instanceof MainPage)
					{
						((MainPage)activity).onEmailSignUp(entryPoint, emailT, null);
					}
				}
			}, false);
			dialog.setCancelable(false);
			dialog.show();
		}
		else
		{
            ApiRequests.saveUserEmail(activity, emailT);
			if (activity instanceof MainPage)
			{
				((MainPage)activity).onEmailSignUp(entryPoint, emailT, null);
			}
		}
	}
}
