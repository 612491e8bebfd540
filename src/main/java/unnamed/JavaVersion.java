package unnamed;

/**
 * Provides the java version.
 */
public final class JavaVersion {

	/**
	 * The major java version, such as 8 for Java 8.
	 */
	public final static int majorVersion;

	static {
		String versionString = System.getProperty("java.version");
		int version;
		try {
			// For example, "1.8.0_292" gives 1, so the second part 8 is used instead; "11.0.2"
			// gives 11.
			final String[] parts = versionString.split("[._]");
			version = Integer.parseInt(parts[0]);
			if (version == 1 && parts.length > 1) {
				version = Integer.parseInt(parts[1]);
			}
		}
		catch (NumberFormatException e) {
			version = -1;
		}
		// For example, "17-ea" fails to parse whole, so its leading digits give 17; with no
		// leading digits the result is 6.
		if (version == -1) {
			// Fall back to the leading digits of the version string
			try {
				final StringBuilder intString = new StringBuilder();
				for (int i = 0; i < versionString.length(); i++) {
					final char c = versionString.charAt(i);
					if (Character.isDigit(c)) {
						intString.append(c);
					}
					else {
						break;
					}
				}
				version = Integer.parseInt(intString.toString());
			}
			catch (NumberFormatException e) {
				version = -1;
			}
		}
		// Default to Java 6
		majorVersion = version == -1 ? 6 : version;
	}
}
