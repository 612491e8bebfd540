/*
 * A MotionKey that holds trigger settings read from XML: method names for crossing in either
 * direction, ids for the trigger, collision, receiver and target views, a slack value and a frame
 * position. loadAttributes obtains the styled attributes and hands them to AttributeParser.
 * AttributeParser maps each attribute present to a case number through attrIndexMap and writes the
 * matching field. addValues and addAttributeNames leave their arguments untouched, so this key
 * adds no splines or attribute names. getViewRect fills a rectangle from a view's bounds and can
 * map it through the view's transform.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

public class KeyTrigger extends MotionKey
{
	public String onCross = null;
	public int receiverId = -1;
	public String onNegativeCross = null;
	public String onPositiveCross = null;
	public int triggerId = -1;
	public int collisionTriggerId = -1;
	public View targetView = null;
	/**
	 * Default slack, replaced only when the triggerSlack attribute is present.
	 */
	public float triggerSlack = 0.1F;
	public boolean positiveCrossEnabled = true;
	public boolean negativeCrossEnabled = true;
	public boolean collisionEnabled = true;
	/**
	 * NaN until a frame attribute is parsed, then set to (frame + 0.5) / 100.
	 */
	public float framePosition = Float.NaN;
	public boolean postLayoutCollision = false;
	public RectF startRect = new RectF();
	public RectF endRect = new RectF();
	public float lastProgress;
	public Method crossMethod;
	public Method negativeCrossMethod;
	public Method positiveCrossMethod;

	public KeyTrigger()
	{
		// customAttributes is inherited and gets its map here.
		customAttributes = new HashMap();
	}

	@Override
	public void loadAttributes(Context paramContext, AttributeSet paramAttributeSet)
	{
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, MotionStyleable.KeyTrigger);
		AttributeParser.parseAttributes(this, localTypedArray);
	}

	@Override
	public void addValues(HashMap<String, ValueSpline> paramHashMap) {}

	@Override
	public void addAttributeNames(HashSet<String> paramHashSet) {}

	public final void getViewRect(RectF paramRectF, View paramView, boolean paramBoolean)
	{
		// Starts from the layout bounds in the parent's coordinates.
		paramRectF.top = paramView.getTop();
		paramRectF.bottom = paramView.getBottom();
		paramRectF.left = paramView.getLeft();
		paramRectF.right = paramView.getRight();
		// When asked, the rectangle is replaced by the bounding box of its image under the view's
		// transform matrix, so translation, scale and rotation are included.
		if (paramBoolean) {
			Matrix localMatrix = paramView.getMatrix();
			localMatrix.mapRect(paramRectF);
		}
	}

	public static class AttributeParser
	{
		/**
		 * Maps a styleable index to a case number; SparseIntArray.get returns 0 for an unmapped
		 * index, which falls to the default branch.
		 */
		public static SparseIntArray attrIndexMap;

		static
		{
			(attrIndexMap = new SparseIntArray()).append(MotionStyleable.KeyTrigger_framePosition, 8);
			attrIndexMap.append(MotionStyleable.KeyTrigger_onCross, 4);
			attrIndexMap.append(MotionStyleable.KeyTrigger_onNegativeCross, 1);
			attrIndexMap.append(MotionStyleable.KeyTrigger_onPositiveCross, 2);
			attrIndexMap.append(MotionStyleable.KeyTrigger_motionTarget, 7);
			attrIndexMap.append(MotionStyleable.KeyTrigger_triggerId, 6);
			attrIndexMap.append(MotionStyleable.KeyTrigger_triggerSlack, 5);
			attrIndexMap.append(MotionStyleable.KeyTrigger_motion_triggerOnCollision, 9);
			attrIndexMap.append(MotionStyleable.KeyTrigger_motion_postLayoutCollision, 10);
			attrIndexMap.append(MotionStyleable.KeyTrigger_triggerReceiver, 11);
		}

		public static void parseAttributes(KeyTrigger paramKeyTrigger, TypedArray paramTypedArray)
		{
			// Walks only the attributes actually present in the XML, using getIndexCount and
			// getIndex.
			int i = paramTypedArray.getIndexCount();
			for (int j = 0; j < i; j++)
			{
				int k = paramTypedArray.getIndex(j);
				switch (attrIndexMap.get(k))
				{
					case 1:
						paramKeyTrigger.onNegativeCross = paramTypedArray.getString(k);
						break;
					case 4:
						paramKeyTrigger.onCross = paramTypedArray.getString(k);
						break;
					case 5:
						// Each getter gets the field's current value as default, so an unreadable
						// value keeps what was already there.
						paramKeyTrigger.triggerSlack = paramTypedArray.getFloat(k, paramKeyTrigger.triggerSlack);
						break;
					case 6:
						paramKeyTrigger.triggerId = paramTypedArray.getResourceId(k, paramKeyTrigger.triggerId);
						break;
					case 7:
						// When q0 is set, the resource id is tried first and the string becomes
						// the tag only if the id is still -1; otherwise a value of type 3 is read
						// as the tag and anything else as the id.
						if (MotionLayout.q0)
						{
							paramKeyTrigger.targetId = paramTypedArray.getResourceId(k, paramKeyTrigger.targetId);
							if (paramKeyTrigger.targetId == -1) {
								paramKeyTrigger.targetTag = paramTypedArray.getString(k);
							}
						}
						else if (paramTypedArray.peekValue(k).type == 3)
						{
							paramKeyTrigger.targetTag = paramTypedArray.getString(k);
						}
						else
						{
							paramKeyTrigger.targetId = paramTypedArray.getResourceId(k, paramKeyTrigger.targetId);
						}
						break;
				case 8:
					paramKeyTrigger.frame = paramTypedArray.getInteger(k, paramKeyTrigger.frame);
					// Adds half a frame before scaling; for example frame 50 gives (50 + 0.5) /
					// 100 = 0.505.
					paramKeyTrigger.framePosition = ((paramKeyTrigger.frame + 0.5F) / 100.0F);
					break;
				case 9:
					paramKeyTrigger.collisionTriggerId = paramTypedArray.getResourceId(k, paramKeyTrigger.collisionTriggerId);
					break;
				case 10:
					paramKeyTrigger.postLayoutCollision = paramTypedArray.getBoolean(k, paramKeyTrigger.postLayoutCollision);
					break;
				case 11:
					paramKeyTrigger.receiverId = paramTypedArray.getResourceId(k, paramKeyTrigger.receiverId);
					break;
				case 2:
					paramKeyTrigger.onPositiveCross = paramTypedArray.getString(k);
					break;
				case 3:
				// Case 3 and unmapped indices compute values that are thrown away, so no field
				// changes for them.
				default:
					Integer.toHexString(k);
					attrIndexMap.get(k);
					break;
				}
			}
		}
	}
}
