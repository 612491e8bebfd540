package unnamed;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

/**
 * A listener that helps {@link SwipePanel}.
 */

public class SwipeTouchListener implements View.OnTouchListener {

    /**
     * The panel supplies the hint view, the size used to scale moves, the context and the swipe
     * callbacks.
     */
    public final SwipePanel owner;

    public final View viewA;

    public final View viewB;

    public final View viewC;

    public final View viewD;

    public SwipeTouchListener(SwipePanel owner, View viewA, View viewB, View viewC, View viewD)
    {
        this.owner = owner;
        this.viewA = viewA;
        this.viewB = viewB;
        this.viewC = viewC;
        this.viewD = viewD;
    }

    public float startX = 0;

    public float startY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            owner.hintView.setVisibility(View.GONE);
            startX = event.getX();
            startY = event.getY();
        }else if(event.getAction()==MotionEvent.ACTION_MOVE||event.getAction()==MotionEvent.ACTION_UP){
            // Movement is scaled by the panel size. For example, 30% of the width and 40% of the
            // height gives a change of 0.5.
            float changeX = Math.abs(event.getX()-startX)/owner.width;
            float changeY = Math.abs(event.getY()-startY)/owner.height;
            //change of actual slide is hypotenuse of diagonal from start to end point
            float change = (float) Math.sqrt(changeY*changeY+changeX*changeX);
            //Don't allow change more than 1 or less than 0
            if(change<0) return true;
            // Moves beyond the full diagonal are ignored, and the views keep their last state.
            if(change>1&&event.getAction()==MotionEvent.ACTION_MOVE) return true;
            //calculate rotation and scale and alpha of the UI object to move as user has touched them
            float outUI_2toOpacity = 1 - change;

            if(event.getAction()==MotionEvent.ACTION_UP) {

                // On release the views are reset to full opacity whether or not the swipe counts.
                outUI_2toOpacity = 1f;

                SwipePanel.applyProgress(owner, outUI_2toOpacity,
                        viewA, viewB, viewC, viewD);
                // A release more than 0.4 of the diagonal from the start vibrates for 100 ms and
                // completes the swipe.
                if (change > 0.4f) {
                    //open vibrate service to give vibrate feedback to user
                    Vibrator v2 = (Vibrator) owner.
                            context.getApplicationContext().
                            getSystemService(Context.VIBRATOR_SERVICE);
                    v2.vibrate(100L);
                    SwipePanel.onSwiped(owner);

                }

            }
            else {
                SwipePanel.applyProgress(owner, outUI_2toOpacity,
                        viewA, viewB, viewC, viewD);
            }
        }
        // Every event is consumed, so the touched view never handles its own clicks.
        return true;
    }
}
