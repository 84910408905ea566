// Bukkit API stand-in.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommandMap {
    private final Map<String, Command> commands = new HashMap<>();

    /**
     * Ignores fallbackPrefix and overwrites a command of the same name; Bukkit also registers
     * prefix:name and keeps the existing label.
     */
    public void register(String fallbackPrefix, Command command) { commands.put(command.getName(), command); }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        if (commands.containsKey(words[0])) {
            commands.get(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
