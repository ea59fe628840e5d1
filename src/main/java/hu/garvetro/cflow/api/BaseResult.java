/*
 * Holds the ResultCode attribute read by XStream and turns it into the ResultCode enum once init
 * is called.
 */
package hu.garvetro.cflow.api;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Abstract model: 
 * <class>
 * <Result>
 *      <attribute:@ResultCode = "ResultCodeEnum"/>
 * </Result>
 * </class>
 */
@XStreamAlias("Result")
public class BaseResult {
    /**
     * Raw attribute text; it must match an enum constant name exactly, because init uses valueOf,
     * which throws on any other text.
     */
    @XStreamAlias("ResultCode")
    @XStreamAsAttribute
    private String result;

    private ResultCode resultCode;

    @SuppressWarnings("unused")
    public BaseResult() {
        // empty constructor for deserialization
    }

    BaseResult(final ResultCode resultCode) {
        this.result = resultCode.name();
        this.resultCode = resultCode;
    }

    public void init() {
        if (!Strings.isNullOrEmpty(result)) {
            resultCode = ResultCode.valueOf(result);
        }
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    /**
     * Throws NullPointerException when init has not run or the attribute was empty; None counts as
     * unsuccessful here, unlike ResultCode.isSuccesfull.
     */
    public boolean isSuccessful() {
        Preconditions.checkNotNull(resultCode);
        return resultCode == ResultCode.Success;
    }
}
