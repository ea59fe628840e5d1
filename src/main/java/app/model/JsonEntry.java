/*
 * Plain pair of a type label and a raw JSON string.
 */
package app.model;

public class JsonEntry {

	public String type;
	public String json;

}
