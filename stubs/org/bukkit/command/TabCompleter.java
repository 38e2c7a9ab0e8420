// Part of the stand-in for the Minecraft server: completes a plugin's command as it is typed.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
