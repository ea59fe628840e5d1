package hu.garvetro.cflow.functions;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import hu.garvetro.cflow.model.RecipeIngredient;

public class OptionToIngredientPredicate implements Predicate<RecipeIngredient> {
	private RecipeIngredient mTarget;

	public OptionToIngredientPredicate(RecipeIngredient ingredient) {
		Preconditions.checkNotNull(ingredient);
		mTarget = ingredient;
	}
	
	@Override
	public boolean apply(RecipeIngredient input) {
		// The identity check runs first, so the target matches without its optionTo being read.
		return input == mTarget || input.getOptionTo().equals(mTarget.getIngredientKey());
	}
}
