/*
 * Returns an ingredient's dictionary name with each word's first letter capitalized and the rest
 * untouched, so dry GIN becomes Dry GIN.
 */
package hu.garvetro.cflow.functions;

import com.google.common.base.Function;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.model.RecipeIngredient;
import org.apache.commons.lang3.text.WordUtils;

public class RecipeIngNameDicFunc implements Function<RecipeIngredient, String> {
	@Override
	public String apply(RecipeIngredient input) {
		return WordUtils.capitalize(Dictionary.i().get(input.getIngredient().getNameKey()));
	}
}
