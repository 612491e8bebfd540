/*
 * Holds one view, a map of its captured property values and a list of transitions. Equality and
 * hashing use the view's identity and the values map, but not the transitions.
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues
{
	public View view;
	public final Map<String, Object> values = new HashMap<>();
	public final ArrayList<Transition> transitions = new ArrayList<>();

	@Deprecated
	public TransitionValues() {}

	public TransitionValues(View view_)
	{
		view = view_;
	}

	@Override
	public boolean equals(Object other)
	{
		// Views are compared by reference, values by map equality.
		return other instanceof TransitionValues
				&& view == ((TransitionValues) other).view
				&& values.equals(((TransitionValues) other).values);
	}

	@Override
	public int hashCode()
	{
		// hashCode needs a non-null view, and the no-argument constructor leaves it null. toString
		// calls hashCode too.
		int result = view.hashCode();
		result = 31 * result + values.hashCode();
		return result;
	}

	@Override
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("TransitionValues@")
				.append(Integer.toHexString(hashCode()))
				.append(":\n");
		stringBuilder.append("    view = ").append(view).append("\n");
		stringBuilder.append("    values:");
		// Keys print in HashMap iteration order, which is not specified.
		for (String property : values.keySet())
			stringBuilder.append("    ")
					.append(property)
					.append(": ")
					.append(values.get(property))
					.append("\n");
		return stringBuilder.toString();
	}
}
