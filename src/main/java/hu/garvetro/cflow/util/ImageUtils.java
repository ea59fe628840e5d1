/*
 * Reports whether an image's file is present locally and, when the image carries a hash, whether
 * the file's SHA-1 hex digest equals it; one overload builds the file from the image's file name,
 * the other takes the file directly.
 */
package hu.garvetro.cflow.util;

import com.google.common.base.Strings;

import hu.garvetro.cflow.model.Image;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 
 * Util methods having to do with images and folders.
 *
 */
public class ImageUtils {

    public static boolean exists(Image image) {
	boolean result = false;
	// create a file for this image.
	File imgFile = new File(FileUtils.getImagePath(image.getFileName()));

	if (imgFile.exists()) {
	    // An image without a hash counts as present as soon as its file exists.
	    if (Strings.isNullOrEmpty(image.getHash())) {
		result = true;
	    } else {

		String hashed;
		try {
		    hashed = FileUtils.hash(imgFile).toLowerCase();
		} catch (FileNotFoundException e) {

		    // A file that disappears after the exists check reports false.
		    return result;
		}
		// Dashes are stripped and case folded to match the lowercase hex digest; matches with an
		// all-hex pattern is an exact whole-string comparison.
		String imageHash = image.getHash().replaceAll("-", "")
			.toLowerCase();
		result = imageHash.matches(hashed);
	    }
	}
	return result;
    }

    public static boolean exists(Image image, File imgFile) {
	boolean result = false;

	// A null file reports false instead of throwing.
	if (imgFile != null && imgFile.exists()) {
	    if (Strings.isNullOrEmpty(image.getHash())) {
		result = true;
	    } else {

		String hashed;
		try {
		    hashed = FileUtils.hash(imgFile).toLowerCase();
		} catch (FileNotFoundException e) {

		    return result;
		}
		String imageHash = image.getHash().replaceAll("-", "")
			.toLowerCase();
		result = imageHash.matches(hashed);
	    }
	}
	return result;
    }

}
