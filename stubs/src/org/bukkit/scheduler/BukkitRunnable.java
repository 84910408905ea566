// Bukkit API stand-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public long nextTick, period;

    public void runTaskLater(JavaPlugin plugin, long delay) { runTaskTimer(plugin, delay, 0); }

    /**
     * Scheduling the same runnable twice queues it again, whereas Bukkit throws
     * IllegalStateException.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.nextTick = plugin.getServer().ticks + Math.max(delay, 1);
        this.period = period;
        plugin.getServer().tasks.add(this);
    }
}
