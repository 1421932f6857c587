package me.cyvanex.TARDIS.handles.voice;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.cyvanex.TARDIS.TARDIS;
import me.cyvanex.TARDIS.handles.HandlesPattern;

/**
 * The phrases that the speech recognizer may return, as Vosk's JSON grammar.
 */
public class Grammar {

    private final TARDIS plugin;

    public Grammar(TARDIS plugin) {
        this.plugin = plugin;
    }

    /**
     * @return Handles' phrases as a JSON list, with "[unk]" last for any other speech
     */
    public String getJSON() {
        String json = Stream.concat(HandlesPattern.PHRASES.values().stream(), Stream.of("[unk]"))
                .map(phrase -> "\"" + phrase + "\"")
                .collect(Collectors.joining(", ", "[", "]"));
        plugin.debug("Voice grammar: " + json);
        return json;
    }
}
