package me.cyvanex.TARDIS.handles;

import java.util.UUID;
import java.util.regex.Matcher;

import me.cyvanex.TARDIS.TARDIS;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Carries out what a player asks of Handles.
 */
public class HandlesRequest {

    private final TARDIS plugin;

    public HandlesRequest(TARDIS plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs the first request named after the prefix as the command {@code tardis <name>}, or tells
     * the player that Handles doesn't know it.
     *
     * @param uuid the unique identifier of the player who asked
     * @param request what the player said, prefix included
     */
    public void process(UUID uuid, String request) {
        Player player = Bukkit.getPlayer(uuid);
        if (player == null) {
            return;
        }
        Matcher prefix = HandlesPattern.getPattern("prefix", false).matcher(request);
        String rest = (prefix.find() ? request.substring(prefix.end()) : request).trim();
        for (String name : HandlesPattern.PHRASES.keySet()) {
            if (!name.equals("prefix") && HandlesPattern.getPattern(name, true).matcher(rest).find()) {
                player.performCommand("tardis " + name);
                return;
            }
        }
        plugin.getMessenger().handlesMessage(player, "I don't know how to \"" + rest + "\".");
    }
}
