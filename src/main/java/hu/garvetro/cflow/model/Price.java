/*
 * Holds one currency and amount read from XML attributes by XStream; toString renders them as, for
 * example, Price(currency=EUR , price=2.5).
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("Price")
public class Price  {
	
	@XStreamAlias("Currency")
	@XStreamAsAttribute
	private String mCurrency;
	public String getCurrency() {
		return mCurrency;
	}

	@XStreamAlias("Price")
	@XStreamAsAttribute
	private double mPrice;
	public double getPrice() {
		return mPrice;
	}
	
	@Override
	public String toString() {
		// Starts from the runtime simple class name, so a subclass prints its own name.
		StringBuilder b = new StringBuilder(getClass().getSimpleName());
		b.append("(");
		b.append("currency=").append(mCurrency).append(" , ");
		b.append("price=").append(mPrice);
		b.append(")");
		return b.toString();
	}

}
