/*
 * Result that Request.errorOrOriginal returns when a call fails, carrying InternalError and a
 * DebugInfo text such as "Internal error".
 */
package hu.garvetro.cflow.api;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ErrorResult")
public class ErrorResult extends BaseResult {
	@XStreamAlias("DebugInfo")
    private String mDebugInfo;
	
	ErrorResult(final String debugInfo) {
        // The parent constructor sets both the code text and the enum, so no init call is needed.
        super(ResultCode.InternalError);
        this.mDebugInfo = debugInfo;
    }

    @SuppressWarnings("unused")
	public ErrorResult() {
        // empty constructor for deserialization
    }

    @Override
    public void init() {
        super.init();
    }

    public String getDebugInfo() {
        return mDebugInfo;
    }
}
