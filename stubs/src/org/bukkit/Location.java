// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(Server.World world, double x, double y, double z) {
    public Server.World getWorld() { return world; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    public Location clone() { return this; }

    /**
     * Returns a new location and leaves this one unchanged, while Bukkit's add changes this
     * location in place and returns it.
     */
    public Location add(double dx, double dy, double dz) { return new Location(world, x + dx, y + dy, z + dz); }

    public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }

    public double distance(Location other) {
        return Math.hypot(Math.hypot(x - other.x, y - other.y), z - other.z);
    }
}
