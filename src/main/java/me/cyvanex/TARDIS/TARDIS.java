/*
 * Enabling sets the static plugin field to this instance, creates the messenger and passes the
 * plug-in to KeywordEngine.init, while disabling calls KeywordEngine.shutdown. The remaining
 * methods hand out the messenger and the console sender and write debug text to the plug-in's
 * logger at info level.
 */
package me.cyvanex.TARDIS;

import me.cyvanex.TARDIS.handles.voice.KeywordEngine;
import me.cyvanex.TARDIS.messaging.TARDISMessenger;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class, which the server loads and enables.
 */
public class TARDIS extends JavaPlugin {

    public static TARDIS plugin;
    private TARDISMessenger messenger;

    @Override
    public void onEnable() {
        plugin = this;
        messenger = new TARDISMessenger();
        KeywordEngine.init(this);
    }

    @Override
    public void onDisable() {
        KeywordEngine.shutdown();
    }

    public TARDISMessenger getMessenger() {
        return messenger;
    }

    public ConsoleCommandSender getConsole() {
        return Bukkit.getConsoleSender();
    }

    public void debug(String message) {
        getLogger().info(message);
    }
}
