// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private Location location;

    public Player(String name) { this.name = name; }
    /**
     * Null until teleport is called, unlike Bukkit, where an online player always has a location.
     */
    public Location getLocation() { return location; }
    public void teleport(Location location) { this.location = location; }
    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }
}
