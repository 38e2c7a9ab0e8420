// Part of the stand-in for the Minecraft server: a command that plugin.yml declares.
package org.bukkit.command;

public abstract class Command {
}
