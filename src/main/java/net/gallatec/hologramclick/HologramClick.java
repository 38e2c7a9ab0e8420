/*
 * Plugin entry point that wires up the config, the hologram manager, one command with tab
 * completion, and a click listener. onEnable creates the manager and loads layouts before it
 * registers the command and listener, so both handlers find the manager in place. Commands
 * dispatch on the first argument, and each named subcommand checks hologramclick.admin or
 * hologramclick.open. Right-clicking with the configured remote item opens main_menu; the remote
 * subcommand gives out an item built from the same material and custom model data settings.
 */
package net.gallatec.hologramclick;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class HologramClick extends JavaPlugin implements CommandExecutor, TabCompleter, Listener {

    /**
     * Created in onEnable; the command handler and the click handler both call into it.
     */
    private HologramManager hologramManager;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder when none exists yet; an existing
        // file is kept.
        saveDefaultConfig();
        hologramManager = new HologramManager(this);
        hologramManager.loadLayouts();

        getCommand("hologramclick").setExecutor(this);
        getCommand("hologramclick").setTabCompleter(this);
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("HologramClick enabled!");
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Only right clicks count; left clicks and physical actions are ignored.
        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            ItemStack item = e.getItem();
            // The material and custom model data are read from the config on each click, so a
            // reload applies at once. An unknown material name falls back to warped fungus on a
            // stick, the same fallback the remote subcommand uses.
            Material mat = Material.matchMaterial(getConfig().getString("remote.material", "WARPED_FUNGUS_ON_A_STICK"));
            if (mat == null) mat = Material.WARPED_FUNGUS_ON_A_STICK;
            if (item != null && item.getType() == mat) {
                ItemMeta meta = item.getItemMeta();
                // An item of the right material without custom model data, or with a different
                // value, does not open the menu. The default of 1 matches what the remote
                // subcommand sets when the key is absent.
                if (meta != null && meta.hasCustomModelData() && meta.getCustomModelData() == getConfig().getInt("remote.custom_model_data", 1)) {
                    if (e.getPlayer().hasPermission("hologramclick.open")) {
                        // This array includes the command name, so args[2] is main_menu; %arg1%
                        // therefore receives the menu name and %arg2% is empty.
                        hologramManager.openHologram(e.getPlayer(), "main_menu", new String[]{"hc", "open", "main_menu"});
                    }
                }
            }
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("HologramClick disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments it prints the help text and returns true, so Bukkit does not also
        // print the usage text.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[HologramClick] &fCommands:"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/hc reload &7- Reload holograms"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/hc open <name> &7- Open a hologram menu"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/hc remote &7- Get the UI remote"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/hc playvid <name> &7- Play a video"));
            return true;
        }

        if (args[0].equalsIgnoreCase("killallholo")) {
            if (!sender.hasPermission("hologramclick.admin")) {
                sender.sendMessage("§cYou do not have permission.");
                return true;
            }
            // Sweeps every loaded entity in every world, not only those of open menus, and counts
            // what it removes.
            int count = 0;
            for (World w : getServer().getWorlds()) {
                for (Entity e : w.getEntities()) {
                    if (e.getScoreboardTags().contains("HologramClickUI")) {
                        e.remove();
                        count++;
                    } else if (e instanceof TextDisplay display) {
                        // Also catch untagged leftovers showing the UI glyphs
                        String text = display.getText();
                        if (text != null && (text.contains("\uE004") || text.contains("\uE008") || text.contains("\uE00A"))) {
                            e.remove();
                            count++;
                        }
                    }
                }
            }
            sender.sendMessage("§a[HologramClick] Killed " + count + " hologram entities.");
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("hologramclick.admin")) {
                sender.sendMessage("§cYou do not have permission to use this command.");
                return true;
            }
            // reloadConfig runs first so any later getConfig read sees the file's current
            // contents.
            reloadConfig();
            hologramManager.loadLayouts();
            hologramManager.reloadAll();
            sender.sendMessage("§a[HologramClick] Reloaded configs and layouts.");
            return true;
        }

        if (args[0].equalsIgnoreCase("remote")) {
            if (!sender.hasPermission("hologramclick.admin")) {
                sender.sendMessage("§cYou do not have permission to use this command.");
                return true;
            }
            // A console sender passes the permission check but receives nothing and no message.
            if (!(sender instanceof Player p)) return true;
            
            Material mat = Material.matchMaterial(getConfig().getString("remote.material", "WARPED_FUNGUS_ON_A_STICK"));
            if (mat == null) mat = Material.WARPED_FUNGUS_ON_A_STICK;

            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getConfig().getString("remote.name", "&b&lUI Remote")));
                // Sets the same custom model data value that onInteract compares against, which is
                // how a click with the remote is recognised.
                meta.setCustomModelData(getConfig().getInt("remote.custom_model_data", 1));
                item.setItemMeta(meta);
            }
            p.getInventory().addItem(item);
            p.sendMessage("§aGiven Remote.");
            return true;
        }

        if (args[0].equalsIgnoreCase("playvid")) {
            if (!sender.hasPermission("hologramclick.admin")) {
                sender.sendMessage("§cYou do not have permission to use this command.");
                return true;
            }
            if (!(sender instanceof Player player)) {
                sender.sendMessage("§cOnly players.");
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage("§cUsage: /hc playvid <name>");
                return true;
            }
            // Only the name is passed on; any extra arguments are ignored.
            hologramManager.playVideo(player, args[1]);
            return true;
        }

        if (args[0].equalsIgnoreCase("open")) {
            if (!sender.hasPermission("hologramclick.open")) {
                sender.sendMessage("§cYou do not have permission to open menus.");
                return true;
            }
            if (!(sender instanceof Player player)) {
                sender.sendMessage("§cOnly players.");
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage("§cUsage: /hc open <name>");
                return true;
            }
            // The full argument array is passed, so args[2] and args[3] fill %arg1% and %arg2% in
            // the menu.
            hologramManager.openHologram(player, args[1], args);
            return true;
        }

        // An unknown subcommand returns false, which makes Bukkit send the command's usage
        // message.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // A subcommand is offered only to a sender who holds the permission that command checks;
        // the typed prefix is lowercased, so matching ignores case.
        if (args.length == 1) {
            String partial = args[0].toLowerCase();
            if ("killallholo".startsWith(partial) && sender.hasPermission("hologramclick.admin")) completions.add("killallholo");
            if ("reload".startsWith(partial) && sender.hasPermission("hologramclick.admin")) completions.add("reload");
            if ("open".startsWith(partial) && sender.hasPermission("hologramclick.open")) completions.add("open");
            if ("remote".startsWith(partial) && sender.hasPermission("hologramclick.admin")) completions.add("remote");
            if ("playvid".startsWith(partial) && sender.hasPermission("hologramclick.admin")) completions.add("playvid");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("open")) {
            String partial = args[1].toLowerCase();
            for (String layoutName : hologramManager.getLayoutNames()) {
                if (layoutName.startsWith(partial)) completions.add(layoutName);
            }
        }

        return completions;
    }
}
