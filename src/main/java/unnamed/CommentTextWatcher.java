package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import lanmevia.mb32k.R;

/**
 * Keeps a comment box's send button in step with its text: enabled only while the trimmed text
 * is not empty. Works for the feed's comment field and for the playlist comments page.
 */
public class CommentTextWatcher implements TextWatcher {
    public final ColumnFeedCommentField field;
    public final CommentsFragment fragment;

    public CommentTextWatcher(ColumnFeedCommentField field) {
        this.field = field;
        this.fragment = null;
    }

    public CommentTextWatcher(CommentsFragment fragment) {
        this.field = null;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (field != null) {
            field.updateSendButton();
        } else if (TextUtils.isEmpty(s.toString().trim())) {
            fragment.disablePostButton();
        } else {
            fragment.postButton.setEnabled(true);
            fragment.postButton.setBackgroundColor(fragment.getResources().getColor(R.color.blue));
        }
    }
}
