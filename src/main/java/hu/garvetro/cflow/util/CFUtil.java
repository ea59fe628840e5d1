package hu.garvetro.cflow.util;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConverterRegistry;
import com.thoughtworks.xstream.core.JVM;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.mapper.AnnotationMapper;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.api.BaseResult;
import hu.garvetro.cflow.api.ErrorResult;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.lang.CFDictionary;
import hu.garvetro.cflow.model.AppInitModel;
import hu.garvetro.cflow.model.ApplicationVersion;
import hu.garvetro.cflow.model.Category;
import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.CocktailPreview;
import hu.garvetro.cflow.model.Dictionary;
import hu.garvetro.cflow.model.FeaturedPackage;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.Ingredient;
import hu.garvetro.cflow.model.KnownPackages;
import hu.garvetro.cflow.model.MinimalVersion;
import hu.garvetro.cflow.model.PackageIdentity;
import hu.garvetro.cflow.model.PackageInfo;
import hu.garvetro.cflow.model.PackagePreview;
import hu.garvetro.cflow.model.Price;
import hu.garvetro.cflow.model.Quantity;
import hu.garvetro.cflow.model.RecipeIngredient;
import hu.garvetro.cflow.model.RecipePreparationStep;
import hu.garvetro.cflow.model.RemoteCocktail;
import hu.garvetro.cflow.model.RemoteCocktailList;
import hu.garvetro.cflow.model.ShareResult;
import hu.garvetro.cflow.model.SimilarCocktailKey;
import hu.garvetro.cflow.model.Tag;
import hu.garvetro.cflow.ui.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Utility container for various useful stuff in the app.
 * 
 */
public class CFUtil {

    /**
     * Prefix of the in-app product ids.
     */
    private static final String PACKAGE_PRODUCT_PREFIX = "hu.garvetro.cflow.pg.";

    /**
     * Our constant TAG for the app.
     */
    public static final String TAG = "CocktailFlow";

    /**
     * Retry times in seconds for connection exceptions.
     */
    private static int[] retryTimes = { 10, 30, 60, 120, 240 }; // in seconds

    /**
     * The xml serializer in xstream.
     */
    private static XStream sXStream = null;

    /**
     * Cached screen density.
     */
    private static float mDensity = CocktailFlow.APPLICATION.getResources().getDisplayMetrics().density;

    /**
     * Custom word mapping to beautify.
     */
    private static ImmutableMap<String, String> sWordMapping = ImmutableMap
	    .of("Eine Prise", "Prise", "a pinch of", "a pinch", "teaspoon",
		    "tspn", "teaspoons", "tspn", "Teelöffel", "Tlfl");

    /**
     * Private constructor for util class, prevents instantiating.
     */
    private CFUtil() {
    }

    /**
     * Simply navigate to the {@link HomeActivity}.
     * 
     * @param context
     *            redirect from.
     */
    public static void goHome(Context context) {
	FlurryEvents.logoClicked();
	Intent intent = new Intent(context, HomeActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	context.startActivity(intent);
    }

    /**
     * Lazy-init XML serializer.
     * 
     * @return serializer object.
     */
    public static XStream getSerializer() {
	if (sXStream == null) {
	    sXStream = createSerializer();
	}
	return sXStream;
    }

    /**
     * Read maximum CPU frequency.
     * 
     * @return CPU frequency in MHz, or -1 if it can't be read.
     */
    public static int readCPUSpeed() {
	int result = -1;
	File cpuInfoMaxFreqFile = new File(
		"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	if (cpuInfoMaxFreqFile.exists()) {
	    try {
		String firstLine = Files.readFirstLine(cpuInfoMaxFreqFile,
			Charset.defaultCharset());
		int maxFreq = Integer.parseInt(firstLine);
		result = maxFreq / 1000;
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return result;
    }

    /**
     * @return array containing the width and height respectively of the screen.
     */
    public static int[] getScreenDimensions() {
	DisplayMetrics dMetrics = CocktailFlow.APPLICATION.getResources()
		.getDisplayMetrics();
	return new int[] { dMetrics.widthPixels, dMetrics.heightPixels };
    }

    /**
     * Create and configure the serializer.
     * 
     * @return the serializer object.
     */
    private static XStream createSerializer() {
	// setup basic xstream object
	HierarchicalStreamDriver driver = new XppDriver();
	XStream xstream = new XStream(driver);

	JVM jvm = new JVM();
	// setup annotation mappings for the internal objects.
	AnnotationMapper annotationMapper = new AnnotationMapper(xstream
		.getMapper(), (ConverterRegistry) xstream.getConverterLookup(),
		xstream.getClassLoader(), xstream.getReflectionProvider(), jvm) {
	    @Override
	    public boolean shouldSerializeMember(Class definedIn, String fieldName) {

		/*
		 * Is it a class internally added by xstream?
		 */
		if (definedIn == Object.class) {
		    return false;
		} else {
		    // it's a custom defined member
		    return super.shouldSerializeMember(definedIn, fieldName);
		}
	    }
	};
	// setup basic xstream object
	xstream = new XStream(xstream.getReflectionProvider(), driver,
		xstream.getClassLoader(), annotationMapper);

	// initialize annotations
	xstream.autodetectAnnotations(true);
	Class[] classes = { AppInitModel.class, PackageInfo.class,
		hu.garvetro.cflow.model.Package.class, Cocktail.class,
		Price.class, ErrorResult.class,
		ShareResult.class, BaseResult.class, KnownPackages.class,
		PackageIdentity.class, RemoteCocktail.class,
		RemoteCocktailList.class, FeaturedPackage.class,
		Ingredient.class, CFDictionary.class,
		RecipeIngredient.class, RecipePreparationStep.class,
		Image.class, Category.class, Quantity.class,
		PackagePreview.class, CocktailPreview.class,
		MinimalVersion.class, ApplicationVersion.class,
		Dictionary.class, SimilarCocktailKey.class, Tag.class };
	xstream.processAnnotations(classes);

	// register converters
	xstream.registerConverter(new Dictionary.DictionaryConverter());

	return xstream;
    }

    /**
     * Get the retry times for each call.
     * 
     * @param tryCounter
     *            the try attempt number.
     * @return the retry time to use in seconds.
     */
    public static long getRetryTime(int tryCounter) {
	return retryTimes[Math.min(tryCounter, retryTimes.length - 1)];
    }

    /**
     * Transform package id to product id.
     * 
     * @param packageId
     *            the original package id.
     * @return the transformed product id.
     */
    public static String packageToProduct(String packageId) {
	return PACKAGE_PRODUCT_PREFIX.concat(packageId);
    }

    /**
     * Transform product id to package id.
     * 
     * @param productId
     *            inapp product id.
     * @return the original package id.
     */
    public static String productToPackage(String productId) {
	return productId.substring(productId.lastIndexOf(".") + 1);
    }

    /**
     * Helper function for scaling smaller or larger DP's to px.
     * 
     * @param dp
     *            size in density-independet pixels.
     * @return value in pixels.
     */
    public static int scale(int dp) {
	return (int) (dp * mDensity + 0.5f);
    }

    /**
     * Normalizes a word in case of custom mapping.
     * 
     * @param word
     *            to transform
     * @return transformed word.
     */
    public static String normalized(String word) {
	String s = word.trim();
	if (sWordMapping.containsKey(s)) {
	    return sWordMapping.get(s);
	} else {
	    return s;
	}
    }
}
