/*
 * Binds a comment row layout to typed references for the root and its sixteen child views. The
 * static bind method looks up each child by ID under the given root in a fixed order. It builds
 * the binding only when every lookup succeeds, and otherwise it throws with the name of the first
 * ID that was not found. All fields are final and set once in the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.draritra.R;

/**
 * View binding for a comment item layout.
 */
public final class CommentItemBinding {
    /**
     * The view passed to bind. bind casts it to ConstraintLayout only after all lookups succeed,
     * so any other root type fails at that cast with ClassCastException.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout actionContainer;

    @NonNull
    public final ImageView icLike;

    @NonNull
    public final ConstraintLayout likeCntContainer;

    @NonNull
    public final TextView message;

    @NonNull
    public final ConstraintLayout messageContainer;

    /**
     * Declared as a plain View, so the layout can use any view type for this ID without breaking
     * the binding.
     */
    @NonNull
    public final View messageContainerOutline;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView reply;

    @NonNull
    public final RecyclerView replyView;

    @NonNull
    public final TextView timestamp;

    @NonNull
    public final TextView tvLike;

    @NonNull
    public final TextView tvLikeCnt;

    @NonNull
    public final LinearLayout userBadge;

    @NonNull
    public final TextView userBadgeText;

    @NonNull
    public final TextView userName;

    @NonNull
    public final ImageView userThumbnail;

    /**
     * Stores the given views as they are and does no lookup or null check of its own, so a caller
     * other than bind has to supply non-null views to meet the annotations.
     */
    public CommentItemBinding(@NonNull ConstraintLayout rootView,
        @NonNull LinearLayout actionContainer, @NonNull ImageView icLike,
        @NonNull ConstraintLayout likeCntContainer, @NonNull TextView message,
        @NonNull ConstraintLayout messageContainer, @NonNull View messageContainerOutline,
        @NonNull ProgressBar progressBar, @NonNull TextView reply,
        @NonNull RecyclerView replyView, @NonNull TextView timestamp, @NonNull TextView tvLike,
        @NonNull TextView tvLikeCnt, @NonNull LinearLayout userBadge,
        @NonNull TextView userBadgeText, @NonNull TextView userName,
        @NonNull ImageView userThumbnail) {
        this.rootView = rootView;
        this.actionContainer = actionContainer;
        this.icLike = icLike;
        this.likeCntContainer = likeCntContainer;
        this.message = message;
        this.messageContainer = messageContainer;
        this.messageContainerOutline = messageContainerOutline;
        this.progressBar = progressBar;
        this.reply = reply;
        this.replyView = replyView;
        this.timestamp = timestamp;
        this.tvLike = tvLike;
        this.tvLikeCnt = tvLikeCnt;
        this.userBadge = userBadge;
        this.userBadgeText = userBadgeText;
        this.userName = userName;
        this.userThumbnail = userThumbnail;
    }

    /**
     * Each lookup calls findViewById on rootView, which searches its hierarchy and can also match
     * rootView itself. When several views are missing, the one looked up first in this sequence is
     * the one reported.
     */
    @NonNull
    public static CommentItemBinding bind(@NonNull View rootView) {


          // Holds the ID of the lookup in progress. Each step sets it before calling findViewById,
          // so after a break it still names the view that was not found.
          int id;
          // This labeled block works as a structured jump: any null lookup breaks out to the error
          // code after the block, and only the return at its end skips that code. The view
          // variables are scoped to the block.
          missingId: {
              // action_container, message and progress_bar come from the imported R. Every other
              // ID comes from lanmevia.mb32k.R, so a new lookup has to name the class that declares
              // it.
              id = R.id.action_container;
              LinearLayout actionContainer = rootView.findViewById(R.id.action_container);
            if (actionContainer == null) {
              break missingId;
            }

              // When adding a lookup, set id before it and add its null check and constructor
              // argument, or a missing view will be reported under the previous ID.
              id = lanmevia.mb32k.R.id.ic_like;
              ImageView icLike = rootView.findViewById(lanmevia.mb32k.R.id.ic_like);
            if (icLike == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.like_cnt_container;
              ConstraintLayout likeCntContainer = rootView.findViewById(lanmevia.mb32k.R.id.like_cnt_container);
            if (likeCntContainer == null) {
              break missingId;
            }

              id = R.id.message;
              TextView message = rootView.findViewById(R.id.message);
            if (message == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.message_container;
              ConstraintLayout messageContainer = rootView.findViewById(lanmevia.mb32k.R.id.message_container);
            if (messageContainer == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.message_container_outline;
              View messageContainerOutline = rootView.findViewById(lanmevia.mb32k.R.id.message_container_outline);
            if (messageContainerOutline == null) {
              break missingId;
            }

              id = R.id.progress_bar;
              ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
            if (progressBar == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.reply;
              TextView reply = rootView.findViewById(lanmevia.mb32k.R.id.reply);
            if (reply == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.reply_view;
              RecyclerView replyView = rootView.findViewById(lanmevia.mb32k.R.id.reply_view);
            if (replyView == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.timestamp;
              TextView timestamp = rootView.findViewById(lanmevia.mb32k.R.id.timestamp);
            if (timestamp == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.tv_like;
              TextView tvLike = rootView.findViewById(lanmevia.mb32k.R.id.tv_like);
            if (tvLike == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.tv_like_cnt;
              TextView tvLikeCnt = rootView.findViewById(lanmevia.mb32k.R.id.tv_like_cnt);
            if (tvLikeCnt == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.user_badge;
              LinearLayout userBadge = rootView.findViewById(lanmevia.mb32k.R.id.user_badge);
            if (userBadge == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.user_badge_text;
              TextView userBadgeText = rootView.findViewById(lanmevia.mb32k.R.id.user_badge_text);
            if (userBadgeText == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.user_name;
              TextView userName = rootView.findViewById(lanmevia.mb32k.R.id.user_name);
            if (userName == null) {
              break missingId;
            }

              id = lanmevia.mb32k.R.id.user_thumbnail;
              ImageView userThumbnail = rootView.findViewById(lanmevia.mb32k.R.id.user_thumbnail);
            if (userThumbnail == null) {
              break missingId;
            }

            // Reached only when all sixteen lookups returned a view, and the cast assumes the
            // layout's root is a ConstraintLayout.
            return new CommentItemBinding((ConstraintLayout) rootView, actionContainer, icLike,
                likeCntContainer, message, messageContainer, messageContainerOutline, progressBar,
                reply, replyView, timestamp, tvLike, tvLikeCnt, userBadge, userBadgeText, userName,
                userThumbnail);
          }
          // getResourceName turns the numeric ID into its full package:type/entry name for the
          // message, and it throws Resources.NotFoundException itself if these resources do not
          // know the ID.
          String missingId = rootView.getResources().getResourceName(id);
          // Throwing instead of returning null means callers get either a binding with every field
          // set or no binding at all.
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
}
