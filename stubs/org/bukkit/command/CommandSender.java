// Stand-in for the server's command sender: prints what it is told.
package org.bukkit.command;

public class CommandSender {

    public void sendMessage(String message) {
        System.out.println(message);
    }
}
