// Part of the stand-in for the Minecraft server: a plugin's command with its executor and tab completer.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.tabCompleter = completer;
    }

    // An executor that returns false gets the usage from plugin.yml sent back
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, no permission test runs before the executor.
        if (executor.onCommand(sender, this, label, args)) return true;
        for (String line : usage.replace("<command>", label).split("\n")) {
            sender.sendMessage(line);
        }
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return tabCompleter == null ? List.of() : tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
