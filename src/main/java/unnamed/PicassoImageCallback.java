/*
 * When an image load fails, prints the error and loads a default profile drawable into the same
 * view, using the stored placeholder both while loading and on error.
 */
package unnamed;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import lanmevia.mb32k.R;

public class PicassoImageCallback implements Callback {

    public final int placeholderRes;
    public final Transformation transformation;
    public final ImageView target;

    public PicassoImageCallback(int placeholderRes, Transformation transformation, ImageView target) {
        this.placeholderRes = placeholderRes;
        this.transformation = transformation;
        this.target = target;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        // fit() sizes the image to the target view's bounds, and the stored transformation is
        // applied to the fallback image as well.
        Picasso.get().load(R.drawable.ic_user_profile_default)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .fit()
                .transform(transformation)
                .into(target);
    }
}
