package hu.garvetro.cflow.lang;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The entries of a language asset file (assets/<language>.lang), read by XStream: the key/value
 * map under an Entries node.
 */
@XStreamAlias("CFDictionary")
public class CFDictionary {
	@XStreamAlias("Entries")
	private Map<String, String> mMap = new HashMap<String, String>();

	public Map<String, String> getMap() {
		return mMap;
	}
}
