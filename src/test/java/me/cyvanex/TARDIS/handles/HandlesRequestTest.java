/*
 * Tests HandlesRequest.process against the stub server. The plug-in is enabled once, Steve joins,
 * and standard output is captured, so each test compares what the stub player printed (the command
 * run or Handles' answer) with the expected text.
 */
package me.cyvanex.TARDIS.handles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;

import me.cyvanex.TARDIS.TARDIS;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HandlesRequestTest {

    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static Player steve;

    @BeforeAll
    static void enable() {
        new TARDIS().onEnable();
        steve = Bukkit.join("Steve");
        // Redirected after enabling and joining; autoflush puts each printed line into the buffer
        // at once.
        System.setOut(new PrintStream(out, true));
    }

    static String process(UUID uuid, String request) {
        out.reset();
        new HandlesRequest(TARDIS.plugin).process(uuid, request);
        return out.toString().trim();
    }

    @Test
    void requestAfterPrefixRunsItsCommand() {
        assertEquals("Steve issued server command: /tardis home", process(steve.getUniqueId(), "handles take me home"));
        // The prefix need not begin the text: the word before it is cut off with the prefix, and
        // the rest is matched.
        assertEquals("Steve issued server command: /tardis lock", process(steve.getUniqueId(), "the handles lock the door"));
    }

    @Test
    void unknownRequestGetsHandlesAnswer() {
        assertEquals("(to Steve) [Handles] I don't know how to \"open the door\".", process(steve.getUniqueId(), "handles open the door"));
    }

    @Test
    void offlinePlayerGetsNothing() {
        // A random identifier belongs to no joined player, so process returns before printing
        // anything.
        assertEquals("", process(UUID.randomUUID(), "handles take me home"));
    }
}
