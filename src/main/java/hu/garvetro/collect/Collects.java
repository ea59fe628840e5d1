package hu.garvetro.collect;

import java.util.Collection;

public final class Collects {

	private Collects() {

	}

	/**
	 * Test if a collection is null or it is empty.
	 * 
	 * @param collection to test.
	 * @return true if the given collection is null or contains no elements.
	 */
	public static boolean nullOrEmpty(Collection<? extends Object> collection) {
		// Null counts as empty, so callers need no separate null check.
		return collection == null || collection.isEmpty();
	}

}
