// Stand-in for the server's console.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
}
