// Stand-in for the Minecraft server's Bukkit API: the members the plug-in calls, and players joining and leaving.
package org.bukkit;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final ConsoleCommandSender console = new ConsoleCommandSender();
    private static final Map<UUID, Player> players = new ConcurrentHashMap<>();

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Real Bukkit has no join; this stub puts a new player with a random identifier online.
     */
    public static Player join(String name) {
        Player player = new Player(name);
        players.put(player.getUniqueId(), player);
        return player;
    }

    public static void leave(Player player) {
        players.remove(player.getUniqueId());
    }
}
