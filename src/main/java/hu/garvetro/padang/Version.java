/*
 * Compares dotted version strings numerically, one component at a time, treating components
 * missing from the shorter string as zero.
 */
package hu.garvetro.padang;

public class Version {

	/**
	 * One dotless component of a version, such as "10" of "1.10".
	 */
	private static int parseVersion(String version) {
		return Integer.parseInt(version);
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
			// Example: "1.10" against "1.9" gives 1 because 10 > 9, and "1.2" against "1.2.0"
			// gives 0 because the absent third component counts as 0.
			int result = compare(i < a.length ? parseVersion(a[i]) : 0, i < b.length ? parseVersion(b[i]) : 0);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	public static String normalize(String string) {
		return string.concat(".0");
	}
}
