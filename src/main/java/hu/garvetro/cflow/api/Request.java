package hu.garvetro.cflow.api;

import android.net.Uri;

import com.google.common.base.Strings;
import com.thoughtworks.xstream.XStream;

import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.util.CFUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Request handler class that represents a general API call, defines main attributes.
 */
public abstract class Request<T extends BaseResult> {
    // Public release baseurl:
    public static final String RELEASE_SERVER_URL = "http://api.example/DeviceV2";
    
    private static final String TAG = CFLog.generateTAG(Request.class);
    private static final Uri BASE_URL = Uri.parse(RELEASE_SERVER_URL);
    
    private HttpEntity entity = null;
    private Uri.Builder builder;

    public Request() {
        builder = BASE_URL.buildUpon();
        final String path = getPath();
        if (!Strings.isNullOrEmpty(path)) {
            builder.appendEncodedPath(path);
        }
    }
    
    /**
     * This method can be used to set the entity of the request, which can be used if the request has to do POST to the API.
     * 
     * @param entity
     * 		entity to set
     */
    public void setEntity(HttpEntity entity) {
    	this.entity = entity;
    }
    
    /**
     * This method can be used to add parameters to this request.
     * 
     * @param name
     * 		name of parameter to add
     * @param value
     * 		value of parameter to add
     */
    public void addParam(final String name, final String value) {
        builder.appendQueryParameter(name, value);
    }

    /**
     * This method can be used to actually execute this request.
     * 
     * @return The BaseResult object of this particular Request.
     */
    public BaseResult execute() {
        BaseResult response = null;
        try {
            XStream xstream = CFUtil.getSerializer();
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
                HttpPost httppost = new HttpPost(builder.build().toString());
                if (entity != null) {
                	httppost.setEntity(entity);
                }
                CFLog.i(TAG, httppost.getURI().toString());
                HttpResponse resp = httpclient.execute(httppost);
                InputStream content = resp.getEntity().getContent();
                try {
                    response = (BaseResult) xstream.fromXML(content);
                } finally {
                    content.close();
                }
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            response.init();
        } catch (final Exception ex) {
            error(ex);
        }
        return errorOrOriginal(response);
    }

    private BaseResult errorOrOriginal(final BaseResult resp) {
        return resp == null ? new ErrorResult("Internal error") : resp;
    }

    /**
     * This method can be used to execute this request for stream.
     * 
     * @return InputStream object received from the API as a result of the request.
     */
    public InputStream executeForStream() {
    	
        InputStream response = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
	        HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
	        HttpPost httppost = new HttpPost(builder.build().toString());
            CFLog.i(TAG, httppost.getURI().toString());
            if (entity != null) {
            	httppost.setEntity(entity);
            }
	        HttpResponse resp = httpclient.execute(httppost);
			
            response = resp.getEntity().getContent();
		} catch (MalformedURLException e) {
			error(e);
		} catch (IOException e) {
			error(e);
		}
        
        return response;
    }

    private void error(final Exception ex) {
        CFLog.e(TAG, String.format("Failed to execute request: %s", ex.getMessage()));
    }

    protected abstract String getPath();
}
