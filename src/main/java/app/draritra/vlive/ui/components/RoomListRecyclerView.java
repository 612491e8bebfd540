/*
 * Room list view built on CrRecyclerView, with the fading edge turned off at the bottom only. The
 * constructors just pass through to the parent, and getBottomFadingEdgeStrength always returns 0,
 * so no fade is drawn at the bottom while the top edge keeps the inherited behaviour.
 */
package app.draritra.vlive.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.draritra.vlive.classes.CrRecyclerView;

public class RoomListRecyclerView extends CrRecyclerView {

    public RoomListRecyclerView(@NonNull Context context) {
        super(context);
    }

    public RoomListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return 0;
    }
}
