/*
 * Callback with setup from a Node, update from a Visitor, and clear.
 */
package unnamed;

public abstract interface ThemeCallback
{
	public abstract void onSetup(Node paramNode);

	public abstract void onUpdate(Visitor paramVisitor);

	public abstract void onClear();
}
