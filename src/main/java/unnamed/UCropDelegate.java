/*
 * Holds the UCropActivity it was created with, typed as a CropListener.
 */
package unnamed;

import com.yalantis.ucrop.UCropActivity;

public class UCropDelegate implements CropListener {

    public final UCropActivity activity;

    public UCropDelegate(UCropActivity uCropActivity) {
        this.activity = uCropActivity;
    }

}
