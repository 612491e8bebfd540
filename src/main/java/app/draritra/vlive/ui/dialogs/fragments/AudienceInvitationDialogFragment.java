/*
 * Lists a room's audience in a bottom sheet so the host can invite one of them to a seat. Callers
 * pass the room and seat through setup() and set a listener before showing it. Pull-to-refresh
 * requests the first page, and scrolling to the last row requests the next page with the cursor
 * from the previous reply. Replies arrive through the proxy callbacks, are moved to the main
 * thread, and replace or extend both the fragment's list and the adapter's copy. Tapping a row's
 * invite button reports the seat and user to the listener.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.draritra.R;
import app.draritra.vlive.protocol.model.model.User;
import app.draritra.vlive.protocol.model.request.UserListRequest;
import app.draritra.vlive.protocol.model.response.UserListResponse;
import app.draritra.vlive.utils.UserUtil;
import app.draritra.vlive.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AudienceInvitationDialogFragment extends BaseBottomSheetDialogFragment {
    
    public String mRoomId;
    public int mSeatNo;

    public View mBackButton;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public View mEmptyMessage;

    /**
     * True while a page request is pending; it stops scrolling from sending another one and is
     * cleared by a reply or by an error for request type 104.
     */
    public boolean mIsRequesting;
    /**
     * Cursor returned with the last page and sent with the next-page request; null before any
     * reply and after each refresh.
     */
    public String mNextPageId;
    /**
     * Kept in the fragment so an adapter made in a later onCreateView starts with the pages
     * already loaded.
     */
    public List<User> mUserList = new ArrayList<>();

    public InviteAudienceAdapter mAdapter;

    public InviteAudienceListener mListener;

    public void setup(String roomId, int seatNo) {
        mRoomId = roomId;
        mSeatNo = seatNo;
    }

    public void setListener(InviteAudienceListener listener) {
        mListener = listener;
    }

    /**
     * Replies and errors are applied only while the dialog is shown; those arriving after it
     * closes are dropped.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cr_dialog_audience_invitation, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cr_dialog_audience_invitation_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires when scrolling stops with the adapter's last item as the last attached
                // child and no request is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE  // recycler view stop scrolling
                        && recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount()-1)) == recyclerView.getAdapter().getItemCount()-1 // is last item
                        && !mIsRequesting) {
                    requestMoreAudience();
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.cr_dialog_audience_invitation_srl);
        // Pull-to-refresh is how this class loads the first page; creating the view sends no
        // request.
        mSwipeRefreshLayout.setOnRefreshListener(() -> requestAudience());

        mBackButton = view.findViewById(R.id.cr_dialog_audience_invitation_close);
        mBackButton.setOnClickListener(v -> getDialog().cancel());

        mEmptyMessage = view.findViewById(R.id.cr_dialog_audience_invitation_empty_message_tv);

        mAdapter = new InviteAudienceAdapter();
        mAdapter.set(mUserList);
        recyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Clears the cursor first so the request carries no next-page id.
     */
    private void requestAudience() {
        mIsRequesting = true;
        mNextPageId = null;
        UserListRequest request = new UserListRequest(token(), mRoomId, mNextPageId, 2, 1);
        proxy().sendRequest(104, request);
    }

    /**
     * Same request as requestAudience, but carrying the stored cursor.
     */
    private void requestMoreAudience() {
        mIsRequesting = true;
        UserListRequest request = new UserListRequest(token(), mRoomId, mNextPageId, 2, 1);
        proxy().sendRequest(104, request);
    }

    @Override
    public void onResponseError(int requestType, int errcode, String errmsg) {
        super.onResponseError(requestType, errcode, errmsg);

        if (requestType == 104 && isShowing()) {
            // Proxy callbacks may arrive off the main thread, so the view updates are posted to
            // the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // Releases the paging guard so scrolling can try again, and stops the refresh
                // spinner.
                mIsRequesting = false;
                mSwipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    @Override
    public void onAudienceListResponse(UserListResponse response) {
        super.onAudienceListResponse(response);

        if (isShowing()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                set(response.data.list, response.data.nextId);
            });
        }
    }

    @Override
    public void onMoreAudienceListResponse(UserListResponse response) {
        super.onMoreAudienceListResponse(response);

        if (isShowing()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                append(response.data.list, response.data.nextId);
            });
        }
    }

    /**
     * Replaces all data with a first page. The fragment list and the adapter list are filled
     * separately from the same input, so they hold the same users but stay distinct lists.
     */
    public void set(List<User> list, String nextId) {
        mIsRequesting = false;
        mNextPageId = nextId;
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);

        mUserList.clear();
        mUserList.addAll(list);
        if (mAdapter != null) mAdapter.set(list);
    }

    /**
     * Adds a following page at the end; the spinner is left alone because only a refresh starts
     * it.
     */
    public void append(List<User> list, String nextId) {
        mIsRequesting = false;
        mNextPageId = nextId;

        mUserList.addAll(list);
        if (mAdapter != null) mAdapter.append(list);
    }

    /**
     * An inner class so rows can reach the fragment's listener, seat number and empty-message
     * view.
     */
    public class InviteAudienceAdapter extends RecyclerView.Adapter<InviteUserViewHolder> {
        public final List<User> mUserList = new ArrayList<>();

        private InviteAudienceAdapter() {}

        public void set(List<User> userList) {
            mUserList.clear();
            mUserList.addAll(userList);
            notifyDataSetChanged();

            // The empty message appears whenever the list holds no users after a set or an append.
            if (mEmptyMessage != null)
                mEmptyMessage.setVisibility(mUserList.isEmpty() ? View.VISIBLE : View.GONE);
        }

        public void append(List<User> userList) {
            mUserList.addAll(userList);
            notifyDataSetChanged();

            if (mEmptyMessage != null)
                mEmptyMessage.setVisibility(mUserList.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return mUserList.size();
        }

        @Override
        public void onBindViewHolder(InviteUserViewHolder holder, int position) {
            User user = mUserList.get(position);

            ViewUtils.setUserIcon(holder.iconTextView, holder.iconImageView, user.userName, user.avatar);
            holder.nameTextView.setText(UserUtil.getUserText(user.userId, user.userName));

            // Each bind replaces the click listener, so a recycled row invites the user now bound
            // to it.
            holder.inviteButton.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAudienceInvited(mSeatNo, user.userId, user.userName);
                }
            });
        }

        @Override
        public InviteUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.cr_dialog_audience_invitation_item, parent, false);
            return new InviteUserViewHolder(view);
        }
    }

    /**
     * Caches the four views of one row so binding skips repeated lookups.
     */
    public static class InviteUserViewHolder extends RecyclerView.ViewHolder {
        public TextView iconTextView;
        public ImageView iconImageView;
        public TextView nameTextView;
        public TextView inviteButton;

        public InviteUserViewHolder(View itemView) {
            super(itemView);

            iconTextView = (TextView) itemView.findViewById(R.id.cr_dialog_audience_invitation_item_user_icon_tv);
            iconImageView = (ImageView) itemView.findViewById(R.id.cr_dialog_audience_invitation_item_user_icon_iv);
            nameTextView = (TextView) itemView.findViewById(R.id.cr_dialog_audience_invitation_item_user_name);
            inviteButton = (TextView) itemView.findViewById(R.id.cr_dialog_audience_invitation_item_user_cta);
        }
    }

    /**
     * Implemented by the caller to act on an invitation; the fragment itself sends no invite
     * request.
     */
    public interface InviteAudienceListener {
        void onAudienceInvited(int seatNo, String userId, String userName);
    }
}
