/*
 * An AutoValue class whose nested enum gives each platform type a fixed integer code.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PlatformInfo
{
	public enum PlatformType
	{
		UNKNOWN(0),
		ANDROID_FIREBASE(23);

		public final int value;

		PlatformType(int value)
		{
			this.value = value;
		}
	}
}
