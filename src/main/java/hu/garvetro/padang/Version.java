package hu.garvetro.padang;

public class Version {

	/**
	 * Trailing zeros are dropped, then dots: "1.2.0" and "1.20" both become 12.
	 */
	private static int parseVersion(String version) {
		while (version.endsWith("0")) {
			version = version.substring(0, version.length() - 1);
		}
		return Integer.parseInt(version.replaceAll("\\.", ""));
	}

	private static int compare(int one, int two) {
		if (one < two) {
			return -1;
		} else if (one == two) {
			return 0;
		} else {
			return 1;
		}
	}

	public static int compare(String one, String two) {
		return compare(parseVersion(one), parseVersion(two));
	}

	/**
	 * For example, "2" becomes "2.0".
	 */
	public static String normalize(String string) {
		return string.concat(".0");
	}
}
