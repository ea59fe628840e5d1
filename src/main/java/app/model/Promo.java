package app.model;

import c.f.c.y.c_2;

/**
 * minAppVersionCode is primitive, so it reads 0 when never set.
 */
public class Promo {

	@c_2("title")
	public String title;

	@c_2("text")
	public String text;

	@c_2("buttonText")
	public String buttonText;

	@c_2("minAppVersionCode")
	public int minAppVersionCode;

}
