/*
 * Shows an email subscription page. onCreateView looks up every required view, throws if any is
 * missing, fills the texts from stored preferences or default strings, and wires the subscribe
 * button. onViewCreated then gets the activity-scoped view model, which the button's click handler
 * relies on, loads the saved email, disables the button for unsupported addresses, and observes
 * the result. Page impressions and subscribe clicks are logged with the source field.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import androidx.lifecycle.ViewModelProvider;

public class SubscribeEmailFragment extends Fragment {

    /**
     * Set in onCreateView and read in onViewCreated, so it exists only after the view has been
     * created.
     */
    public SubscribeEmailBinding binding;
    /**
     * Shared with the hosting activity through ViewModelProvider, so other screens of that
     * activity see the same instance.
     */
    public DiscoverCache viewModel;
    /**
     * Never assigned inside this class; when it is null the event carries no from key.
     */
    public String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe_email, container, false);
        // Id of the view being looked up, reported if it is missing
        int missingId = R.id.edit_text;
        EditText editText = (EditText) view.findViewById(R.id.edit_text);
        // Each nested lookup advances missingId to the next id before searching, so the id
        // reported at the end is the first view that wasn't found.
        if (editText != null) {
            missingId = R.id.edit_text_hint;
            TextView editTextHint = (TextView) view.findViewById(R.id.edit_text_hint);
            if (editTextHint != null) {
                missingId = R.id.edit_text_hint2;
                TextView editTextHint2 = (TextView) view.findViewById(R.id.edit_text_hint2);
                if (editTextHint2 != null) {
                    missingId = R.id.iv;
                    ImageView iv = (ImageView) view.findViewById(R.id.iv);
                    if (iv != null) {
                        missingId = R.id.tv_content;
                        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                        if (tvContent != null) {
                            missingId = R.id.tv_sub_content;
                            TextView tvSubContent = (TextView) view.findViewById(R.id.tv_sub_content);
                            if (tvSubContent != null) {
                                missingId = R.id.tv_title;
                                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                                if (tvTitle != null) {
                                    missingId = R.id.tv_yes_btn;
                                    TextView tvYesBtn = (TextView) view.findViewById(R.id.tv_yes_btn);
                                    if (tvYesBtn != null) {
                                        // The binding is built only once all eight views have been
                                        // found, and the inflated root is cast to
                                        // ConstraintLayout.
                                        this.binding = new SubscribeEmailBinding((ConstraintLayout) view, editText,
                                                editTextHint, editTextHint2, iv, tvContent, tvSubContent, tvTitle,
                                                tvYesBtn);

                                        // Each preference below treats an empty stored string as
                                        // unset and falls back to the matching string resource.
                                        String title = Preferences.getString(requireContext(), "logintitle", "");
                                        if ("".equals(title)) {
                                            binding.tvTitle.setText(getResources().getString(R.string.ems_subscription_title));
                                        } else {
                                            binding.tvTitle.setText(title);
                                        }

                                        String description = Preferences.getString(requireContext(), "logincontent", "");
                                        if ("".equals(description)) {
                                            // The default body is the detail message and the click
                                            // hint, separated by a blank line.
                                            binding.tvContent.setText(getResources().getString(R.string.ems_subscription_detail_message) + "\n\n" + getResources().getString(R.string.ems_click_subscription_hint));
                                        } else {
                                            binding.tvContent.setText(description);
                                        }

                                        String emailHint = Preferences.getString(requireContext(), "loginhint", "");
                                        if ("".equals(emailHint)) {
                                            binding.editTextHint.setText(getResources().getString(R.string.ems_edit_email_hint_text));
                                        } else {
                                            binding.editTextHint.setText(emailHint);
                                        }

                                        String emailNote = Preferences.getString(requireContext(), "loginnote", "");
                                        if ("".equals(emailNote)) {
                                            binding.tvSubContent.setText(getResources().getString(R.string.ems_unsubcribe_hint_message));
                                        } else {
                                            binding.tvSubContent.setText(emailNote);
                                        }

                                        String loginimage = Preferences.getString(requireContext(), "loginimage", "");
                                        // No image is loaded when the preference is empty, so the
                                        // image view keeps whatever the layout gives it.
                                        if (!"".equals(loginimage)) {
                                            // 9 is the image type for other images
                                            ImageLoader.loadImage(requireContext(), loginimage, binding.iv, 9, true);
                                        }

                                        // Placeholder text only; onViewCreated overwrites it with
                                        // the email stored in the view model.
                                        binding.editText.setText("name@mail.example");
                                        binding.tvYesBtn.setText(getResources().getString(R.string.subscribe_button));
                                        binding.tvYesBtn.setOnClickListener(clicked -> {
                                            // viewModel is assigned in onViewCreated, so this
                                            // handler depends on that having run before the first
                                            // click.
                                            viewModel.subscribe(binding.editText.getText().toString());
                                            sendEvent("subscribe");
                                        });
                                        binding.editText.addTextChangedListener(new SearchTextWatcher(SubscribeEmailFragment.this));

                                        return binding.rootView;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The name is the full resource name of the first missing view, and the thrown exception
        // stops creation of the view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this returns the existing DiscoverCache instance if the
        // activity already created one.
        viewModel = new ViewModelProvider(requireActivity()).get(DiscoverCache.class);
        viewModel.pageName = "subscriptionPage";
        binding.editText.setText(viewModel.getEmail());

        // An unsupported stored email leaves the button dimmed to half opacity and disabled; this
        // method does not re-enable it.
        if (!viewModel.isSupportedEmail(viewModel.getEmail())) {
            binding.tvYesBtn.setAlpha(0.5f);
            binding.tvYesBtn.setEnabled(false);
        }

        // The warning is shown only when the view model holds some unsupported-address text, which
        // is placed into the resource's format string.
        if (!TextUtils.isEmpty(viewModel.unsupportedEmailText)) {
            String warningMessageTemp = getResources().getString(R.string.ems_email_not_support_warning_message);
            binding.editTextHint2.setText(String.format(warningMessageTemp, viewModel.unsupportedEmailText));
        }

        // Only a true result changes the button, to the success label and disabled; a false result
        // leaves it as it is.
        viewModel.subscribeResult.observe(getViewLifecycleOwner(), subscribeResult -> {
            if (subscribeResult) {
                binding.tvYesBtn.setText(getResources().getString(R.string.ems_subscription_success_title));
                binding.tvYesBtn.setEnabled(false);
            }
        });

        sendEvent("impression");

        // Theme colors are read each time the view is created, so they follow the current theme.
        binding.rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        binding.tvTitle.setTextColor(ThemeManager.getSubtitleColor(getActivity()));
        binding.tvContent.setTextColor(ThemeManager.getSubtitleColor(getActivity()));
        binding.editTextHint.setTextColor(ThemeManager.getSubtitleColor(getActivity()));
        binding.editText.setTextColor(ThemeManager.getSubtitleColor(getActivity()));
    }

    /**
     * Logs an EMSSubscriptionPage event with the given action and the source; any failure,
     * including JSON errors or a detached fragment in requireActivity, is swallowed so logging
     * never interrupts the page.
     */
    public final void sendEvent(String action) {
        try {
            JSONObject data = new JSONObject();
            data.put("action", action);
            data.put("from", source);
            MixerBoxUtils.logEvent(requireActivity(), "EMSSubscriptionPage", data);
        } catch (Exception ignored) {

        }
    }
}
