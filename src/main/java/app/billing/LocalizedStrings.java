/*
 * Turns UI words into text for the active language by appending the language code to a key and
 * looking it up in the dictionary map held by AppDataStore's shared instance. Each getter follows
 * the same path: it rejects empty input, builds a key of the form word:lang through
 * getLocalizedString, fetches the DictionaryEntry, and reads a grammatical form from its
 * parsedWords. When the entry or the form is missing, the getter falls back to the input word, or
 * to a tag key in getStrengthLabel. Some getters pick a plural form when the amount is above 1,
 * and two of them fill a {0} placeholder. registerTranslations puts bundled entries for the it-IT,
 * es-ES, de-DE and en-US suffixes into that same map, so these lookups can only return
 * translations for keys already stored there.
 */
package app.billing;

import android.text.TextUtils;
import app.model.DictionaryEntry;
import common.util.text.format.StringFormatter;

/**
 * Has no fields other than the static instance. Every result therefore depends only on the
 * arguments, AppDataStore.currentLanguage and the dictionaryEntries map of AppDataStore's shared
 * instance, and two separate instances would give identical answers.
 */
public class LocalizedStrings {
    /**
     * Set lazily by getInstance on first use. Because it is public and not final, assigning null
     * to it elsewhere makes the next getInstance call build a new object; with no per-object
     * state, that changes no lookup result.
     */
    public static LocalizedStrings instance = null;

    /**
     * Returns the shared object and creates it on the first call. Callers can hold the returned
     * reference or call this each time with the same effect.
     */
    public static LocalizedStrings getInstance() {
        // A null check, rather than an initializer on the field, means the object is only
        // constructed once some code first asks for it.
        if (instance == null)
            instance = new LocalizedStrings();
        // Every later call skips construction and returns the stored reference unchanged.
        return instance;
    }

    /**
     * Builds the dictionary key for a word in the active language. Despite its name it performs no
     * lookup and returns no translated text; every getter below passes its result straight to
     * dictionaryEntries.get.
     */
    public String getLocalizedString(String key){
        // The language is read on every call and nothing is cached, so a change to
        // AppDataStore.currentLanguage applies from the next lookup.
        String lang = AppDataStore.currentLanguage;
        // The key is the word, a colon, then the language. For example, key ui_no_thanks with
        // language en-US gives ui_no_thanks:en-US, the same shape as every key stored by
        // registerTranslations. A lookup only matches when currentLanguage holds exactly the
        // suffix the entries were stored under.
        String formattedKey = StringFormatter.concat(key, ":").append(lang).toString();
        // The word is used exactly as given, with no trimming or case folding, so two spellings
        // that differ only in case build two different keys.
        return formattedKey;
    }

    /**
     * Returns the NominativeSingular form of a word in the current language. Null or empty input
     * gives an empty string. A word with no entry, or an entry without that form, comes back
     * unchanged, so the result is never null.
     */
    public String getSingular(String str){
        // TextUtils.isEmpty treats both null and zero-length strings as empty, which keeps a null
        // word from reaching getLocalizedString.
        if(TextUtils.isEmpty(str))
            return "";

        // The composite key depends on the current language at this moment, so the same word can
        // resolve differently before and after a language change.
        String key = getLocalizedString(str);
        // Looks up the composite key in the dictionary of AppDataStore's shared instance; the null
        // branch below covers a key that is not stored.
        DictionaryEntry dictionaryEntry = AppDataStore.getInstance().dictionaryEntries.get(key);
        // check if the word is really in dictionary
        if (dictionaryEntry == null){
            // Logs the untranslated word behind a fixed marker. getPlural, getFormatted and
            // getCountLabel log misses with the same marker, so missing translations can be found
            // by it; getStrengthLabel does not log.
            StringFormatter.log("+_+_+_ ", str);
            // Falls back to the input word itself, so the caller gets the raw key text rather than
            // an empty string.
            return str;
        }
        // Only the NominativeSingular form is read. Other grammar types in the entry, such as the
        // Normal values in some es-ES entries added by registerTranslations, are ignored here.
        String value = dictionaryEntry.parsedWords.get("NominativeSingular");
        // An entry that exists but lacks the singular form also falls back to the input word,
        // keeping the result non-null.
        if (value == null)
            value = str;

        return value;
    }

    /**
     * Chooses the singular or plural form of a word for a numeric amount. The amount is a double,
     * so fractional quantities are accepted. The null, empty and missing-entry fallbacks are the
     * same as in getSingular.
     */
    public String getPlural(String word, double value){
        // The empty check comes before the amount is looked at, so an empty word gives an empty
        // string for any amount.
        if(TextUtils.isEmpty(word))
            return "";

        // The key is built exactly as in getSingular; the amount plays no part in which entry is
        // fetched, only in which form is read from it.
        String key = getLocalizedString(word);
        // The same entry serves both forms; singular and plural are separate grammarType names
        // inside one entry's parsedWords, not separate dictionary keys.
        DictionaryEntry dictionaryEntry = AppDataStore.getInstance().dictionaryEntries.get(key);
        // check if the word is really in dictionary
        if (dictionaryEntry == null){
            // Uses the same log marker as getSingular; only the word is logged, not the amount.
            StringFormatter.log("+_+_+_ ", word);
            // An untranslated word is returned unchanged with no pluralisation applied, whatever
            // the amount.
            return word;
        }
        // Holds the chosen form. It can still be null after the branch below until the final
        // fallback replaces it.
        String value2;
        // Only amounts strictly greater than 1 take the plural. For example, 1.5 and 2 read
        // NominativePlural, while exactly 1, 0.5, 0 and negative amounts all read
        // NominativeSingular.
        if (value > 1) {
            // None of the entries stored by registerTranslations carry a NominativePlural form, so
            // for those keys this read gives null and the singular fallback on the next line is
            // used.
            value2 = dictionaryEntry.parsedWords.get("NominativePlural");
            // Falling back to the singular before the raw word means an entry with only a singular
            // form still gives translated text for amounts above 1.
            if (value2 == null)
                value2 = dictionaryEntry.parsedWords.get("NominativeSingular");
        } else{
            // Amounts of 1 or less never consult the plural form, even when the singular is
            // missing and a plural exists; that case ends with the raw word.
            value2 = dictionaryEntry.parsedWords.get("NominativeSingular");
        }

        // Reached when neither form was found. The input word is the last resort, so the result is
        // never null.
        if (value2 == null)
            value2 = word;

        return value2;
    }

    /**
     * Turns a strength name into display text. Five exact English names map to web_tag_strength_
     * tag keys, and any other input is used as its own key. Unlike the other getters, it does not
     * log a miss, and its fallback is the tag key rather than the input.
     */
    public String getStrengthLabel(String str){
        // Null and empty input return an empty string before the switch, which matters because
        // switching on a null String throws NullPointerException.
        if(TextUtils.isEmpty(str))
            return "";

        // The initial null never survives: the default branch assigns a key for every value the
        // named cases do not match.
        String key = null;
        // A String switch compares with equals, so matching is exact and case-sensitive. Light
        // matches, but light or Light with a trailing space falls through to default.
        switch (str){
            case "Non-alcoholic":
                key = "web_tag_strength_nonalcoholic";
                break;
            case "Light":
                key = "web_tag_strength_light";
                break;
            case "Medium":
                key = "web_tag_strength_medium";
                break;
            case "Strong":
                key = "web_tag_strength_strong";
                break;
            // The two-word name maps to web_tag_strength_extreme; the tag key does not repeat the
            // word Strong, unlike the other four, which mirror their names.
            case "Extreme Strong":
                key = "web_tag_strength_extreme";
                break;
            // Unmatched names pass through as their own key. A value that is already a full tag
            // key can therefore be resolved too, since it is looked up unchanged.
            default:
                key = str;
                break;
        }

        // without a translation the tag key itself is returned
        String localizedKey = getLocalizedString(key);
        // The tag key, not the original name, is combined with the language. For example, Medium
        // under de-DE looks up web_tag_strength_medium:de-DE.
        DictionaryEntry dictionaryEntry = AppDataStore.getInstance().dictionaryEntries.get(localizedKey);
        // With no entry, the tag key is returned. A missing translation for Medium shows
        // web_tag_strength_medium rather than Medium, while an unmatched name comes back unchanged
        // because its key equals the input.
        if (dictionaryEntry == null){
            return key;
        }
        // Strength labels read only the singular form, since there is no count from which to
        // choose a plural.
        String value = dictionaryEntry.parsedWords.get("NominativeSingular");
        // An entry that lacks a singular form also falls back to the tag key, so this method never
        // returns null.
        if (value == null)
            value = key;

        return value;
    }

    /*
     * replaces the "{0}" placeholder of the translation with the given text
     */
    public String getFormatted(String word, String s1){
        // Null or empty word returns an empty string before s1 is looked at, so s1 may be anything
        // in that case.
        if(TextUtils.isEmpty(word))
            return "";

        // The key is built from word alone; s1 is only used after a translation has been found.
        String key = getLocalizedString(word);
        DictionaryEntry dictionaryEntry = AppDataStore.getInstance().dictionaryEntries.get(key);
        // check if the word is really in dictionary
        if (dictionaryEntry == null){
            // An untranslated word is logged and returned as is, without inserting s1, so the
            // caller sees the bare key text.
            StringFormatter.log("+_+_+_ ", word);
            return word;
        }
        // The template text is taken from the singular form; there is no plural choice in this
        // method.
        String value = dictionaryEntry.parsedWords.get("NominativeSingular");
        // A missing singular form returns the word without substitution. Otherwise String.replace
        // swaps every occurrence of {0}, not just the first, and throws NullPointerException if s1
        // is null. Only {0} is handled, so any other brace placeholder stays as written.
        if (value == null)
            value = word;
        else
            value = value.replace("{0}", s1);

        return value;
    }

    /**
     * Chooses singular or plural text for an integer count and writes that count into the {0}
     * placeholder. It combines getPlural's choice of form with getFormatted's substitution, and
     * keeps the same empty-input and missing-entry fallbacks.
     */
    public String getCountLabel(String word, int value){
        // An empty word gives an empty string whatever the count.
        if(TextUtils.isEmpty(word))
            return "";

        String key = getLocalizedString(word);
        // The fetched entry depends only on the word and the current language; the count decides
        // the form and the inserted number.
        DictionaryEntry dictionaryEntry = AppDataStore.getInstance().dictionaryEntries.get(key);

        // check if the word is really in dictionary
        if (dictionaryEntry == null){
            // Missing entries are logged with the shared marker, and the word is returned without
            // the count.
            StringFormatter.log("+_+_+_ ", word);
            return word;
        }
        String value2;
        // Counts of 2 and above take the plural. Counts of 1, 0 and below take the singular, the
        // same threshold as getPlural applied to an int.
        if (value > 1) {
            value2 = dictionaryEntry.parsedWords.get("NominativePlural");
            // Falls back to the singular when the entry has no plural form. That is the case for
            // every entry stored by registerTranslations, so their counts above 1 still show
            // singular text.
            if (value2 == null)
                value2 = dictionaryEntry.parsedWords.get("NominativeSingular");
        } else{
            // Counts of 1 or less never read the plural, even when only a plural form is stored;
            // that case ends with the raw word.
            value2 = dictionaryEntry.parsedWords.get("NominativeSingular");
        }

        // The fallback word is returned without the count. Otherwise every {0} becomes the decimal
        // count: for example, a plural form reading {0} cocktails with value 3 gives 3 cocktails.
        // Text with no {0}, which includes every entry from registerTranslations, is returned
        // unchanged.
        if (value2 == null)
            value2 = word;
        else
            value2 = value2.replace("{0}", String.valueOf(value));

        return value2;
    }

    // registers the bundled UI translations in the dictionary
    public void registerTranslations(){
        // Registers entries through one nested expression. The innermost call receives
        // AppDataStore's shared dictionaryEntries map, and each call's result supplies its
        // dictionaryEntries to the enclosing call as the third argument, with the same key
        // repeated as the fourth. Java evaluates arguments before making a call, so the innermost
        // call runs first and registration proceeds from the last listed key outward to this first
        // one. The expression ends with a direct put of the it-IT rating-prompt entry. Each JSON
        // value is a list of grammarType/value pairs, and only NominativeSingular, plus Normal in
        // two es-ES entries, appears among them.
        StringFormatter.register("ui_glad_to_hear:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Felice di saperlo!\"}]",
                StringFormatter.register("ui_send_suggestion:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Facci sapere e tuoi suggerimenti e idee in modo da migliorare l'app.\"}]",
                StringFormatter.register("ui_sorry_to_hear:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Ci dispiace!\"}]",
                StringFormatter.register("ui_feedback_sent:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Valutazione inviata!\\n Grazie! :)\"}]",
                StringFormatter.register("ui_send_feedback:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Invia feedback\"}]",
                StringFormatter.register("ui_suggestions:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Consigli/Idee\"}]",
                StringFormatter.register("ui_no_thanks:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"No, grazie\"}]",
                StringFormatter.register("ui_rate_in_google_play:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Valuta su Google Play\"}]",
                StringFormatter.register("ui_pick_rating:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Inserire un voto\"}]",
                StringFormatter.register("ui_how_do_you_like_the_app:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Quanto ti piace la nostra applicazione?\"}]",
                StringFormatter.register("ui_ask_to_rate_in_google_play:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"¿Calificaría nuestra aplicación en la Play Store?\"}]",
                StringFormatter.register("ui_glad_to_hear:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"¡Me alegra oír eso!\"}]",
                StringFormatter.register("ui_send_suggestion:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"¡Háganos saber sus sugerencias e ideas para que podamos mejorar la aplicación!\"}]",
                StringFormatter.register("ui_sorry_to_hear:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"¡Siento oírlo!\"}]",
                StringFormatter.register("ui_feedback_sent:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"¡Reseña enviada! ¡Gracias! :)\"}]",
                StringFormatter.register("ui_send_feedback:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Enviar comentarios\"}]",
                StringFormatter.register("ui_suggestions:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Sugerencias/Ideas\"}]",
                StringFormatter.register("ui_no_thanks:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"No, gracias\"}]",
                StringFormatter.register("ui_rate_in_google_play:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Puntuación en Google Play\"}]",
                StringFormatter.register("ui_pick_rating:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Por favor, elija una calificación\"}]",
                StringFormatter.register("ui_how_do_you_like_the_app:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"¿Qué te parece nuestra aplicación?\"}]",
                StringFormatter.register("ui_ask_to_rate_in_google_play:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Würdest du unsere App im Google Play bewerten?\"}]",
                StringFormatter.register("ui_glad_to_hear:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Schön, das zu hören!\"}]",
                StringFormatter.register("ui_send_suggestion:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Lasst uns eure Vorschläge und Ideen wissen, damit wir die App verbessern können!\"}]",
                StringFormatter.register("ui_sorry_to_hear:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Tut mir leid, das zu hören!\"}]",
                StringFormatter.register("ui_feedback_sent:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Feedback gesendet!\\nVielen Dank! :)\"}]",
                StringFormatter.register("ui_send_feedback:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Feedback senden\"}]",
                StringFormatter.register("ui_suggestions:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Vorschläge/Ideen\"}]",
                StringFormatter.register("ui_no_thanks:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Nein, danke, danke\"}]",
                StringFormatter.register("ui_rate_in_google_play:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Bewertung in Google Play\"}]",
                StringFormatter.register("ui_pick_rating:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Bitte wählen Sie eine Bewertung aus\"}]",
                StringFormatter.register("ui_how_do_you_like_the_app:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Wie gefällt Ihnen unsere App?\"}]",
                StringFormatter.register("ui_ask_to_rate_in_google_play:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Would you rate our app in Google Play?\"}]",
                StringFormatter.register("ui_glad_to_hear:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Glad to hear that!\"}]",
                StringFormatter.register("ui_send_suggestion:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Let us know your suggestions and ideas so we can improve the app!\"}]",
                StringFormatter.register("ui_sorry_to_hear:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Sorry to hear!\"}]",
                StringFormatter.register("ui_feedback_sent:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Feedback sent!\\nThank you! :)\"}]",
                StringFormatter.register("ui_send_feedback:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Send Feedback\"}]",
                StringFormatter.register("ui_suggestions:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Suggestions/Ideas\"}]",
                StringFormatter.register("ui_no_thanks:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"No, thanks\"}]",
                StringFormatter.register("ui_rate_in_google_play:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Rate in Google Play\"}]",
                StringFormatter.register("ui_pick_rating:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Please pick a rating\"}]",
                StringFormatter.register("ui_how_do_you_like_the_app:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"How do you like our app?\"}]",
                StringFormatter.register("ui_button_start_now:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Inizia adesso\"}]",
                StringFormatter.register("ui_button_start_now:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Comience ahora\"}]",
                StringFormatter.register("ui_button_start_now:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Jetzt starten\"}]",
                StringFormatter.register("ui_button_start_now:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Start now\"}]",
                StringFormatter.register("ui_new_conboarding_6:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Con Cocktail Flow Premium puoi sbloccare 300+ nuove ricette, la possibilità di aggiungere appunti a qualsiasi cocktail e iniziare a salvare le ricette dei tuoi drink nell'app!\\n\\n Se hai acquistato un qualsiasi pacchetto cocktail in passato, sei idoneo per sbloccare i cocktail Premium – controlla la finestra Maggiori informazioni\"}]",
                StringFormatter.register("ui_new_conboarding_12:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Speriamo ti piaccia questa ultima versione\"}]",
                StringFormatter.register("ui_new_conboarding_10:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Da l'accesso a tutti i suggerimenti che abbiamo su come realizzare i migliori cocktail ai continui aggiornamenti di funzionalità vecchie e nuove. Miglioriamo Cocktail Flow ogni giorno e Premium ti garantisce la migliore esperienza\"}]",
                StringFormatter.register("ui_new_conboarding_11:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Inizia ad esplorare Cocktail Flow\"}]",
                StringFormatter.register("ui_new_conboarding_2:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Dì ciao a un nuovo Cocktail Flow! \\n\\nFin dagli albori, abbiamo riunito le ricette di drink splendidamente presentati di Cocktail Flow con una guida personalizzata per ogni fase della preparazione. \\n\\nOra abbiamo aggiornato l'app con contenuti premium accuratamente selezionati e caratteristiche per rendere Cocktail Flow migliore ogni giorno. \\n\\nQuesta versione tutta nuova è stata ripensata da zero con funzionalità che ti piaceranno, che tu sia un barista alle prime armi o un miscelatore esperto.\"}]",
                StringFormatter.register("ui_new_conboarding_7:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Presentazione della sincronizzazione multidispositivo\"}]",
                StringFormatter.register("ui_new_conboarding_5:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktail Flow versione Premium\"}]",
                StringFormatter.register("ui_new_conboarding_1:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktail Flow è migliorata!\"}]",
                StringFormatter.register("ui_new_conboarding_4:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"L'equilibrio della nostra Libreria di Cocktail si è allontanato dalla cosa più importante che Cocktail Flow può fare: includere ricette di cocktail accuratamente selezionate e verificate con una guida personalizzata e belle immagini. Abbiamo esaminato la nostra intera Libreria e aggiunto cocktail con passaggi di preparazione precisi, riferimenti alle fonti e suggerimenti aggiuntivi che potrebbero rendere la tua bevanda ancora più speciale.\"}]",
                StringFormatter.register("ui_new_conboarding_8:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Dopo l'iscrizione, potrai sicronizzare le tue ricette preferite con gli ingredienti nel tuo Bar\"}]",
                StringFormatter.register("ui_new_conboarding_3:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Revisione della Libreria dei Cocktail\"}]",
                StringFormatter.register("ui_new_conboarding_9:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"… e molto altro\"}]",
                StringFormatter.register("ui_new_conboarding_9:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"… Y muchos más.\"}]",
                StringFormatter.register("ui_new_conboarding_8:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Después de iniciar sesión en la aplicación, ya puedes sincronizar tus cócteles favoritos y los ingredientes de tu My Bar.\"}]",
                StringFormatter.register("ui_new_conboarding_7:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Presentamos: Sincronización multidispositivo\"}]",
                StringFormatter.register("ui_new_conboarding_6:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Con Cocktail Flow Premium puedes desbloquear más de 300+ cócteles nuevos, la posibilidad de añadir tus propias notas a cualquier cóctel y de empezar a crear tus propios cócteles en la aplicación! \\n\\nSi compraste cualquier paquete de cócteles en el pasado, eres elegible para desbloquear los cócteles Premium - consulta la pestaña Más para más información\"}]",
                StringFormatter.register("ui_new_conboarding_5:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktail Flow Premium\"}]",
                StringFormatter.register("ui_new_conboarding_4:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"El equilibrio de nuestra biblioteca de cócteles se ha alejado de lo más importante que puede hacer Cocktail Flow: incluir recetas de cócteles cuidadosamente seleccionadas y verificadas con orientación personalizada e imágenes hermosas. Revisamos toda nuestra biblioteca y añadimos cócteles con pasos de preparación precisos, referencia a la fuente y consejos adicionales que pueden hacer que tu bebida sea aún más especial.\"}]",
                StringFormatter.register("ui_new_conboarding_3:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Revisión de la biblioteca de cócteles\"}]",
                StringFormatter.register("ui_new_conboarding_2:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Desde el principio, abrazamos las hermosas recetas de bebidas de Cocktail Flow con guía personalizada en cada paso del camino. \\n\\nAhora hemos infundido a la aplicación con contenido y características de primera calidad cuidadosamente seleccionados para hacer que Cocktail Flow sea mejor cada día.\\n\\n Esta nueva versión ha sido repensada desde cero con características que te encantarán, ya seas un barman novato o un mixólogo profesional.\"}]",
                StringFormatter.register("ui_new_conboarding_12:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Esperamos que le guste esta última versión\"}]",
                StringFormatter.register("ui_new_conboarding_11:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Empieza a explorar Cocktail Flow\"}]",
                StringFormatter.register("ui_new_conboarding_10:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Como el acceso a todos los consejos que tenemos sobre cómo hacer los mejores cócteles a las actualizaciones continuas de las características antiguas y nuevas. Estamos haciendo que Cocktail Flow sea cada día mejor, y Premium le garantiza la mejor experiencia.\"}]",
                StringFormatter.register("ui_new_conboarding_1:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"El flujo de cócteles es mejor!\"}]",
                StringFormatter.register("ui_new_conboarding_9:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"... Und vieles mehr\"}]",
                StringFormatter.register("ui_new_conboarding_8:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Nachdem Sie sich bei der App angemeldet haben, können Sie nun Ihre Lieblingscocktails und Ihre My Bar Zutaten synchronisieren.\"}]",
                StringFormatter.register("ui_new_conboarding_7:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Einführung der Synchronisierung von mehreren Geräten\"}]",
                StringFormatter.register("ui_new_conboarding_6:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Mit Cocktail Flow Premium können Sie mehr als 300+ neue Cocktails freischalten, Ihre eigenen Notizen zu jedem Cocktail hinzufügen und mit der Erstellung Ihrer eigenen Cocktails in der App beginnen!\\n\\nWenn Sie in der Vergangenheit ein Cocktailpaket gekauft haben, sind Sie berechtigt, die Premium Cocktails freizuschalten - siehe Registerkarte Mehr für Informationen.\"}]",
                StringFormatter.register("ui_new_conboarding_5:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktail Flow Premium\"}]",
                StringFormatter.register("ui_new_conboarding_4:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Das Gleichgewicht unserer Cocktail-Bibliothek hat sich davon agbewandt, die wichtigste Aufgabe von Cocktail Flow zu erfüllen – bedacht ausgewählte und überprüfte Cocktail-Rezepte mit personalisierten Anleitungen und wunderschönen Bildern zu bieten. Wir haben unsere komplette Bibliothek überarbeitet und Cocktails mit detaillierten Zubereitungsschritten, Quellennachweisen und zusätzlichen Tipps, mit denen Sie Ihrem Drink das besondere Etwas verleihen können, hinzugefügt.\"}]",
                StringFormatter.register("ui_new_conboarding_3:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Überarbeitung der Cocktail-Bibliothek\"}]",
                StringFormatter.register("ui_new_conboarding_2:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Begrüßen Sie einen neuen Cocktail Flow!\\n\\nVon Anfang an haben wir die wunderschön präsentierten Getränke-Rezepte von Cocktail Flow mit persönlicher Anleitung für jeden Schritt auf dem Weg dorthin begrüßt. \\n\\nJetzt haben wir die App mit sorgfältig ausgewählten Premium-Inhalten und Funktionen ausgestattet, um den Cocktail Flow jeden Tag besser zu machen. \\n\\nDiese brandneue Version wurde von Grund auf neu entwickelt und mit Funktionen versehen, die Sie lieben werden, egal ob Sie gerade als Barkeeper einsteigen oder Profi sind.\"}]",
                StringFormatter.register("ui_new_conboarding_12:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Wir hoffen, dass Sie diese neueste Version lieben werden.\"}]",
                StringFormatter.register("ui_new_conboarding_11:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Beginnen Sie mit der Erkundung von Cocktail Flow\"}]",
                StringFormatter.register("ui_new_conboarding_10:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Wie z.B. Zugang zu allen Tipps, die wir haben, wie man die besten Cocktails herstellt, um ständig Updates alter und neuer Funktionen zu erhalten. Wir machen Cocktail Flow jeden Tag besser, und Premium garantiert Ihnen das beste Erlebnis.\"}]",
                StringFormatter.register("ui_new_conboarding_1:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktail Flow wurde verbessert!\"}]",
                StringFormatter.register("ui_new_conboarding_9:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"... And Many More\"}]",
                StringFormatter.register("ui_new_conboarding_8:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"After you sign in to the app, you can now sync your favourite cocktails and your My Bar ingredients\"}]",
                StringFormatter.register("ui_new_conboarding_7:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Introducing multi-device syncing\"}]",
                StringFormatter.register("ui_new_conboarding_6:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"With Cocktail Flow Premium you can unlock 300+ new cocktails, the ability to add your own notes to any cocktail and to start creating your own cocktails in the app!\\n\\nIf you purchased any cocktail package in the past, you are eligible to unlock the Premium Cocktails - check the More tab for info\"}]",
                StringFormatter.register("ui_new_conboarding_5:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktail Flow Premium\"}]",
                StringFormatter.register("ui_new_conboarding_4:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"The balance of our cocktail library shifted away from the most important thing Cocktail Flow can do - include carefully chosen and verified cocktail recipes with personalized guidance and beautiful imagery. We reviewed our complete library and added cocktails with precise preparation steps, reference to the source and additional tips that could make your drink even more special.\"}]",
                StringFormatter.register("ui_new_conboarding_3:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktail Library Overhaul\"}]",
                StringFormatter.register("ui_new_conboarding_2:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Say Hello to a new Cocktail Flow!\\n\\nFrom the get-go, we embraced Cocktail Flow’s beautifully presented drink recipes with personalized guidance every step of the way.\\n\\nNow we've infused the app with carefully selected premium content and features to make Cocktail Flow better every day. \\n\\n This all-new version has been rethought from the ground up with features you’ll love whether you’re a novice bartender or a professional mixologist.\"}]",
                StringFormatter.register("ui_new_conboarding_12:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"We hope you will love this latest version\"}]",
                StringFormatter.register("ui_new_conboarding_11:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Start exploring Cocktail Flow\"}]",
                StringFormatter.register("ui_new_conboarding_10:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Such as access to all the tips we have on how to make the best cocktails to continuous updates of old and new features. We are making Cocktail Flow Better every day, and Premium guarantees you get the best experience\"}]",
                StringFormatter.register("ui_new_conboarding_1:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktail Flow Got Better!\"}]",
                StringFormatter.register("ui_tabbar_cocktails:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"cocktail\"}]",
                StringFormatter.register("ui_tabbar_assistant:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Assistente\"}]",
                StringFormatter.register("ui_tabbar_more:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Impostazioni\"}]",
                StringFormatter.register("ui_tabbar_discover:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Scopri\"}]",
                StringFormatter.register("ui_tabbar_cocktails:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cócteles\"}]",
                StringFormatter.register("ui_tabbar_assistant:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Asistente\"}]",
                StringFormatter.register("ui_tabbar_more:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Configuración\"},{\"grammarType\":\"Normal\",\"value\":\"Configuración\"}]",
                StringFormatter.register("ui_tabbar_discover:es-ES",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Descubrir\"},{\"grammarType\":\"Normal\",\"value\":\"Descubrir\"}]",
                StringFormatter.register("ui_tabbar_more:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Einstellungen\"}]",
                StringFormatter.register("ui_tabbar_discover:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Entdecken\"}]",
                StringFormatter.register("ui_tabbar_cocktails:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktails\"}]",
                StringFormatter.register("ui_tabbar_assistant:de-DE",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Assistent\"}]",
                StringFormatter.register("ui_tabbar_more:en-US", "[{\"grammarType\":\"NominativeSingular\",\"value\":\"More\"}]",
                StringFormatter.register("ui_tabbar_discover:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Discover\"}]",
                StringFormatter.register("ui_tabbar_cocktails:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Cocktails\"}]",
                StringFormatter.register("ui_tabbar_assistant:en-US",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Assistant\"}]", AppDataStore.getInstance().dictionaryEntries,
                "ui_tabbar_assistant:en-US").dictionaryEntries, "ui_tabbar_cocktails:en-US").dictionaryEntries, "ui_tabbar_discover:en-US").dictionaryEntries,
                "ui_tabbar_more:en-US").dictionaryEntries, "ui_tabbar_assistant:de-DE").dictionaryEntries, "ui_tabbar_cocktails:de-DE").dictionaryEntries,
                "ui_tabbar_discover:de-DE").dictionaryEntries, "ui_tabbar_more:de-DE").dictionaryEntries, "ui_tabbar_discover:es-ES").dictionaryEntries,
                "ui_tabbar_more:es-ES").dictionaryEntries, "ui_tabbar_assistant:es-ES").dictionaryEntries, "ui_tabbar_cocktails:es-ES").dictionaryEntries,
                "ui_tabbar_discover:it-IT").dictionaryEntries, "ui_tabbar_more:it-IT").dictionaryEntries, "ui_tabbar_assistant:it-IT").dictionaryEntries,
                "ui_tabbar_cocktails:it-IT").dictionaryEntries, "ui_new_conboarding_1:en-US").dictionaryEntries, "ui_new_conboarding_10:en-US").dictionaryEntries,
                "ui_new_conboarding_11:en-US").dictionaryEntries, "ui_new_conboarding_12:en-US").dictionaryEntries, "ui_new_conboarding_2:en-US").dictionaryEntries,
                "ui_new_conboarding_3:en-US").dictionaryEntries, "ui_new_conboarding_4:en-US").dictionaryEntries, "ui_new_conboarding_5:en-US").dictionaryEntries,
                "ui_new_conboarding_6:en-US").dictionaryEntries, "ui_new_conboarding_7:en-US").dictionaryEntries, "ui_new_conboarding_8:en-US").dictionaryEntries,
                "ui_new_conboarding_9:en-US").dictionaryEntries, "ui_new_conboarding_1:de-DE").dictionaryEntries, "ui_new_conboarding_10:de-DE").dictionaryEntries,
                "ui_new_conboarding_11:de-DE").dictionaryEntries, "ui_new_conboarding_12:de-DE").dictionaryEntries, "ui_new_conboarding_2:de-DE").dictionaryEntries,
                "ui_new_conboarding_3:de-DE").dictionaryEntries, "ui_new_conboarding_4:de-DE").dictionaryEntries, "ui_new_conboarding_5:de-DE").dictionaryEntries,
                "ui_new_conboarding_6:de-DE").dictionaryEntries, "ui_new_conboarding_7:de-DE").dictionaryEntries, "ui_new_conboarding_8:de-DE").dictionaryEntries,
                "ui_new_conboarding_9:de-DE").dictionaryEntries, "ui_new_conboarding_1:es-ES").dictionaryEntries, "ui_new_conboarding_10:es-ES").dictionaryEntries,
                "ui_new_conboarding_11:es-ES").dictionaryEntries, "ui_new_conboarding_12:es-ES").dictionaryEntries, "ui_new_conboarding_2:es-ES").dictionaryEntries,
                "ui_new_conboarding_3:es-ES").dictionaryEntries, "ui_new_conboarding_4:es-ES").dictionaryEntries, "ui_new_conboarding_5:es-ES").dictionaryEntries,
                "ui_new_conboarding_6:es-ES").dictionaryEntries, "ui_new_conboarding_7:es-ES").dictionaryEntries, "ui_new_conboarding_8:es-ES").dictionaryEntries,
                "ui_new_conboarding_9:es-ES").dictionaryEntries, "ui_new_conboarding_9:it-IT").dictionaryEntries, "ui_new_conboarding_3:it-IT").dictionaryEntries,
                "ui_new_conboarding_8:it-IT").dictionaryEntries, "ui_new_conboarding_4:it-IT").dictionaryEntries, "ui_new_conboarding_1:it-IT").dictionaryEntries,
                "ui_new_conboarding_5:it-IT").dictionaryEntries, "ui_new_conboarding_7:it-IT").dictionaryEntries, "ui_new_conboarding_2:it-IT").dictionaryEntries,
                "ui_new_conboarding_11:it-IT").dictionaryEntries, "ui_new_conboarding_10:it-IT").dictionaryEntries, "ui_new_conboarding_12:it-IT").dictionaryEntries,
                "ui_new_conboarding_6:it-IT").dictionaryEntries, "ui_button_start_now:en-US").dictionaryEntries, "ui_button_start_now:de-DE").dictionaryEntries,
                "ui_button_start_now:es-ES").dictionaryEntries, "ui_button_start_now:it-IT").dictionaryEntries, "ui_how_do_you_like_the_app:en-US").dictionaryEntries,
                "ui_pick_rating:en-US").dictionaryEntries, "ui_rate_in_google_play:en-US").dictionaryEntries, "ui_no_thanks:en-US").dictionaryEntries,
                "ui_suggestions:en-US").dictionaryEntries, "ui_send_feedback:en-US").dictionaryEntries, "ui_feedback_sent:en-US").dictionaryEntries,
                "ui_sorry_to_hear:en-US").dictionaryEntries, "ui_send_suggestion:en-US").dictionaryEntries, "ui_glad_to_hear:en-US").dictionaryEntries,
                "ui_ask_to_rate_in_google_play:en-US").dictionaryEntries, "ui_how_do_you_like_the_app:de-DE").dictionaryEntries, "ui_pick_rating:de-DE").dictionaryEntries,
                "ui_rate_in_google_play:de-DE").dictionaryEntries, "ui_no_thanks:de-DE").dictionaryEntries, "ui_suggestions:de-DE").dictionaryEntries,
                "ui_send_feedback:de-DE").dictionaryEntries, "ui_feedback_sent:de-DE").dictionaryEntries, "ui_sorry_to_hear:de-DE").dictionaryEntries,
                "ui_send_suggestion:de-DE").dictionaryEntries, "ui_glad_to_hear:de-DE").dictionaryEntries, "ui_ask_to_rate_in_google_play:de-DE").dictionaryEntries,
                "ui_how_do_you_like_the_app:es-ES").dictionaryEntries, "ui_pick_rating:es-ES").dictionaryEntries, "ui_rate_in_google_play:es-ES").dictionaryEntries,
                "ui_no_thanks:es-ES").dictionaryEntries, "ui_suggestions:es-ES").dictionaryEntries, "ui_send_feedback:es-ES").dictionaryEntries,
                "ui_feedback_sent:es-ES").dictionaryEntries, "ui_sorry_to_hear:es-ES").dictionaryEntries, "ui_send_suggestion:es-ES").dictionaryEntries,
                "ui_glad_to_hear:es-ES").dictionaryEntries, "ui_ask_to_rate_in_google_play:es-ES").dictionaryEntries,
                "ui_how_do_you_like_the_app:it-IT").dictionaryEntries, "ui_pick_rating:it-IT").dictionaryEntries, "ui_rate_in_google_play:it-IT").dictionaryEntries,
                "ui_no_thanks:it-IT").dictionaryEntries, "ui_suggestions:it-IT").dictionaryEntries, "ui_send_feedback:it-IT").dictionaryEntries,
                "ui_feedback_sent:it-IT").dictionaryEntries, "ui_sorry_to_hear:it-IT").dictionaryEntries, "ui_send_suggestion:it-IT").dictionaryEntries,
                "ui_glad_to_hear:it-IT").dictionaryEntries
                .put("ui_ask_to_rate_in_google_play:it-IT",
                new DictionaryEntry("ui_ask_to_rate_in_google_play:it-IT",
                "[{\"grammarType\":\"NominativeSingular\",\"value\":\"Vorresti valutare l'app sul Play Store?\"}]"));
    }
}
