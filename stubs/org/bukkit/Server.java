// Part of the stand-in for the Minecraft server: loads the plugin from plugin.yml and plays players' actions typed at a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>(Map.of("world", new World()));
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            show("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Grants every permission, unlike Bukkit, where even the operator console is refused a
            // permission whose default is false or not op.
            return true;
        }
    };
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    // Usage: Server [FOLDER]; reads console lines from standard input until "stop" or its end
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.console(line)) break;
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        server.stop();
    }

    // Reads plugin.yml, registers its commands and permission defaults, makes the main class and enables it
    @SuppressWarnings("unchecked")
    public void start() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, keys) -> {
            PluginCommand command = new PluginCommand(String.valueOf(keys.getOrDefault("usage", "/" + label)));
            commands.put(label.toLowerCase(Locale.ROOT), command);
            for (Object alias : (List<Object>) keys.getOrDefault("aliases", List.of())) {
                commands.put(alias.toString().toLowerCase(Locale.ROOT), command);
            }
        });
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((permission, keys) -> {
            // Only a default of true is kept; Bukkit also honours not op, which grants a
            // permission to non-operators, and this stub ignores it.
            if (Boolean.TRUE.equals(keys.get("default"))) defaultPermissions.add(permission);
        });
        plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void show(String line) {
        out.println(line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public Player getPlayer(UUID id) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return null;
    }

    public List<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    // An operator holds every permission; anyone else those whose plugin.yml default is true
    public boolean hasDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + line);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String text) {
        String[] words = (text.startsWith("/") ? text.substring(1) : text).split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || words.length < 2) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // One console line; false once it says stop
    public boolean console(String line) {
        String[] words = line.trim().split(" +");
        Player player = players.get(words[0]);
        try {
            if (line.startsWith("/")) {
                dispatchCommand(console, line.substring(1));
            } else if (words[0].equals("stop")) {
                return false;
            } else if (words[0].equals("join") && words.length > 1 && !players.containsKey(words[1])) {
                players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(worlds.get("world"), 0.5, 64, 0.5, 0, 0)));
                show(words[1] + " joined the game");
            } else if (words[0].equals("tick")) {
                for (long i = (long) number(words, 1); i > 0; i--) scheduler.tick();
            } else if (words[0].equals("entities")) {
                for (World world : worlds.values()) {
                    for (Entity entity : world.getEntities()) show(entity.toString());
                }
            } else if (player == null || words.length < 2 || !act(player, words, line.stripLeading().substring(words[0].length()).stripLeading())) {
                show("Can't read: " + line);
            }
        } catch (NumberFormatException e) {
            show("Can't read: " + line);
        }
        return true;
    }

    private boolean act(Player player, String[] words, String rest) {
        String text = rest.substring(words[1].length()).stripLeading();
        switch (words[1]) {
            case "look" -> player.setRotation((float) number(words, 2), (float) number(words, 3));
            case "move" -> {
                Location at = player.getLocation();
                World world = words.length > 5 ? worlds.computeIfAbsent(words[5], name -> new World()) : at.getWorld();
                player.teleport(new Location(world, number(words, 2), number(words, 3), number(words, 4), at.getYaw(), at.getPitch()));
            }
            case "hold" -> {
                int slot = (int) number(words, 2);
                if (slot < 0 || slot > 8) return false;
                player.getInventory().setHeldItemSlot(slot);
            }
            case "left", "right" -> {
                boolean block = text.equals("block");
                if (!block && !text.isEmpty()) return false;
                Action action = words[1].equals("left") ? (block ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR) : (block ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR);
                pluginManager.callEvent(new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(), EquipmentSlot.HAND));
                // A right click on a block reaches the server once for each hand; the off hand here is empty
                if (action == Action.RIGHT_CLICK_BLOCK) pluginManager.callEvent(new PlayerInteractEvent(player, action, null, EquipmentSlot.OFF_HAND));
            }
            case "mine" -> {
                BlockDamageEvent damage = new BlockDamageEvent(player);
                pluginManager.callEvent(damage);
                BlockBreakEvent breaking = new BlockBreakEvent(player);
                pluginManager.callEvent(breaking);
                show(player.getName() + (damage.isCancelled() ? " can't damage the block" : " damages the block"));
                show(player.getName() + (breaking.isCancelled() ? " can't break the block" : " breaks the block"));
            }
            case "chat" -> {
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, text);
                pluginManager.callEvent(chat);
                if (!chat.isCancelled()) show("<" + player.getName() + "> " + text);
            }
            case "tab" -> show("Completions for " + player.getName() + ": " + String.join(", ", tabComplete(player, text)));
            case "inventory" -> {
                ItemStack[] contents = player.getInventory().getContents();
                for (int i = 0; i < contents.length; i++) {
                    if (contents[i] != null) show(player.getName() + " slot " + i + ": " + contents[i]);
                }
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName());
                show(player.getName() + " left the game");
            }
            default -> {
                if (!rest.startsWith("/")) return false;
                player.performCommand(rest.substring(1));
            }
        }
        return true;
    }

    private static double number(String[] words, int index) {
        if (index >= words.length) throw new NumberFormatException("A number is missing");
        return Double.parseDouble(words[index]);
    }
}
