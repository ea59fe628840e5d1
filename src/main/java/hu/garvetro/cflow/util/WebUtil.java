/*
 * Returns the preview of a cocktail package and caches each download as an XML file named by key,
 * version and language in the app's external xml-cache directory. dLoadPackagePreviewSync reads
 * that file through cachedObject when it exists. Otherwise it falls back to webObject, which
 * deletes the package's cached files, requests the XML, writes it to the cache file and parses it
 * with the shared XStream serializer. A preview whose cocktail list is null or empty counts as
 * missing.
 */
package hu.garvetro.cflow.util;

import com.thoughtworks.xstream.XStream;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.api.PackagePreviewRequest;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.model.PackageInfo;
import hu.garvetro.cflow.model.PackagePreview;
import hu.garvetro.collect.Collects;
import hu.garvetro.padang.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebUtil {
	private static final boolean LOCAL_LOGD = true;
	private static final String TAG = "CocktailFlow";
	
	/**
	 * Blocks on disk and network. A parse failure in cachedObject already downloads once, and if
	 * that yields no cocktails a second download follows; null is returned when neither source has
	 * cocktails.
	 */
	public static PackagePreview dLoadPackagePreviewSync(PackageInfo p) {
		File xml = getXMLFile(p);
		PackagePreview aobj;
		if (!xml.exists()) {
			PackagePreview obj = webObject(p, xml);
			aobj = safePreview(obj);
		} else {
			aobj = cachedObject(xml, p);
			if (aobj == null || Collects.nullOrEmpty(aobj.getCocktails())) {
				PackagePreview obj = webObject(p, xml);
				aobj = safePreview(obj);
			}
		}
		return aobj;
	}
	
	/**
	 * Turns a missing preview and one with no cocktails into the same null result.
	 */
	private static PackagePreview safePreview(PackagePreview obj) {
		
		if (obj == null) {
			obj = null;
		} else if (Collects.nullOrEmpty(obj.getCocktails())) {
			obj = null;
		}
		return obj;
	}
	
	private static PackagePreview cachedObject(File xml, PackageInfo p) {
		String key = p.getKey();
		String version = p.getVersion();
		String logMsg = String.format("(%s-%s-%s) Serving from cache", key, version, Dictionary.getLanguage());
		if (LOCAL_LOGD) CFLog.d(TAG, logMsg);
		XStream x = CFUtil.getSerializer();
		PackagePreview aobj;
		FileReader reader = null;
		try {
			reader = new FileReader(xml);
			aobj = (PackagePreview) x.fromXML(reader);
		} catch (Exception e) {
			// On any read or parse error the reader is closed and nulled here so finally does not
			// close it again, and the preview is downloaded instead.
			if (reader != null) IOUtil.closeStream(reader);
			reader = null;
			aobj = webObject(p, xml);
		} finally {
			if (reader != null) IOUtil.closeStream(reader);
		}
		return aobj;
	}
	
	private static PackagePreview webObject(PackageInfo pInfo, File xml) {
		PackagePreview aobj = null;
		String key = pInfo.getKey();
		String version = pInfo.getVersion();
		String logMsg = String.format("(%s-%s-%s) Serving from web", key, version, Dictionary.getLanguage());
		if (LOCAL_LOGD) CFLog.d(TAG, logMsg);
		// Removes the cached files of this key and version for every language before downloading;
		// a failure is only logged.
		boolean deleted = deleteCachedFiles(pInfo.getKey(), pInfo.getVersion());
		if (!deleted) {
			CFLog.e(TAG, "Cannot delete cache");
		}
		InputStream inputStr = null;
		OutputStream writer = null;
		FileReader reader = null;
		try {
			PackagePreviewRequest request = new PackagePreviewRequest();
			String uidKey = "cocktailflow.uniqueid";
			// An absent unique id is sent as an empty string.
			String uid = Prefs.getPrefs(CocktailFlow.APPLICATION).getString(uidKey, "");
			request
				.language(Dictionary.getLanguage())
				.uniqueid(uid);
			request
				.appVersion(Version.normalize(CocktailFlow.APP_VERSION_NAME))
				.platform(Prefs.getDevicePlatform());
			request
				.isTrial(Boolean.FALSE.toString())
				.debug(Boolean.toString(false));
			/*
			 * Set the package key.
			 */
			request.key(pInfo.getKey());
			request.version(pInfo.getVersion());
			/*
			 * Execute the request.
			 */
			inputStr = request.executeForStream();
			writer = new FileOutputStream(xml);
			IOUtil.copy(inputStr, writer);
			// The writer is closed before the file is reopened, so the parse sees every copied
			// byte.
			IOUtil.closeStream(writer);
			reader = new FileReader(xml);
			XStream serializer = CFUtil.getSerializer();
			aobj = (PackagePreview) serializer.fromXML(reader);
			IOUtil.closeStream(reader);
		} catch (Exception e) {
			// Any request, write or parse failure is logged and yields null.
			CFLog.w(TAG, String.format("Cannot download %s package", pInfo.getKey()), e);
		} finally {
			if (inputStr != null) IOUtil.closeStream(inputStr);
			if (writer != null) IOUtil.closeStream(writer);
			if (reader != null) IOUtil.closeStream(reader);
		}
		return aobj;
	}
	
	private static boolean deleteCachedFiles(final String key, final String version) {
		boolean deleted = false;
		// getExternalFilesDir returns null when shared storage is unavailable; then nothing is
		// deleted and false is returned.
		File cacheDir = CocktailFlow.APPLICATION.getExternalFilesDir("xml-cache");
		if (cacheDir != null) {
			File[] files = cacheDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					String supposedStart = String.format("%s-%s", key, version);
					return filename.startsWith(supposedStart);
				}
			});
			for (File file : files) {
				if (LOCAL_LOGD) CFLog.d(TAG, String.format("Deleting %s...", file.getName()));
				// A file that cannot be deleted now is scheduled for deletion when the VM exits.
				if (!file.delete()) {
					file.deleteOnExit();
				}
			}
			return true;
		}
		return deleted;
	}
	
	private static File getXMLFile(PackageInfo p) {
		// For key classic, version 2 and language en this gives classic-2-en.xml.
		String supposedFileName = String.format("%s-%s-%s.xml", p.getKey(), p.getVersion(), Dictionary.getLanguage());
		return new File(CocktailFlow.APPLICATION.getExternalFilesDir("xml-cache"), supposedFileName);
	}
	
	/**
	 * Builds a new client on each call, with 20-second connect and read timeouts and Nagle's
	 * algorithm off.
	 */
	public static HttpClient httpCilent() {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 20000; // timeout in millis.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 20000; // timeout in millis.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		return new DefaultHttpClient(httpParameters);
	}
}
