// Bukkit API stand-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private final CommandMap commandMap = new CommandMap();
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    final Map<String, Player> players = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public long ticks;

    public PluginManager getPluginManager() { return pluginManager; }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance()).onEnable();
        Server server = Bukkit.getServer();
        CommandSender console = System.out::println;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.split(" ");
            switch (words[0]) {
                case "join" -> server.players.computeIfAbsent(words[1], Player::new).teleport(new Location(server.world,
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "chat" -> server.commandMap.dispatch(server.players.get(words[1]), line.split(" /", 2)[1]);
                case "break", "block" -> {
                    Block block = server.world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    if (words[0].equals("break") && !server.pluginManager.callEvent(new BlockBreakEvent(block))) {
                        block.setType(Material.AIR);
                    }
                    System.out.println(block.getType());
                }
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        server.tick();
                    }
                }
                default -> server.commandMap.dispatch(console, line);
            }
        }
    }

    private void tick() {
        ticks++;
        for (BukkitRunnable task : List.copyOf(tasks)) {
            if (task.nextTick <= ticks) {
                task.run();
                task.nextTick = ticks + task.period;
                if (task.period <= 0) {
                    tasks.remove(task);
                }
            }
        }
    }

    public static class World {
        private final Map<Location, Block> blocks = new HashMap<>();

        /**
         * Every block is created as AIR on first access, unlike a Bukkit world, whose blocks come
         * from generated or saved terrain.
         */
        public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(new Location(this, x, y, z), Block::new); }
    }

    public static class PluginManager {
        private final List<Listener> listeners = new ArrayList<>();

        /**
         * The plugin argument is ignored, whereas Bukkit registers the listener's handlers as
         * owned by that plugin.
         */
        public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

        boolean callEvent(BlockBreakEvent event) throws Exception {
            for (Listener listener : listeners) {
                // Every @EventHandler method gets the event, whatever its parameter type, and
                // priority and ignoreCancelled are not applied; Bukkit calls only handlers for the
                // event's type, in priority order.
                for (Method method : listener.getClass().getMethods()) {
                    if (method.isAnnotationPresent(EventHandler.class)) {
                        method.invoke(listener, event);
                    }
                }
            }
            return event.isCancelled();
        }
    }
}
