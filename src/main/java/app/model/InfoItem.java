/*
 * Plain record of keys, type, image URL and URI for an info item.
 */
package app.model;

public class InfoItem {

	public String key;
	public String type;
	public String titleKey;
	public String contentKey;
	public String imageUrl;
	public String infoUri;

}
