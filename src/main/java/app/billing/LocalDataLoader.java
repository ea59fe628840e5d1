/*
 * Loads the locally stored user data into memory when run. Favourites and My Bar ingredients go
 * into the shared store, and their added and removed keys go to the SyncManager singleton. Stored
 * notes and own cocktails go into the store, and added and removed note and own-cocktail records
 * go to SyncManager. A missing favourites row marks first use: one demo own cocktail with three
 * notes is then seeded before the reads, so it loads in the same run. Notes are attached to
 * cocktails last, once both are in memory.
 */
package app.billing;

import app.model.Cocktail;
import app.model.CocktailNote;
import app.model.GrammarRule;
import app.model.IngredientQuantity;
import app.cocktail.data.CocktailNoteAdded;
import org.joda.time.DateTime;
import app.cocktail.data.CocktailNoteRecord;
import app.cocktail.data.CocktailSnapshot;
import app.cocktail.data.FavouriteCocktails;
import app.cocktail.data.MyBarIngredients;
import app.cocktail.data.OwnCocktailRecord;
import java.util.ArrayList;
import java.util.List;

public class LocalDataLoader implements Runnable {

    public final AppDataStore repository;

    public LocalDataLoader(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void run() {

        FavouriteCocktails favouriteCocktails;
        MyBarIngredients myBarIngredients;

        boolean firstUse = false;

        // firstUse depends only on the favourites row. A missing My Bar row below is also created
        // empty, but on its own it does not trigger the seed.
        favouriteCocktails = repository.database.favouriteCocktailsDao().get();
        if(favouriteCocktails == null) {
            favouriteCocktails = new FavouriteCocktails();
            repository.database.favouriteCocktailsDao().insert(favouriteCocktails);
            firstUse = true;
        }

        // These are plain reference assignments, so the store and SyncManager share the
        // collections held by this favourites row object rather than copies of them.
        repository.favouriteCocktailKeys = favouriteCocktails.favouriteCocktailKeys;
        SyncManager.getInstance().favouritesAdded = favouriteCocktails.addedFavouriteCocktailKeys;
        SyncManager.getInstance().favouritesRemoved = favouriteCocktails.removedFavouriteCocktailKeys;

        new StringBuilder("FAVOURITES LOADED ").append(repository.favouriteCocktailKeys.size()).toString();

        myBarIngredients = repository.database.myBarIngredientsDao().get();
        if(myBarIngredients == null) {
            myBarIngredients = new MyBarIngredients();
            repository.database.myBarIngredientsDao().insert(myBarIngredients);
        }

        // Same sharing as for favourites: the store and SyncManager hold the My Bar row object's
        // own collections.
        repository.myBarIngredientKeys = myBarIngredients.myBarIngredientKeys;
        SyncManager.getInstance().ingredientsAdded = myBarIngredients.addedMyBarIngredientKeys;
        SyncManager.getInstance().ingredientsRemoved = myBarIngredients.removedMyBarIngredientKeys;

        new StringBuilder("MY BAR INGREDIENTS LOADED ").append(repository.myBarIngredientKeys.size()).toString();

        // On first launch, seed a demo own cocktail with sample notes
        if(firstUse) {

            // All three notes carry the demo own cocktail's key, the same key the CocktailSnapshot
            // built below uses.
            app.cocktail.data.CocktailNote sampleCocktailNote = new app.cocktail.data.CocktailNote("7f54ece7-35b5-410a-a2eb-e2b2dd222b08", "own_cocktail_215a22b8-eb49-42bc-ad26-06b2455cf028", 755438L, 755438L, "This is a sample cocktail to showcase how you can add own notes and own cocktails once you join as a Premium Member");
            app.cocktail.data.CocktailNote sampleCocktailNote2 = new app.cocktail.data.CocktailNote("c56f2a43-7072-472f-b0ca-a1ecb9ef7a6d", "own_cocktail_215a22b8-eb49-42bc-ad26-06b2455cf028", 755448L, 755448L, "As a Premium Member you can add notes to every cocktail to make sure you'll never forget the details which important to You");
            app.cocktail.data.CocktailNote sampleCocktailNote3 = new app.cocktail.data.CocktailNote("3241c178-dcf9-4065-bec2-5390d8447c25", "own_cocktail_215a22b8-eb49-42bc-ad26-06b2455cf028", 755448L, 755448L, "Have a recipe you love? You can now easily add it as your own cocktail and keep it for reference");

            // The notes are inserted before the getAll reads further down, so the seeded notes
            // reach cocktailNotes in this same run.
            repository.database.cocktailNoteDao().insert(sampleCocktailNote);
            repository.database.cocktailNoteDao().insert(sampleCocktailNote2);
            repository.database.cocktailNoteDao().insert(sampleCocktailNote3);

            // Builds four ingredient lines, each keyed by the ingredient key string and given a
            // quantity and a quantityType.
            ArrayList<IngredientQuantity> ingredientQuantities= new ArrayList<>();
            IngredientQuantity ingredientQuantity;

            ingredientQuantity = new IngredientQuantity();
            ingredientQuantity.ingredientKey = "Bacardi Superior";
            ingredientQuantity.quantity = 2.0;
            ingredientQuantity.quantityType = "quantity_oz";
            ingredientQuantities.add(ingredientQuantity);

            ingredientQuantity = new IngredientQuantity();
            ingredientQuantity.ingredientKey = "Coca Cola";
            ingredientQuantity.quantity = 3.0;
            ingredientQuantity.quantityType = "quantity_oz";
            ingredientQuantities.add(ingredientQuantity);

            ingredientQuantity = new IngredientQuantity();
            ingredientQuantity.ingredientKey = "Lime Juice";
            ingredientQuantity.quantity = 0.5;
            ingredientQuantity.quantityType = "quantity_oz";
            ingredientQuantities.add(ingredientQuantity);

            ingredientQuantity = new IngredientQuantity();
            ingredientQuantity.ingredientKey = "Ice cubes";
            ingredientQuantity.quantity = 1.0;
            ingredientQuantity.quantityType = "quantity_(piece)";
            ingredientQuantities.add(ingredientQuantity);

            ArrayList<GrammarRule> grammarRules = new ArrayList<>();
            GrammarRule grammarRule;

            // The grammarKey fields hold whole sentences here, and order runs from 1 to 3 in list
            // order.
            grammarRule = new GrammarRule();
            grammarRule.order = 1;
            grammarRule.grammarKey = "You can add your own preparation steps too";
            grammarRules.add(grammarRule);

            grammarRule = new GrammarRule();
            grammarRule.order = 2;
            grammarRule.grammarKey = "Fill up a Collins glass with ice and pour all the ingredients";
            grammarRules.add(grammarRule);

            grammarRule = new GrammarRule();
            grammarRule.order = 3;
            grammarRule.grammarKey = "Garnish with lime wedge";
            grammarRules.add(grammarRule);

            // The snapshot uses the same own_cocktail key as the three notes, the demo name, the
            // ingredient and grammar lists built above, and fixed timestamps.
            CocktailSnapshot cocktail = new CocktailSnapshot("own_cocktail_215a22b8-eb49-42bc-ad26-06b2455cf028",  "Cocktail Flow Libre (Demo)", -1, ingredientQuantities, grammarRules, 2312L, 21313L);
            // Because it is stored through ownCocktailDao, the getAll below returns it and it
            // lands in cocktails as an own cocktail.
            repository.database.ownCocktailDao().insert(cocktail);
        }

        String message;

        // Three note sources are read: the stored notes, the added records and the removed
        // records, each handled by its own loop below.
        List<app.cocktail.data.CocktailNote> cocktailNotes = repository.database.cocktailNoteDao().getAll();
        List<CocktailNoteAdded> cocktailNotesAdded = repository.database.cocktailNoteAddedDao().getAll();
        List<CocktailNoteRecord> cocktailNoteRecords = repository.database.cocktailNoteRemovedDao().getAll();

        CocktailNote cocktailNote;

        // Each row is copied into the model CocktailNote and keyed by noteKey, so a repeated
        // noteKey keeps the last row read.
        for(app.cocktail.data.CocktailNote note : cocktailNotes) {
            cocktailNote = new CocktailNote(note.noteKey, note.cocktailKey, note.createdTimestamp, note.updatedTimestamp, note.note);
            repository.cocktailNotes.put(cocktailNote.noteKey, cocktailNote);
        }

        // Added records go only to SyncManager.notesUpdated, not to cocktailNotes.
        for(CocktailNoteAdded note : cocktailNotesAdded) {
            cocktailNote = new CocktailNote(note.noteKey, note.cocktailKey, note.createdTimestamp, note.updatedTimestamp, note.note);
            SyncManager.getInstance().notesUpdated.put(cocktailNote.noteKey, cocktailNote);
        }

        // Removed records keep all their fields and are stored in notesDeleted by noteKey.
        for(CocktailNoteRecord note : cocktailNoteRecords) {
            cocktailNote = new CocktailNote(note.noteKey, note.cocktailKey, note.createdTimestamp, note.updatedTimestamp, note.note);
            SyncManager.getInstance().notesDeleted.put(cocktailNote.noteKey, cocktailNote);
        }

        new StringBuilder("COCKTAIL NOTES LOADED ").append(repository.cocktailNotes.size()).toString();

        message = "COCKTAIL NOTES ADDED LOADED " + SyncManager.getInstance().notesUpdated.size() + " " + SyncManager.getInstance().notesUpdated;
        message = "COCKTAIL NOTES REMOVED LOADED " + SyncManager.getInstance().notesDeleted.size() + " " + SyncManager.getInstance().notesDeleted;

        List<CocktailSnapshot> ownCocktails = repository.database.ownCocktailDao().getAll();
        Cocktail ownCocktail;

        // Each stored own cocktail becomes a model Cocktail flagged isOwnCocktail. dateTime is
        // built from createdTimestamp as epoch milliseconds, and the ingredient and step lists are
        // shared, not copied.
        for(CocktailSnapshot cocktail : ownCocktails) {
            ownCocktail = new Cocktail();
            ownCocktail.key = cocktail.cocktailKey;
            ownCocktail.name = cocktail.name;
            ownCocktail.alcoholPercentage = cocktail.alcoholPercentage;
            ownCocktail.dateTime = new DateTime(cocktail.createdTimestamp);
            ownCocktail.parsedIngredients = cocktail.ingredients;
            ownCocktail.parsedPreparationSteps = cocktail.preparationSteps;
            ownCocktail.isOwnCocktail = true;
            ownCocktail.createdTimestamp = cocktail.createdTimestamp;
            ownCocktail.updatedTimestamp = cocktail.updatedTimestamp;

            // Own cocktails go into the same cocktails map that the Cocktails node fills, keyed by
            // cocktailKey; whichever write comes last wins for a shared key.
            repository.cocktails.put(ownCocktail.key, ownCocktail);
        }

        List<app.cocktail.data.Cocktail> addedOwnCocktails = repository.database.ownCocktailAddedDao().getAll();

        // Added own cocktails are built the same way but go only to
        // SyncManager.ownCocktailsUpdated, not to cocktails.
        for(app.cocktail.data.Cocktail cocktail : addedOwnCocktails) {
            ownCocktail = new Cocktail();
            ownCocktail.key = cocktail.cocktailKey;
            ownCocktail.name = cocktail.name;
            ownCocktail.alcoholPercentage = cocktail.alcoholPercentage;
            ownCocktail.dateTime = new DateTime(cocktail.createdTimestamp);
            ownCocktail.parsedIngredients = cocktail.ingredients;
            ownCocktail.parsedPreparationSteps = cocktail.preparationSteps;
            ownCocktail.isOwnCocktail = true;
            ownCocktail.createdTimestamp = cocktail.createdTimestamp;
            ownCocktail.updatedTimestamp = cocktail.updatedTimestamp;

            SyncManager.getInstance().ownCocktailsUpdated.put(ownCocktail.key, ownCocktail);
        }

        List<OwnCocktailRecord> removedOwnCocktails = repository.database.ownCocktailRemovedDao().getAll();

        // Removed records also become full Cocktail objects, kept by key in ownCocktailsDeleted.
        for(OwnCocktailRecord cocktail : removedOwnCocktails) {
            ownCocktail = new Cocktail();
            ownCocktail.key = cocktail.cocktailKey;
            ownCocktail.name = cocktail.name;
            ownCocktail.alcoholPercentage = cocktail.alcoholPercentage;
            ownCocktail.dateTime = new DateTime(cocktail.createdTimestamp);
            ownCocktail.parsedIngredients = cocktail.ingredients;
            ownCocktail.parsedPreparationSteps = cocktail.preparationSteps;
            ownCocktail.isOwnCocktail = true;
            ownCocktail.createdTimestamp = cocktail.createdTimestamp;
            ownCocktail.updatedTimestamp = cocktail.updatedTimestamp;

            SyncManager.getInstance().ownCocktailsDeleted.put(ownCocktail.key, ownCocktail);
        }

        new StringBuilder("OWN COCKTAILS LOADED ").append(ownCocktails.size()).toString();

        message = "OWN COCKTAILS ADDED LOADED " + SyncManager.getInstance().ownCocktailsUpdated.size() + " " + SyncManager.getInstance().ownCocktailsUpdated;
        message = "OWN COCKTAILS REMOVED LOADED " + SyncManager.getInstance().ownCocktailsDeleted.size() + " " + SyncManager.getInstance().ownCocktailsDeleted;

        // Runs last, once notes and own cocktails are both in memory.
        repository.attachNotesToCocktails();
    }
}
