package hu.garvetro.cflow.util;

import java.util.Stack;

/**
 * Keeps a stack of navigation keys.
 * 
 * 
 */
public class NavigationUtil {

    /**
     * The stack used to save the keys that are used in crossnavigation.
     */
    private static Stack<String> sNavigation = new Stack<String>();

    /**
     * Prevent instantiating.
     */
    private NavigationUtil() {
    }

    /**
     * Push a new value to the stack.
     * 
     * @param key
     *            the key we need to put in the stack.
     */
    public static void push(String key) {
	sNavigation.push(key);
    }

    /**
     * Pop the last pushed key from the stack.
     * 
     * @return the last pushed key.
     */
    public static String pop() {
	return sNavigation.pop();
    }

    /**
     * Is the stack empty.
     * 
     * @return true if the stack is empty.
     */
    public static boolean isEmpty() {
	return sNavigation.empty();
    }
}
