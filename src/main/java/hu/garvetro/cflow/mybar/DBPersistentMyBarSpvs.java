/*
 * Keeps three in-memory collections: the ingredient keys stocked in the current cabinet, each
 * cocktail's recipe rows, and the set of cocktails those ingredients can make. It also tells
 * observers about changes. init must run first, because it loads both collections from the
 * database and supplies the context that later reloads use. Ingredient edits, recomputes and
 * resets are queued and then consumed in order by one background BarUpdater. The BarUpdater
 * changes the collections under mLock and rebuilds the cocktail set. Observers get an Integer
 * change in the cocktail count after each recompute, and the cabinet key after init or clear.
 * persist writes the in-memory state back in one transaction.
 */
package hu.garvetro.cflow.mybar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.util.TimingLogger;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.model.Ingredient;
import hu.garvetro.cflow.util.DBUtil;
import hu.garvetro.cflow.util.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class DBPersistentMyBarSpvs extends Observable {

    private static final String TAG                      = "DBPersistentMyBarSpvs";

    private static final boolean LOCAL_LOGV              = false;
    private static final boolean LOCAL_LOGD              = false;

    /**
     * Created on the first instance() call; creating it also starts the background updater.
     */
    private static DBPersistentMyBarSpvs             sInstance        = null;

    public static DBPersistentMyBarSpvs instance() {
        if (sInstance == null) {
            sInstance = new DBPersistentMyBarSpvs();
        }
        return sInstance;
    }

    private Context                          mContext;
    /**
     * The queue holds at most 80 tasks. Public methods use offer(), so callers never block, and a
     * task is dropped while the queue is full.
     */
    private LinkedBlockingQueue<MyBarTask>   mWorkingQueue         = new LinkedBlockingQueue<MyBarTask>(80);

    private HashSet<String>                  mAvailableIngredients = Sets.newHashSet();
    /**
     * Cocktail keys whose required ingredients are all covered, rebuilt from scratch by
     * updateMyBar.
     */
    private HashSet<String>                  mMyBar                = Sets.newHashSet();
    /**
     * Maps a cocktail key to its (ingredient key, OptionTo) rows. A row with an empty OptionTo is
     * required. A row whose OptionTo holds another ingredient key can stand in for that ingredient
     * and never blocks the cocktail on its own.
     */
    private HashMap<String, ArrayList<Pair<String, String>>> mCocktailsIngredients = Maps.newHashMap();

    /**
     * Read from the "cabinetname" preference; it stays null if that preference is unset.
     */
    private String                           mCabinetKey;

    /**
     * Makes loadFromDB a no-op until clearLoadedFlag or a RESET task sets it back to false.
     */
    private boolean                          mLoaded               = false;

    /**
     * Counts of mMyBar after the last and the previous recompute, used by getDelta.
     */
    private int                              mCurrentCocktails;
    private int                              mPreviousCocktails;

    /**
     * One thread, so all queued tasks are handled strictly in queue order by a single BarUpdater.
     */
    private ExecutorService                  mExecutor             = Executors.newSingleThreadExecutor();

    /**
     * Guards the collections shared by the updater thread and the callers of init, persist and
     * clear.
     */
    private final Object                     mLock                 = new Object();

    private DBPersistentMyBarSpvs() {
        // The updater blocks on the empty queue until the first task arrives.
        mExecutor.submit(new BarUpdater());
    }

    /**
     * Loads under the lock, then queues an UPDATE so the cocktail set is computed on the updater
     * thread. Observers are notified with the cabinet key right away, before that recompute has
     * run.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        this.mCabinetKey = Prefs.getPrefs(mContext.getApplicationContext()).getString("cabinetname", null);
        synchronized (mLock) {
            loadFromDB();
        }
        this.mWorkingQueue.offer(new MyBarTask(MyBarTaskType.UPDATE, null));
        setChanged();
        notifyObservers(mCabinetKey);
    }

    /**
     * Caller must hold mLock. It groups cursor rows by cocktail key. For example, the rows (C1,
     * gin, ""), (C1, vodka, gin) become C1 → [(gin, ""), (vodka, gin)]. Rows of one cocktail need
     * not be adjacent, because each row looks up its list in the map.
     */
    private void loadFromDB() {
        if (!mLoaded) {
            mAvailableIngredients.clear();
            this.mCocktailsIngredients.clear();
            this.mMyBar.clear();

            final TimingLogger tLogger = new TimingLogger("DBPersistentMyBarSpvs", "load");
            CFSQLiteDatabase cfdb = CFSQLiteDatabase.instance(mContext);
            SQLiteDatabase db = cfdb.getDatabase();    
            Cursor c = getCocktailDependencies(db);
            try {
                while (c.moveToNext()) {
                    ArrayList<Pair<String, String>> ingredients = mCocktailsIngredients.get(c.getString(0));
                    if (ingredients == null) {
                        mCocktailsIngredients.put(c.getString(0), ingredients = Lists.newArrayList());
                    }
                    ingredients.add(Pair.create(c.getString(1), c.getString(2)));
                }
            } finally {
                c.close();
            }
            tLogger.addSplit("cocktail dependencies");
            c = getAvailableIngredients(db, mCabinetKey);
            try {
                while (c.moveToNext()) {
                    mAvailableIngredients.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            tLogger.addSplit("ingredients");
            // Set only after both cursors are read. If a query throws, the next call tries the
            // whole load again.
            mLoaded = true;
        }
    }

    private Cursor getAvailableIngredients(SQLiteDatabase db, String cabinetKey) {
        final String[] columns      = { "FK_IngredientKey" };
        final String   whereClause  = DBUtil.where("FK_CabinetKey");
        final String[] selectionArg = { cabinetKey };
        return db.query("AvailableIngredients", columns, whereClause, selectionArg, null, null, null);
    }

    /**
     * Joins cocktails to their recipe links and to ingredients. It returns the cocktail key, the
     * ingredient key and OptionTo, and keeps only rows whose CabinetShelf is not the name of
     * Ingredient.CabinetShelf.None.
     */
    private Cursor getCocktailDependencies(SQLiteDatabase db) {
        final String join = DBUtil.join("Lib_Recipe_Ingredients",
                "FKCocktailKey",
                DBUtil.qualifyName("Lib_Cocktails", "[Key]"))
                + DBUtil.join("Lib_Ingredients", "FKIngredientKey", DBUtil.qualifyName("Lib_Ingredients", "[Key]"));

        final String[] columns = { DBUtil.qualifyName("Lib_Cocktails", "[Key]"), "FKIngredientKey", "OptionTo" };

        final String                       whereClause = String.format("%s != ?", "CabinetShelf");
        final String[]                     selectionArg = { Ingredient.CabinetShelf.None.name() };

        return db.query("Lib_Cocktails" + join , columns, whereClause, selectionArg, null, null, null);
    }

    /**
     * Holds the lock so the updater cannot change the sets while they are written out.
     */
    public void persist() {
        synchronized (mLock) {
            saveToDB();
        }
    }

    /**
     * Queued rather than run here, so it takes effect after any tasks already waiting.
     */
    public void reset() {
        this.mWorkingQueue.offer(new MyBarTask(MyBarTaskType.RESET));
    }

    /**
     * Clears and rewrites both tables inside one transaction. If any call throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back, leaving the old rows in
     * place.
     */
    private void saveToDB() {
        final TimingLogger tLogger = new TimingLogger("DBPersistentMyBarSpvs", "persist");
        CFSQLiteDatabase db = CFSQLiteDatabase.instance(mContext);
        db.beginTransaction();
        try {
            db.clearMyBar();
            for (String cocktailKey : mMyBar) {
                db.addToMyBar(cocktailKey);
            }
            tLogger.addSplit("cocktails");
            db.clearCabinet(mCabinetKey);
            for (String ingredientKey : mAvailableIngredients) {
                db.setIngredientCabinet(ingredientKey, mCabinetKey, true);
            }
            tLogger.addSplit("ingredients");
            db.setTransactionSuccessful();
            tLogger.dumpToLog();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Applied later on the updater thread. isInCabinet and getCount don't reflect the change until
     * then.
     */
    public void addIngredient(String ingredientKey) {
        this.mWorkingQueue.offer(new MyBarTask(MyBarTaskType.ADD, ingredientKey));
    }

    public void removeIngredient(String ingredientKey) {
        this.mWorkingQueue.offer(new MyBarTask(MyBarTaskType.REMOVE, ingredientKey));
    }

    private void updateMyBar() {
        mMyBar.clear();
        for (Map.Entry<String, ArrayList<Pair<String, String>>> entry : mCocktailsIngredients.entrySet()) {
            boolean flag = true;

            for (Pair<String, String> pair : entry.getValue()) {
                if (Strings.isNullOrEmpty(pair.second)
                        && !mAvailableIngredients.contains(pair.first)
                        && !checkForOption(pair.first, mAvailableIngredients, entry.getValue())) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                mMyBar.add(entry.getKey());
            }
        }

        mPreviousCocktails = mCurrentCocktails;
        mCurrentCocktails = mMyBar.size();
        setChanged();
        // Runs on the updater thread, so observers are called there too.
        notifyObservers(getDelta());
    }

    public int getCount() {
        return mCurrentCocktails;
    }

    /**
     * Returns true when some row names missingIngredient as its OptionTo and that row's own
     * ingredient is stocked.
     */
    private boolean checkForOption(String missingIngredient, HashSet<String> availableIngredients, ArrayList<Pair<String, String>> requiredIngredients) {
        for (Pair<String, String> pair : requiredIngredients) {
            if (missingIngredient.equals(pair.second) && availableIngredients.contains(pair.first)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Change in cocktail count across the last recompute. For example, previous 5 and current 7
     * gives 2.
     */
    public int getDelta() {
        return mPreviousCocktails == -1 ? mCurrentCocktails : mCurrentCocktails - mPreviousCocktails;
    }

    /**
     * Reads the set directly, so it returns false until a queued ADD for this key has been
     * applied.
     */
    public boolean isInCabinet(String ingredientKey) {
        return mAvailableIngredients.contains(ingredientKey);
    }

    /**
     * The next loadFromDB, from init or a RESET, then rereads the database.
     */
    public void clearLoadedFlag() {
        mLoaded = false;
    }

    /**
     * ADD and REMOVE carry an ingredient key. UPDATE only asks for a recompute. RESET reloads
     * everything from the database.
     */
    private enum MyBarTaskType {
        REMOVE,
        ADD,
        UPDATE,
        RESET
    }

    private final class MyBarTask {
        private final MyBarTaskType type;
        private final String ingredient;

        private MyBarTask(MyBarTaskType type, String ingredient) {
            this.type = type;
            this.ingredient = ingredient;
        }

        private MyBarTask(MyBarTaskType type) {
            this(type, null);
        }

        @Override
        public String toString() {
            return String.format("MyBarTask{%s , %s}", type.name(), ingredient);
        }
    }

    /**
     * Loops forever on the queue. It applies queued changes in batches and recomputes once per
     * batch, so a burst of edits gives one observer notification.
     */
    private class BarUpdater implements Runnable {

        @Override
        public void run() {
            // Reused across iterations; cleared after each batch and after a RuntimeException.
            final List<MyBarTask> updates = Lists.newArrayList();
            while (true) {
                try {
                    MyBarTask element = mWorkingQueue.take();

                    // RESET needs mContext from init. It is never batched, and it re-queues an
                    // UPDATE instead of recomputing here.
                    if (element.type == MyBarTaskType.RESET) {

                        synchronized (mLock) {
                            mAvailableIngredients.clear();
                            mMyBar.clear();
                            mCocktailsIngredients.clear();

                            // Without this, loadFromDB would return at once and leave the
                            // collections empty.
                            mLoaded = false;

                            loadFromDB();
                        }
                        // offer() drops the UPDATE if the queue is full; the queued tasks still
                        // trigger a recompute.
                        mWorkingQueue.offer(new MyBarTask(MyBarTaskType.UPDATE));

                        continue;
                    }
                    // UPDATE tasks are not stored in the batch, but reaching this point still
                    // leads to the recompute below.
                    addIf(updates, element);

                    // drain the queued updates so they are applied in one pass
                    while ((element = mWorkingQueue.peek()) != null) {
                        // Draining stops at a RESET. In the queue ADD a, REMOVE b, RESET, ADD c,
                        // the first two are applied with one recompute, and the RESET is taken on
                        // the next pass.
                        if (isUpdate(element)) {
                            element = mWorkingQueue.poll();
                            addIf(updates, element);
                        } else {
                            break;
                        }
                    }

                    // Applied in queue order, so ADD x followed by REMOVE x leaves x out.
                    synchronized (mLock) {
                        for (MyBarTask myBarTask : updates) {
                            switch (myBarTask.type) {
                                case REMOVE :
                                    mAvailableIngredients.remove(myBarTask.ingredient);
                                    break;
                                case ADD :
                                    mAvailableIngredients.add(myBarTask.ingredient);
                                    break;
                                case UPDATE :
                                default :
                                    break;
                            }
                        }
                        updates.clear();
                        updateMyBar();
                    }

                } catch (InterruptedException e) {
                    CFLog.e(TAG, "Error occured", e);
                    break;
                } catch (RuntimeException e) {
                    CFLog.e(TAG, "Error occured", e);
                    updates.clear();
                }
            }
        }

        /**
         * Only ADD and REMOVE change the ingredient set.
         */
        private void addIf(List<MyBarTask> updates, MyBarTask element) {
            if (element.type == MyBarTaskType.ADD || element.type == MyBarTaskType.REMOVE) {
                updates.add(element);
            }
        }

        /**
         * True for every task type except RESET, which ends the drain loop.
         */
        private boolean isUpdate(MyBarTask element) {
            return element.type == MyBarTaskType.ADD || element.type == MyBarTaskType.REMOVE || element.type == MyBarTaskType.UPDATE;
        }

    }

    /**
     * Empties the stocked and makeable sets but keeps the recipe map and the database rows until
     * persist. The queued UPDATE then recomputes the counts.
     */
    public void clear() {
        synchronized (mLock) {
            mAvailableIngredients.clear();
            mMyBar.clear();
        }

        this.mWorkingQueue.offer(new MyBarTask(MyBarTaskType.UPDATE));
        setChanged();
        notifyObservers(mCabinetKey);
    }

}
