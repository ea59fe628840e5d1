/*
 * Selects recipe ingredients that are in the cabinet and are not listed as an alternative to
 * another ingredient. It uses a lazily created shared instance.
 */
package hu.garvetro.cflow.functions;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;

import hu.garvetro.cflow.model.RecipeIngredient;

public class BasicCabinetIngredientPredicate implements Predicate<RecipeIngredient> {
	private static BasicCabinetIngredientPredicate sInstance = null;

	public static BasicCabinetIngredientPredicate i() {
		if (sInstance == null) {
			sInstance = new BasicCabinetIngredientPredicate();
		}
		return sInstance;
	}

	private BasicCabinetIngredientPredicate() {
	}

	@Override
	public boolean apply(RecipeIngredient input) {
		// An empty optionTo counts like null, so the ingredient is treated as a main one.
		return input.getIngredient().isInCabinet() && Strings.isNullOrEmpty(input.getOptionTo());
	}
}
