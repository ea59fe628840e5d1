/*
 * Plain pair of a type label and a key string.
 */
package app.model;

public class TypedKey {

	public String type;
	public String key;

}
