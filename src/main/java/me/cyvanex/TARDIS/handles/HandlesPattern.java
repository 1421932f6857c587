package me.cyvanex.TARDIS.handles;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The phrases that Handles listens for, by name. Every word must be in the speech model's dictionary.
 */
public class HandlesPattern {

    public static final Map<String, String> PHRASES = new LinkedHashMap<>();

    static {
        PHRASES.put("prefix", "handles"); // how a player addresses Handles
        PHRASES.put("home", "take me home");
        PHRASES.put("lock", "lock the door");
    }

    /**
     * Compiles a phrase as a case-insensitive pattern of whole words.
     *
     * @param name the phrase's name
     * @param anchored whether the phrase must begin the text, rather than stand anywhere in it
     * @return the compiled pattern
     */
    public static Pattern getPattern(String name, boolean anchored) {
        return Pattern.compile((anchored ? "^" : "") + "\\b" + PHRASES.get(name) + "\\b", Pattern.CASE_INSENSITIVE);
    }
}
