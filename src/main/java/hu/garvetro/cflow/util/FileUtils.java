package hu.garvetro.cflow.util;

import android.content.Context;
import android.os.Environment;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.debug.CFLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static file non context dependent utility methods.
 * 
 *
 */
public class FileUtils {

    /**
     * Name of the folder for cached XML files.
     */
    public static final String XML_CACHE_FOLDER = "xml-cache";

    /**
     * The image folder to which we save the images.
     */
    private static final String IMAGE_FOLDER = "img";

    /**
     * Buffer size used when reading files.
     */
    private static final int BYTE_BUFFERED_SIZE = 4096;

    /**
     * Used logging.
     */
    private static final String TAG = "NK-FileUtils";

    /**
     * Used as the hash generator.
     */
    private static MessageDigest sHasher;

    /**
     * Get the path of the external folder (sdcard)
     * 
     * @return Path as String, or null if there is no external folder.
     */
    public static String getExternalFolder() {
	String result = null;
	File external = CocktailFlow.APPLICATION.getExternalFilesDir(null);
	// if the file returns a valid folder, we set the string representation
	// null otherwise
	if (external != null) {
	    result = String.format("%s/cocktailflow/", external.getAbsolutePath());
	}
	return result;
    }

    /**
     * Lazy-init hasher to avoid unnecessary exception handling.
     * 
     * @return an instance of SHA-1 hash generator.
     */
    private static MessageDigest hasher() {
	if (sHasher == null) {
	    try {
		sHasher = MessageDigest.getInstance("SHA-1");
	    } catch (NoSuchAlgorithmException e) {

		CFLog.e(TAG, e.getMessage());
	    }
	}
	return sHasher;
    }

    /**
     * Synchronized hashing method, as the shared hasher instance must not be
     * used concurrently.
     */
    public static synchronized String hash(File f) throws FileNotFoundException {
	hasher().reset();
	byte[] sha1hash = hasher().digest(toByteArray(f));
	StringBuilder hexString = new StringBuilder();
	for (int i = 0; i < sha1hash.length; i++) {
	    String hex;
	    if (sha1hash[i] < 0) {
		hex = Integer.toHexString(sha1hash[i] + 256);
	    } else {
		hex = Integer.toHexString(sha1hash[i]);
	    }
	    if (hex.length() == 1)
		hex = "0" + hex;
	    hexString.append(hex);
	}
	String value = hexString.toString();
	return value;
    }

    /**
     * Converts the file to byte array. Only call this method if you don't use
     * the file afterwards.
     * 
     * @param f
     *            file to read.
     * 
     * @return the byte array of the given file.
     * @throws FileNotFoundException
     *             when file couldn't be found.
     */
    public static byte[] toByteArray(File f) throws FileNotFoundException {
	ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	InputStream inputStream = new FileInputStream(f);
	try {
	    // Read the input stream in chunks into the output stream
	    byte[] buffer = new byte[BYTE_BUFFERED_SIZE];
	    int read;
	    while ((read = inputStream.read(buffer)) > 0) {
		byteStream.write(buffer, 0, read);
	    }
	} catch (IOException e) {
	    System.err.printf("Failed while reading bytes from %s: %s",
		    f.getAbsolutePath(), e.getMessage());
	    e.printStackTrace();
	} finally {
	    if (inputStream != null) {
		try {
		    inputStream.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
	return byteStream.toByteArray();
    }

    /**
     * Method used to get the local image directory.
     * 
     * @param context
     *            current context.
     * @return The local image directory as a file object.
     */
    public static File getImageDir(Context context) {
	return CocktailFlow.APPLICATION.getExternalFilesDir(IMAGE_FOLDER);
    }

    /**
     * Get the path of a local image.
     * 
     * @param filename
     *            of the image we want to reach on the local sdcard.
     * 
     * @return the path of the image as a a string.
     */
    public static String getImagePath(String filename) {
	return CocktailFlow.APPLICATION.getExternalFilesDir(IMAGE_FOLDER).getAbsolutePath()
		.concat(String.format("/%s", filename));
    }

    /**
     * Creates the folder if it is missing
     * 
     * @param s
     *            of the path.
     * 
     * @return true on success.
     */
    public static boolean createIfMissing(String s) {
	File alreadyExisting = new File(s);
	return alreadyExisting.exists() ? true : alreadyExisting.mkdirs();
    }

    /**
     * Sees if the external storage is mounted.
     * 
     * @return the external storage state
     */
    public static boolean getExternalStorageStatus() {
	return Environment.MEDIA_MOUNTED.matches(Environment
		.getExternalStorageState());
    }
}
