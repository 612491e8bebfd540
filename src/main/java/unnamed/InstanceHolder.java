/*
 * Declares a static field holding one shared InstanceHolder instance.
 */
package unnamed;

public class InstanceHolder
{
	public static InstanceHolder instance;
}
