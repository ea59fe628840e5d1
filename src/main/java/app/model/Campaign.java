package app.model;

import c.f.c.y.c_2;

/**
 * endDate is held as raw text; nothing here parses it.
 */
public class Campaign {

	@c_2("campaignKey")
	public String campaignKey;

	@c_2("endDate")
	public String endDate;

}
