/*
 * Plain pair of a type label and a value string.
 */
package app.model;

public class TypedValue {

	public String type;
	public String value;

}
