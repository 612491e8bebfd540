/*
 * Shows a bottom sheet of pending seat applications taken from a list of DialogInfo entries handed
 * to the constructor, leaving out entries marked as invitations. The adapter works on a filtered
 * copy built by getSeatApplicationRequests. Accept, reject and clear-all change the shared list
 * first and then rebuild that copy. Accept and reject run the entry's positive or negative
 * runnable when one is set, and dismissal is reported through SeatApplicationDialogInterface.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.draritra.R;
import app.draritra.vlive.protocol.model.model.DialogInfo;
import app.draritra.vlive.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SeatApplicationDialogFragment extends BaseBottomSheetDialogFragment {

    public View mBackButton;

    public View mEmptyMessage;

    public SeatApplicationAdapter mAdapter;

    /**
     * Shared with whoever passed it in and changed in place: clear-all and each accept or reject
     * remove entries from it.
     */
    public LinkedList<DialogInfo> mSeatInteractionList;

    public SeatApplicationDialogInterface mInterface;

    public SeatApplicationDialogFragment(LinkedList<DialogInfo> seatInteractionList,
                                         SeatApplicationDialogInterface dialogInterface) {

        mSeatInteractionList = seatInteractionList;
        mInterface = dialogInterface;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.cr_dialog_seat_application, null);

        View clearAllButton = view.findViewById(R.id.cr_dialog_seat_application_clear_all_tv);

        // Empties the whole shared list, invitations included, then refreshes so the empty message
        // appears.
        clearAllButton.setOnClickListener((v) -> {

            mSeatInteractionList.clear();

            updateData();
        });

        mBackButton = view.findViewById(R.id.cr_dialog_seat_application_close);
        mBackButton.setOnClickListener(v -> {
            // Cancelling also dismisses the dialog, which reaches onDismiss and the callback.
            getDialog().cancel();
        });

        mEmptyMessage = view.findViewById(R.id.cr_dialog_seat_application_empty_message_tv);

        // mEmptyMessage is already bound here, so the adapter constructor can set its visibility.
        mAdapter = new SeatApplicationAdapter(getSeatApplicationRequests());

        RecyclerView recyclerView = view.findViewById(R.id.cr_dialog_seat_application_rv);
        recyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mInterface != null) {
            mInterface.onDismiss();
        }
    }

    /**
     * Repopulate the adapter data
     */
    public void updateData() {


        // Before onCreateView runs there is no adapter and nothing is refreshed. After the view
        // exists, callers can use this to show changes they made to the shared list.
        if (mAdapter != null) {
            mAdapter.resetData();
        }
    }

    /**
     * Returns a new list on each call. Example: [application A, invitation B, application C]
     * yields [A, C], and an empty source gives an empty list.
     */
    private ArrayList<DialogInfo> getSeatApplicationRequests() {

        if (mSeatInteractionList.size() == 0) {
            return new ArrayList<>();
        }

        ArrayList<DialogInfo> applySeat = new ArrayList<>();

        for (DialogInfo info : mSeatInteractionList) {
            if (!info.isInvitation) {
                applySeat.add(info);
            }
        }

        return applySeat;
    }

    public interface SeatApplicationDialogInterface {
        void onDismiss();
    }

    public class SeatApplicationAdapter extends RecyclerView.Adapter<ApplySeatRequestItemViewHolder> {

        public List<DialogInfo> mSeatApplicationList;

        /**
         * The list passed in becomes the adapter's own and is later cleared and refilled in place
         * by resetData.
         */
        public SeatApplicationAdapter(ArrayList<DialogInfo> data) {

            mSeatApplicationList = data;

            if (mEmptyMessage != null) {
                mEmptyMessage.setVisibility(mSeatApplicationList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Rebuilds the rows from the shared list so entries removed there disappear, then updates
         * the empty message.
         */
        private void resetData() {

            mSeatApplicationList.clear();

            mSeatApplicationList.addAll(getSeatApplicationRequests());

            notifyDataSetChanged();

            if (mEmptyMessage != null) {
                mEmptyMessage.setVisibility(mSeatApplicationList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }

        @NonNull
        @Override
        public ApplySeatRequestItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new ApplySeatRequestItemViewHolder(
                    LayoutInflater.from(getContext()).
                            inflate(R.layout.cr_dialog_seat_application_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ApplySeatRequestItemViewHolder holder, int position) {

            if (position >= mSeatApplicationList.size()) {
                return;
            }

            final DialogInfo info = mSeatApplicationList.get(position);

            ViewUtils.setUserIcon(holder.iconTextView, holder.iconImageView, info.userName, info.avatar);

            holder.nameTextView.setText(info.userName);

            // Runs the entry's negative runnable if it has one, removes the entry from the shared
            // list and rebuilds the rows.
            holder.rejectButton.setOnClickListener(v -> {

                Runnable negativeRunnable = info.negativeRunnable;

                if (negativeRunnable != null) {
                    negativeRunnable.run();
                }

                // LinkedList.remove(Object) drops only the first entry equal to info.
                mSeatInteractionList.remove(info);

                resetData();
            });

            // Same flow as reject, using the entry's positive runnable.
            holder.confirmButton.setOnClickListener(v -> {

                Runnable positiveRunnable = info.positiveRunnable;

                if (positiveRunnable != null) {
                    positiveRunnable.run();
                }

                mSeatInteractionList.remove(info);

                resetData();
            });
        }

        @Override
        public int getItemCount() {
            return mSeatApplicationList.size();
        }
    }

    public static class ApplySeatRequestItemViewHolder extends RecyclerView.ViewHolder {

        public TextView iconTextView;
        public ImageView iconImageView;

        public TextView nameTextView;

        public TextView confirmButton;
        public TextView rejectButton;

        public ApplySeatRequestItemViewHolder(@NonNull View itemView) {

            super(itemView);

            iconTextView = itemView.findViewById(R.id.cr_dialog_seat_application_item_user_icon_tv);
            iconImageView = itemView.findViewById(R.id.cr_dialog_seat_application_item_user_icon_iv);

            nameTextView = itemView.findViewById(R.id.cr_dialog_seat_application_item_user_name);

            confirmButton = itemView.findViewById(R.id.cr_dialog_seat_application_item_confirm_action_tv);
            rejectButton = itemView.findViewById(R.id.cr_dialog_seat_application_item_reject_action_tv);
        }
    }
}
