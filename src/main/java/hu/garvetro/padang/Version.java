package hu.garvetro.padang;

public class Version {

	/**
	 * Trailing ".0" components are dropped, then dots: "1.2.0" becomes 12.
	 */
	private static int parseVersion(String version) {
		while (version.endsWith(".0")) {
			version = version.substring(0, version.length() - 2);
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
		String[] a = one.split("\\.");
		String[] b = two.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int result = compare(i < a.length ? parseVersion(a[i]) : 0, i < b.length ? parseVersion(b[i]) : 0);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	/**
	 * For example, "2" becomes "2.0".
	 */
	public static String normalize(String string) {
		return string.concat(".0");
	}
}
