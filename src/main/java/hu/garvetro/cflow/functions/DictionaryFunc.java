/*
 * Turns a dictionary key into display text: the looked-up word is lowercased and only its first
 * letter capitalized, so GIN TONIC becomes Gin tonic.
 */
package hu.garvetro.cflow.functions;

import com.google.common.base.Function;

import hu.garvetro.cflow.Dictionary;
import org.apache.commons.lang3.StringUtils;

public class DictionaryFunc implements Function<String, String> {
	private static DictionaryFunc sInstance = null;

	public static DictionaryFunc instance() {
		if (sInstance == null) {
			sInstance = new DictionaryFunc();
		}
		return sInstance;
	}

	private DictionaryFunc() {
	}

	@Override
	public String apply(String key) {
		return StringUtils.capitalize(Dictionary.i().get(key).toLowerCase());
	}
}
