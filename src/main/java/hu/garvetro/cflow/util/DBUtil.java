package hu.garvetro.cflow.util;

import android.database.Cursor;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.debug.Debug;

import java.util.List;

/**
 * Utility methods used mainly in providers.
 */
public class DBUtil {

    public static boolean isTrue(int value) {
	return value != 0;
    }

    public static int boolToInt(boolean value) {
	return value ? 1 : 0;
    }

    public static String join(String what, String on1, String on2) {
	return String.format(" join %s on (%s = %s) ", what, on1, on2);
    }

    public static String leftjoin(String what, String on1, String on2) {
	return String.format(" left join %s on (%s = %s) ", what, on1, on2);
    }

    public static String where(String column) {
	return String.format(" %s = ? ", column);
    }

    /**
     * Removes brackets from given column name.
     * 
     * @param proj
     *            the column name
     * @return the stripped name.
     */
    public static String strip(String proj) {
	return proj.replace("[", "").replace("]", "");
    }

    /**
     * Get the full name of a projection (table.column).
     * 
     * @param tableName
     *            the table name.
     * @param columnName
     *            the column name.
     * @return the joined string with a dot in the middle.
     */
    public static String qualifyName(String tableName, String columnName) {
	return String.format("%s.%s", tableName, columnName);
    }

    /**
     * Create SQL alias for a projection.
     * 
     * @param proj
     *            the projection name.
     * @param as
     *            the alias to use.
     * @return the projection and alias connected with "as".
     */
    public static String as(String proj, String as) {
	return String.format("%s as %s", proj, as);
    }

    /**
     * Dumps a cursors contents and closes the cursor.
     * 
     * @param cursor
     *            filled cursor object.
     * @param TAG
     *            the tag used on the left of the line.
     * @param stringcols
     *            indexes of columns dumped as strings; if null, all columns
     *            are dumped as strings
     * @param intcols
     *            indexes of columns dumped as integers, used only when
     *            stringcols is given
     * @param suffix
     *            title shown in the header line.
     */
    @Debug
    public static void dumpData(Cursor cursor, String TAG, int[] stringcols,
	    int[] intcols, String suffix) {
	CFLog.i(TAG, String.format(
		"---------------- Dumping cursor %s --------------------",
		suffix));

	try {
	    List<String> l = Lists.newArrayList();
	    // add column names as first row.
	    if (stringcols == null) {
		for (int i = 0; i < cursor.getColumnCount(); ++i) {
		    l.add(cursor.getColumnName(i));
		}
	    } else {
		for (int i = 0; i < stringcols.length; ++i) {
		    l.add(cursor.getColumnName(stringcols[i]));
		}

		for (int i = 0; i < intcols.length; ++i) {
		    l.add(cursor.getColumnName(intcols[i]));
		}

	    }

	    CFLog.i(TAG, Joiner.on(",\t").join(l));

	    while (cursor.moveToNext()) {
		l.clear();

		if (stringcols == null) {
		    for (int i = 0; i < cursor.getColumnCount(); ++i) {
			l.add(cursor.getString(i));
		    }
		} else {
		    for (int i = 0; i < stringcols.length; ++i) {
			String string = cursor.getString(stringcols[i]);
			l.add(string);
		    }
		    for (int i = 0; i < intcols.length; ++i) {
			int coluint = cursor.getInt(intcols[i]);
			l.add(Integer.toString(coluint));
		    }
		}

		CFLog.d(TAG, Joiner.on(",\t").useForNull("@null").join(l));

	    }

	} finally {
	    cursor.close();
	}
    }

    public static String square(String order) {
	if (!(order.startsWith("[") && order.endsWith("]"))) {
	    order = String.format("[%s]", order);
	}
	return order;
    }

}
