// Stand-in for the server's plug-in base class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    public File getDataFolder() {
        // A server names this folder after plugin.yml's name, not the class.
        return new File("plugins", getClass().getSimpleName());
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
