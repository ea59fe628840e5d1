package app.model;

import c.f.c.y.c_2;

/**
 * date stays raw text; order reads 0 unless set.
 */
public class Announcement {

	@c_2("title")
	public String title;

	@c_2("text")
	public String text;

	@c_2("date")
	public String date;

	@c_2("order")
	public int order;

}
