// Stand-in for an online player: prints what the player is told and the commands the player runs.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final String name;
    private final UUID uuid = UUID.randomUUID();

    public Player(String name) {
        this.name = name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("(to " + name + ") " + message);
    }

    public boolean performCommand(String command) {
        System.out.println(name + " issued server command: /" + command);
        return true;
    }
}
