package me.cyvanex.TARDIS.messaging;

import org.bukkit.command.CommandSender;

/**
 * Sends the plugin's messages to players and the console.
 */
public class TARDISMessenger {

    /**
     * Sends a message to the sender as Handles' words.
     *
     * @param sender the player or console to tell
     * @param message what Handles says
     */
    public void handlesMessage(CommandSender sender, String message) {
        sender.sendMessage("[Handles] " + message);
    }
}
