/*
 * Declares an empty, member-less interface carrying only a lint suppression.
 */
package unnamed;

import android.annotation.SuppressLint;

@SuppressLint("UnknownNullness")
public interface Marker {

}
