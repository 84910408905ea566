/*
 * Places small three-block ore veins beneath a player on command and keeps players from reaching
 * them. The command handler writes block locations into osVeins. A repeating task started in
 * onEnable scans around each online player. When a player comes within 1.5 blocks of a vein
 * block's centre, the task swaps it for stone or netherrack, records the real type in hidden and
 * schedules a restore for when the player moves away. Breaking a vein block is cancelled, and the
 * block is replaced and dropped from both collections.
 */
package com.lanlalio.customore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class Main extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Block-aligned locations of vein blocks; entries are added only by the command and removed
     * when the block is broken.
     */
    private final Set<Location> osVeins = new HashSet<>();
    /**
     * Real material of vein blocks that are currently disguised, keyed the same way as osVeins; an
     * entry is cleared on restore or break.
     */
    private final Map<Location, Material> hidden = new HashMap<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
        
        String customCommand = getConfig().getString("command-name", "os");
        registerCustomCommand(customCommand);

        // Runs every 5 ticks from the first tick, checking the 343 blocks of a 7x7x7 cube around
        // each online player.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    for (Block block : getBlocksAround(player.getLocation(), 3)) {
                        if (osVeins.contains(block.getLocation())) {
                            // Distance is measured to the block's centre; getBlocksAround takes
                            // blocks from the player's own world, so both points share a world.
                            if (player.getLocation().distance(block.getLocation().clone().add(0.5, 0.5, 0.5)) < 1.5) {
                                // computeIfAbsent keeps the type seen on the first approach; later
                                // passes see the disguise, so reading getType again would record
                                // stone instead of the ore.
                                Material original = hidden.computeIfAbsent(block.getLocation(), location -> block.getType());

                                if (original == Material.ANCIENT_DEBRIS) {
                                    block.setType(Material.NETHERRACK);
                                } else {
                                    block.setType(Material.STONE);
                                }

                                // A new restore is queued on every pass while the player stays
                                // close, each firing 60 ticks later.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        // The world check comes first because distance between
                                        // locations in different worlds throws; the block is
                                        // restored only if it is still a vein block and the player
                                        // is more than 2 blocks away.
                                        if (osVeins.contains(block.getLocation()) && (player.getLocation().getWorld() != block.getLocation().getWorld()
                                                || player.getLocation().distance(block.getLocation().clone().add(0.5, 0.5, 0.5)) > 2)) {
                                            block.setType(original);
                                            hidden.remove(block.getLocation());
                                        }
                                    }
                                }.runTaskLater(Main.this, 60);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0, 5);

        getLogger().info("¡Plugin CustomOre con soporte hasta versiones recientes y Netherite activado!");
    }

    // Registers the configurable command at runtime through the server's internal command map
    private void registerCustomCommand(String commandName) {
        try {
            // Reads the server implementation's private commandMap field reflectively; any failure
            // is printed and the command stays unregistered.
            final Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            CommandMap commandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
            BukkitCommand cmd = new BukkitCommand(commandName) {
                @Override
                public boolean execute(CommandSender sender, String alias, String[] args) {
                    return handleOsCommand(sender, args);
                }
            };
            // The plugin name is the fallback prefix, so the command also answers as
            // pluginname:commandName.
            commandMap.register(this.getDescription().getName(), cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getMsg(String key, String orePlaceholder) {
        String lang = getConfig().getString("default-language", "es");
        // Falls back to the Spanish entry when the chosen language lacks the key.
        String message = getConfig().getString("messages." + lang + "." + key, getConfig().getString("messages.es." + key));
        String cmdName = getConfig().getString("command-name", "os");

        if (orePlaceholder != null) {
            message = message.replace("%ore%", orePlaceholder);
        }
        // Example: "&aUse /%cmd% <ore>" with command-name "os" becomes a green "Use /os <ore>"
        // once the & codes are translated.
        message = message.replace("%cmd%", cmdName);

        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public boolean handleOsCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(getMsg("solo-jugadores", null));
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(getMsg("uso-incorrecto", null));
            return true;
        }

        String input = args[0].toLowerCase();
        String targetOre = null;

        // Aliases compare case-insensitively: with ore-aliases.diamond set to "Diamante", the
        // input "DIAMANTE" resolves to DIAMOND and then DIAMOND_ORE.
        for (String oreKey : new String[]{"diamond", "gold", "iron", "coal", "emerald", "netherite"}) {
            String configuredAlias = getConfig().getString("ore-aliases." + oreKey, oreKey);
            if (input.equals(configuredAlias.toLowerCase())) {
                targetOre = oreKey.toUpperCase();
                break;
            }
        }

        if (targetOre == null) {
            player.sendMessage(getMsg("mineral-invalido", null));
            return true;
        }

        Material oreMaterial;
        try {
            if (targetOre.equals("NETHERITE")) {
                oreMaterial = Material.ANCIENT_DEBRIS;
            } else {
                oreMaterial = Material.valueOf(targetOre + "_ORE");
            }
        } catch (IllegalArgumentException e) {
             player.sendMessage(getMsg("mineral-invalido", null));
             return true;
        }

        // The vein lies two blocks below the player's feet, along the x axis: a player at (10.3,
        // 64, -5.7) gets blocks at x 9, 10 and 11, y 62.
        Location loc = player.getLocation().clone().subtract(0, 2, 0);
        Location locWest = loc.clone().subtract(1, 0, 0);
        Location locEast = loc.clone().add(1, 0, 0);

        loc.getBlock().setType(oreMaterial);
        
        if (targetOre.equals("NETHERITE")) {
            locWest.getBlock().setType(Material.ANCIENT_DEBRIS);
            locEast.getBlock().setType(Material.ANCIENT_DEBRIS);
        } else {
            // Other ores get the deepslate variant on the west block and the normal ore in the
            // centre and on the east.
            locWest.getBlock().setType(Material.valueOf("DEEPSLATE_" + targetOre + "_ORE"));
            locEast.getBlock().setType(oreMaterial);
        }

        // getBlock().getLocation() drops fractional coordinates, yaw and pitch, so the keys equal
        // the block locations that the scanner and break handler look up.
        osVeins.add(loc.getBlock().getLocation());
        osVeins.add(locWest.getBlock().getLocation());
        osVeins.add(locEast.getBlock().getLocation());

        player.sendMessage(getMsg("veta-generada", targetOre.toLowerCase()));
        return true;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return handleOsCommand(sender, args);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Location loc = event.getBlock().getLocation();
        if (osVeins.contains(loc)) {
            // The block is replaced according to its current type, so a vein block disguised as
            // stone turns into deepslate.
            event.setCancelled(true);
            if (event.getBlock().getType() == Material.ANCIENT_DEBRIS) {
                event.getBlock().setType(Material.NETHERRACK);
            } else {
                event.getBlock().setType(Material.DEEPSLATE);
            }
            osVeins.remove(loc);
            hidden.remove(loc);
        }
    }

    /**
     * Returns every block in the cube of side 2*radius+1 centred on the location's block
     * coordinates.
     */
    private Set<Block> getBlocksAround(Location location, int radius) {
        Set<Block> blocks = new HashSet<>();
        int bx = location.getBlockX();
        int by = location.getBlockY();
        int bz = location.getBlockZ();

        for (int x = bx - radius; x <= bx + radius; x++) {
            for (int y = by - radius; y <= by + radius; y++) {
                for (int z = bz - radius; z <= bz + radius; z++) {
                    blocks.add(location.getWorld().getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }
}
