// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    private Configuration config;

    public void onEnable() {}

    public Server getServer() { return Bukkit.getServer(); }
    public Logger getLogger() { return Logger.getLogger(getDescription().getName()); }
    public Description getDescription() { return () -> (String) description.get("name"); }
    /**
     * Null until saveDefaultConfig runs, while Bukkit's getConfig loads config.yml on first use.
     */
    public Configuration getConfig() { return config; }

    public void saveDefaultConfig() {
        Path file = Path.of("plugins", getDescription().getName(), "config.yml");
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                Files.copy(getClass().getResourceAsStream("/config.yml"), file);
            }
            // Also loads the file, which Bukkit's saveDefaultConfig does not do.
            config = new Configuration(new Yaml().load(Files.readString(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public interface Description { String getName(); }

    public record Configuration(Object root) {
        public String getString(String path) { return getString(path, null); }

        public String getString(String path, String def) {
            Object value = root;
            for (String key : path.split("\\.")) {
                value = value instanceof Map<?, ?> section ? section.get(key) : null;
            }
            return value == null ? def : value.toString();
        }
    }
}
