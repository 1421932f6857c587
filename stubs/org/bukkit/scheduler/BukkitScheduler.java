// Stand-in for the server's scheduler: a tick is 50 ms, and runTask runs on the one server thread.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final ScheduledExecutorService async = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "Scheduler"));
    private final ScheduledExecutorService server = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "Server thread"));

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        async.scheduleAtFixedRate(() -> report(task), delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    public void runTask(Plugin plugin, Runnable task) {
        server.execute(() -> report(task));
    }

    // As on a server, a task that throws is reported and a repeating one goes on
    private static void report(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            System.err.println("A plugin task threw an exception:");
            t.printStackTrace();
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
