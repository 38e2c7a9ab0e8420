/*
 * Runs a per-player clickable hologram menu. Layouts are read from YAML files in the plugin's
 * holograms folder, and openHologram stores one ActiveHologram per player, keyed by UUID. A task
 * repeating every tick casts the player's view ray onto that hologram's plane to move a cursor and
 * pick the hovered element. onClick then runs the hovered element's commands, and handles page and
 * chat-input commands itself. playVideo hides the menu behind a frame-by-frame text display until
 * the layout reopens. The tick task, the event handlers and the public methods all share the three
 * maps.
 */
package net.gallatec.hologramclick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

/**
 * Registers itself as a listener and starts the tick task in its constructor, so each new instance
 * adds another listener and another task.
 */
public class HologramManager implements Listener {

    private final HologramClick plugin;
    /**
     * Keyed by the lower-cased file stem, so lookups in openHologram ignore case; loadLayouts
     * rebuilds it from disk.
     */
    private final Map<String, MenuLayout> layouts = new HashMap<>();
    /**
     * Holds at most one open hologram per player UUID; openHologram replaces an entry and
     * closeHologram removes it.
     */
    private final Map<UUID, ActiveHologram> activeHolograms = new HashMap<>();
    /**
     * Maps a player UUID to a command template; the player's next chat message fills the
     * template's {input} in onChat.
     */
    private final Map<UUID, String> pendingChatInputs = new HashMap<>();

    /**
     * Returns the player's own UUID, which is the key used in activeHolograms; it is never null
     * for a player.
     */
    public UUID getBoundId(Player player) {
        return player.getUniqueId();
    }

    public HologramManager(HologramClick plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        
        // Runs on the main thread every tick from the first one. It drops offline players, hides
        // or moves the cursor and updates hover highlighting.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            List<UUID> toRemove = new ArrayList<>();

            // Iterate over a copy: closeHologram removes entries from the map
            for (UUID pId : new ArrayList<>(activeHolograms.keySet())) {
                Player player = Bukkit.getPlayer(pId);
                // Offline players are only collected here and are closed after the loop.
                if (player == null || !player.isOnline()) {
                    toRemove.add(pId);
                    continue;
                }

                ActiveHologram active = activeHolograms.get(pId);
                if (active == null) continue;

                // While a video plays, the menu is hidden, so cursor and hover tracking pause.
                if (active.videoDisplay != null) {
                    continue;
                }

                boolean hasRemote = isHoldingRemote(player);
                
                // Hide the cursor if require remote is on and they are not holding it
                if (active.layout.requireRemote && !hasRemote) {
                    if (active.cursorDisplay != null) {
                        Transformation trans = active.cursorDisplay.getTransformation();
                        // The scale check makes hiding a one-off: once the cursor is scaled to
                        // zero and pushed 100 units back, later ticks send nothing.
                        if (trans.getScale().x > 0.1f) {
                            active.cursorDisplay.setTransformation(new Transformation(
                                new Vector3f(0, 0, 100), new AxisAngle4f(), new Vector3f(0, 0, 0), new AxisAngle4f()
                            ));
                        }
                    }
                    continue; 
                }

                // Range Check
                if (active.layout.closeOnMove && (player.getWorld() != active.playerStartLoc.getWorld() || player.getLocation().distanceSquared(active.playerStartLoc) > (active.layout.closeDistance * active.layout.closeDistance))) {
                    closeHologram(player);
                    continue;
                }

                Location eyeLoc = player.getEyeLocation();
                Vector rayOrigin = eyeLoc.toVector();
                Vector rayDir = eyeLoc.getDirection();

                Vector planeNormal = active.normal;
                Vector planeOrigin = active.baseLoc.toVector();

                // Ray-plane intersection uses t = ((planeOrigin - eye) . n) / (dir . n). An eye at
                // (0,0,0) looking along (0,0,1) at a plane through (0,0,3) with normal (0,0,-1)
                // gives denom -1 and t = -3 / -1 = 3. A denom near zero means the view runs
                // parallel to the plane, so it is skipped.
                double denom = rayDir.dot(planeNormal);
                if (Math.abs(denom) > 1e-6) { 
                    Vector p0l0 = planeOrigin.clone().subtract(rayOrigin);
                    double t = p0l0.dot(planeNormal) / denom;

                    // Only hits in front of the eye count, and getDirection gives a unit vector,
                    // so t is the distance in blocks. When the ray misses, the cursor and
                    // currentHover keep their last values, so a click can still fire the last
                    // hovered element.
                    if (t > 0 && t < 10) { // 10 max distance to interact
                        Vector hitPoint = rayOrigin.clone().add(rayDir.clone().multiply(t));
                        Vector hitOffset = hitPoint.subtract(planeOrigin);

                        // Projecting onto the plane's right and up axes gives 2D menu coordinates
                        // in the same space as the elements' x_offset and y_offset.
                        double cx = hitOffset.dot(active.right);
                        double cy = hitOffset.dot(active.up);

                        // Update Cursor
                        if (active.cursorDisplay != null) {
                            Transformation trans = active.cursorDisplay.getTransformation();
                            Vector3f currentTrans = trans.getTranslation();
                            Vector3f currentScale = trans.getScale();

                            float targetX = (float) cx;
                            float targetY = (float) cy;
                            
                            // Only update when the cursor moved noticeably or is hidden
                            if (Math.abs(currentTrans.x - targetX) > 0.005f || Math.abs(currentTrans.y - targetY) > 0.005f || currentScale.x < 0.1f) {
                                active.cursorDisplay.setInterpolationDelay(0);
                                active.cursorDisplay.setInterpolationDuration(1); // 1 tick duration
                                // Places the cursor 0.05 in front of the plane at half scale,
                                // keeping the existing rotations.
                                active.cursorDisplay.setTransformation(new Transformation(
                                        new Vector3f(targetX, targetY, 0.05f),
                                        trans.getLeftRotation(),
                                        new Vector3f(0.5f, 0.5f, 0.5f),
                                        trans.getRightRotation()
                                ));
                            }
                        }

                        // Hitboxes Check
                        MenuElement bestHover = null;
                        // The first element in list order whose box holds the point wins, so
                        // earlier elements take overlapping hitboxes. Example: x_offset 1 with
                        // hitbox_width 0.8 accepts cx from 0.6 to 1.4.
                        for (MenuElement el : active.currentElements) {
                            // A width or height of zero or less makes an element unhoverable and
                            // so unclickable.
                            if (el.hitboxWidth <= 0 || el.hitboxHeight <= 0) continue;

                            double halfW = el.hitboxWidth / 2.0;
                            double halfH = el.hitboxHeight / 2.0;

                            // Bounding Box Overlap
                            if (cx >= el.xOffset - halfW && cx <= el.xOffset + halfW &&
                                cy >= el.yOffset - halfH && cy <= el.yOffset + halfH) {
                                bestHover = el;
                                break;
                            }
                        }

                        // Displays change only when the hovered element changes, not on every
                        // tick.
                        if (active.currentHover != bestHover) {
                            // Reset old hover
                            if (active.currentHover != null) {
                                MenuElement prev = active.currentHover;
                                TextDisplay d = active.displays.get(prev);
                                if (d != null) {
                                    // When hover leaves, the text gets its base colour back and
                                    // eases back to its configured scale over 2 ticks; the label
                                    // only rescales.
                                    d.setText(format(prev.color, prev.text)); // Restore color
                                    d.setInterpolationDelay(0);
                                    d.setInterpolationDuration(2);
                                    Transformation tr = d.getTransformation();
                                    d.setTransformation(new Transformation(
                                        tr.getTranslation(), tr.getLeftRotation(), 
                                        new Vector3f((float)prev.scale, (float)prev.scale, (float)prev.scale), 
                                        tr.getRightRotation()
                                    ));
                                }
                                TextDisplay ld = active.labelDisplays.get(prev);
                                if (ld != null) {
                                    ld.setInterpolationDelay(0);
                                    ld.setInterpolationDuration(2);
                                    Transformation tr = ld.getTransformation();
                                    ld.setTransformation(new Transformation(
                                        tr.getTranslation(), tr.getLeftRotation(), 
                                        new Vector3f((float)prev.labelScale, (float)prev.labelScale, (float)prev.labelScale), 
                                        tr.getRightRotation()
                                    ));
                                }
                            }
                            
                            // Apply new hover
                            if (bestHover != null) {
                                TextDisplay d = active.displays.get(bestHover);
                                if (d != null) {
                                    d.setText(format(bestHover.hoverColor, bestHover.text)); // Apply hover color
                                    d.setInterpolationDelay(0);
                                    d.setInterpolationDuration(2);
                                    Transformation tr = d.getTransformation();
                                    // A hovered element grows by 15%, so scale 1.0 becomes 1.15
                                    // and a label scale of 0.5 becomes 0.575.
                                    float hs = (float)(bestHover.scale * 1.15);
                                    d.setTransformation(new Transformation(
                                        tr.getTranslation(), tr.getLeftRotation(), 
                                        new Vector3f(hs, hs, hs), 
                                        tr.getRightRotation()
                                    ));
                                }
                                TextDisplay ld = active.labelDisplays.get(bestHover);
                                if (ld != null) {
                                    ld.setInterpolationDelay(0);
                                    ld.setInterpolationDuration(2);
                                    Transformation tr = ld.getTransformation();
                                    float hs = (float)(bestHover.labelScale * 1.15);
                                    ld.setTransformation(new Transformation(
                                        tr.getTranslation(), tr.getLeftRotation(), 
                                        new Vector3f(hs, hs, hs), 
                                        tr.getRightRotation()
                                    ));
                                }
                            }
                            active.currentHover = bestHover;
                        }
                    }
                }
            }
            
            // Clean up disconnected players
            for (UUID rm : toRemove) {
                // Offline players are closed and dropped here directly, because closeHologram
                // needs a Player.
                ActiveHologram a = activeHolograms.get(rm);
                if (a != null) {
                    a.close();
                }
                activeHolograms.remove(rm);
            }
        }, 0L, 1L);
    }

    /**
     * Reads the remote_id string tag from the item's persistent data. Returns null for a null
     * item, an item without meta or an untagged item.
     */
    public String getRemoteId(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        NamespacedKey key = new NamespacedKey(plugin, "remote_id");
        if (meta.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
            return meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
        }
        return null;
    }

    /**
     * Returns the existing id, or tags the item with a fresh random UUID string. getItemMeta
     * returns a copy, so setItemMeta is needed to store the tag. The item must not be null.
     */
    public String ensureRemoteId(ItemStack item) {
        String id = getRemoteId(item);
        if (id != null) return id;
        ItemMeta meta = item.getItemMeta();
        NamespacedKey key = new NamespacedKey(plugin, "remote_id");
        id = UUID.randomUUID().toString();
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, id);
        item.setItemMeta(meta);
        return id;
    }

    /**
     * The item counts only if its type matches remote.material and its custom model data equals
     * remote.custom_model_data (default 1). An unknown material name falls back to
     * WARPED_FUNGUS_ON_A_STICK. Items without custom model data never count. The config is read on
     * every call, including every tick.
     */
    private boolean isHoldingRemote(Player p) {
        ItemStack item = p.getInventory().getItemInMainHand();
        Material mat = Material.matchMaterial(plugin.getConfig().getString("remote.material", "WARPED_FUNGUS_ON_A_STICK"));
        if (mat == null) mat = Material.WARPED_FUNGUS_ON_A_STICK;
        
        if (item != null && item.getType() == mat) {
            if (item.hasItemMeta() && item.getItemMeta().hasCustomModelData()) {
                return item.getItemMeta().getCustomModelData() == plugin.getConfig().getInt("remote.custom_model_data", 1);
            }
        }
        return false;
    }

    /**
     * Prefixes the text with a Bungee ChatColor parsed from hex, such as "#ff0000" or a colour
     * name. Empty text gives "" whatever the colour; an empty or unparsable colour gives the plain
     * text.
     */
    private String format(String hex, String text) {
        if (text == null || text.isEmpty()) return "";
        if (hex == null || hex.isEmpty()) return text;
        try {
            return ChatColor.of(hex) + text;
        } catch (Exception ignored) {
            return text;
        }
    }

    /**
     * Returns the live key set of the layout map, so the lower-cased names it shows change after a
     * reload.
     */
    public Set<String> getLayoutNames() {
        return layouts.keySet();
    }

    public void reloadAll() {
        // Layouts load first so every open hologram is rebuilt from the new files. Players are
        // gathered before reopening, because openHologram removes and re-adds entries while an
        // iteration over activeHolograms would still be running. If a layout is gone, openHologram
        // only reports it and the old hologram stays open.
        loadLayouts();
        Map<Player, ActiveHologram> toReopen = new HashMap<>();
        for (UUID pId : activeHolograms.keySet()) {
            Player p = Bukkit.getPlayer(pId);
            if (p != null && p.isOnline()) {
                toReopen.put(p, activeHolograms.get(pId));
            }
        }
        for (Map.Entry<Player, ActiveHologram> entry : toReopen.entrySet()) {
            openHologram(entry.getKey(), entry.getValue().layout.name, entry.getValue().args);
        }
    }

    /**
     * Each .yml file in the holograms folder, settings.yml included, becomes a layout named after
     * its file stem. Because the map is cleared first, layouts whose files were deleted disappear.
     */
    public void loadLayouts() {
        layouts.clear();
        File dir = new File(plugin.getDataFolder(), "holograms");
        if (!dir.exists()) dir.mkdirs();
        
        File defaultMenu = new File(dir, "main_menu.yml");
        if (!defaultMenu.exists()) {
            // Default files are copied only when absent. Any failure is ignored, so loading goes
            // on.
            try { plugin.saveResource("holograms/main_menu.yml", false); } catch (Exception ignored) {}
        }

        File defaultSettings = new File(dir, "settings.yml");
        if (!defaultSettings.exists()) {
            try { plugin.saveResource("holograms/settings.yml", false); } catch (Exception ignored) {}
        }

        // listFiles returns null when the folder cannot be listed, and then no layouts load.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        if (files != null) {
            for (File file : files) {
                YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
                String name = file.getName().replace(".yml", "");
                double distance = config.getDouble("distance", 3.0);

                List<MenuElement> staticElements = new ArrayList<>();
                List<AutoLayout> autoLayouts = new ArrayList<>();
                
                ConfigurationSection sec = config.getConfigurationSection("elements");
                if (sec != null) {
                    for (String key : sec.getKeys(false)) {
                        // Each key under elements becomes an element id, in file order, and that
                        // order also sets hitbox priority.
                        staticElements.add(parseElement(key, sec.getConfigurationSection(key)));
                    }
                }

                ConfigurationSection auto = config.getConfigurationSection("auto_layouts");
                if (auto != null) {
                    for (String key : auto.getKeys(false)) {
                        ConfigurationSection al = auto.getConfigurationSection(key);
                        if (al == null) continue;
                        AutoLayout a = new AutoLayout();
                        a.direction = al.getString("direction", "horizontal");
                        // spacing_x falls back to spacing, then to 1.0.
                        a.spacingX = al.getDouble("spacing_x", al.getDouble("spacing", 1.0));
                        a.spacingY = al.getDouble("spacing_y", -0.4);
                        a.centerX = al.getDouble("center_x", 0.0);
                        a.centerY = al.getDouble("center_y", 0.0);
                        a.columns = al.getInt("columns", 3);
                        a.maxItems = al.getInt("max_items", 0);
                        a.elementNames = al.getStringList("elements");
                        a.dynamicSource = al.getString("dynamic_source", null);
                        if (al.contains("element_template")) {
                            // The template is parsed like a static element under the id key +
                            // "_template", so an auto layout called shop gives shop_template.
                            a.template = parseElement(key + "_template", al.getConfigurationSection("element_template"));
                        }
                        autoLayouts.add(a);
                    }
                }

                boolean pcMode = config.getBoolean("pc_mode", false);
                boolean requireRemote = config.getBoolean("require_remote", false);
                boolean closeOnMove = config.getBoolean("close_on_move", true);
                double closeDistance = config.getDouble("close_distance", 4.0);
                // Because keys are lower-cased, two files whose names differ only in case
                // overwrite each other; the one listed later is kept.
                layouts.put(name.toLowerCase(), new MenuLayout(name, distance, staticElements, autoLayouts, pcMode, requireRemote, closeOnMove, closeDistance));
                plugin.getLogger().info("Loaded hologram layout: " + name);
            }
        }
    }

    /**
     * Builds one element from a config section and returns null for a null section. Text, outline
     * text and label get '&' colour codes translated. Hover colours default to the base colour, so
     * a missing hover colour means no change on hover. The label stays null when absent, and its z
     * offset defaults to 0.01.
     */
    private MenuElement parseElement(String key, ConfigurationSection el) {
        if (el == null) return null;
        
        String text = org.bukkit.ChatColor.translateAlternateColorCodes('&', el.getString("text", ""));
        String color = el.getString("color", "");
        String hoverColor = el.getString("hover_color", color);
        
        String outlineText = org.bukkit.ChatColor.translateAlternateColorCodes('&', el.getString("outline_text", ""));
        String outlineColor = el.getString("outline_color", "");
        String outlineHoverColor = el.getString("outline_hover_color", outlineColor);
        
        double x = el.getDouble("x_offset", 0.0);
        double y = el.getDouble("y_offset", 0.0);
        double z = el.getDouble("z_offset", 0.0);
        double scale = el.getDouble("scale", 1.0);
        
        double hw = el.getDouble("hitbox_width", 1.0);
        double hh = el.getDouble("hitbox_height", 1.0);
        
        List<String> cmds = el.getStringList("click_commands");
        String label = el.getString("label", null);
        if (label != null) label = org.bukkit.ChatColor.translateAlternateColorCodes('&', label);
        
        double lx = el.getDouble("label_x_offset", 0.0);
        double ly = el.getDouble("label_y_offset", 0.0);
        double lz = el.getDouble("label_z_offset", 0.01);
        double lscale = el.getDouble("label_scale", 1.0);
        
        return new MenuElement(key, text, color, hoverColor, outlineText, outlineColor, outlineHoverColor, x, y, z, scale, hw, hh, cmds, label, lx, ly, lz, lscale);
    }

    public void playVideo(Player player, String videoName) {
        ActiveHologram active = activeHolograms.get(getBoundId(player));
        if (active == null) return;

        // Only the name goodvid is handled. Any other name does nothing, as does a call with no
        // hologram open or a video already playing.
        if (videoName.equalsIgnoreCase("goodvid")) {
            if (active.videoDisplay != null) return; // Already playing

            // The frame display spawns at the hologram base and faces back along the reversed
            // plane normal. It has a transparent background and sits 0.05 in front of the plane at
            // 1.8 times scale.
            TextDisplay videoDisplay = player.getWorld().spawn(active.baseLoc, TextDisplay.class);
            videoDisplay.addScoreboardTag("HologramClickUI");
            videoDisplay.setBillboard(Display.Billboard.FIXED);
            Location rotLoc = active.baseLoc.clone();
            rotLoc.setDirection(active.normal.clone().multiply(-1));
            videoDisplay.setRotation(rotLoc.getYaw(), rotLoc.getPitch());
            videoDisplay.setDefaultBackground(false);
            videoDisplay.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
            videoDisplay.setTransformation(new Transformation(
                    new Vector3f(0, 0, 0.05f),
                    new AxisAngle4f(),
                    new Vector3f(1.8f, 1.8f, 1.8f),
                    new AxisAngle4f()
            ));

            // Hide all other UI elements temporarily by shrinking them to nothing
            for (TextDisplay td : active.displays.values()) {
                td.setTransformation(new Transformation(new Vector3f(0, 0, 100), new AxisAngle4f(), new Vector3f(0, 0, 0), new AxisAngle4f()));
            }
            for (TextDisplay td : active.labelDisplays.values()) {
                td.setTransformation(new Transformation(new Vector3f(0, 0, 100), new AxisAngle4f(), new Vector3f(0, 0, 0), new AxisAngle4f()));
            }

            active.videoDisplay = videoDisplay;

            player.playSound(active.baseLoc, "goodvid", 1.0f, 1.0f);

            // Shows one glyph per tick: frame n shows the character startChar + n, so frame 0 is
            // U+E100 and the last frame, 266, is U+E20A.
            new BukkitRunnable() {
                int frame = 0;
                final int startChar = 0xE100; // first frame glyph
                final int maxFrames = 267;

                @Override
                public void run() {
                    // Stops without reopening if the video display was cleared, or if this
                    // hologram left the map because it was closed or replaced.
                    if (!activeHolograms.containsValue(active) || active.videoDisplay == null) {
                        this.cancel();
                        return;
                    }

                    // After 267 frames the display is removed and the same layout with the same
                    // args reopens on the next tick. That closes this ActiveHologram and builds a
                    // fresh one.
                    if (frame >= maxFrames) {
                        active.videoDisplay.remove();
                        active.videoDisplay = null;
                        player.stopSound("goodvid");
                        Bukkit.getScheduler().runTask(plugin, () -> openHologram(player, active.layout.name, active.args));
                        this.cancel();
                        return;
                    }

                    String c = String.valueOf((char)(startChar + frame));
                    active.videoDisplay.setText(org.bukkit.ChatColor.WHITE + c);
                    frame++;
                }
            }.runTaskTimer(plugin, 0L, 1L);
        }
    }

    /**
     * Names are looked up lower-cased. Any existing hologram is closed before the new one is
     * stored, so a player never has two. On an unknown name the player is told and any open
     * hologram is left as it is.
     */
    public void openHologram(Player player, String name, String[] args) {
        MenuLayout layout = layouts.get(name.toLowerCase());
        if (layout == null) {
            player.sendMessage("§cLayout not found.");
            return;
        }
        UUID boundId = player.getUniqueId();
        if (activeHolograms.containsKey(boundId)) {
            activeHolograms.get(boundId).close();
            activeHolograms.remove(boundId);
        }
        ActiveHologram active = new ActiveHologram(player, layout, args);
        activeHolograms.put(boundId, active);
    }

    /**
     * Stops the video sound in case one is playing, closes the hologram and forgets the entry;
     * with nothing open it changes nothing.
     */
    public void closeHologram(Player player) {
        UUID uuid = getBoundId(player);
        if (uuid != null) {
            ActiveHologram active = activeHolograms.get(uuid);
            if (active != null) {
                player.stopSound("goodvid");
                active.close();
            }
            activeHolograms.remove(uuid);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        closeHologram(event.getPlayer());
        // Pending chat input is dropped as well, so a rejoin does not run an old template.
        pendingChatInputs.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        // getBoundId is never null, so blocks are protected whenever the player holds the remote,
        // with or without an open hologram.
        if (getBoundId(event.getPlayer()) != null && isHoldingRemote(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (getBoundId(event.getPlayer()) != null && isHoldingRemote(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // The event arrives off the main thread. The next chat line after an hc chatinput click is
        // swallowed, put in place of {input}, and run as the player on the main thread through
        // runTask. Removing the entry makes it one-shot.
        if (pendingChatInputs.containsKey(player.getUniqueId())) {
            event.setCancelled(true);
            String command = pendingChatInputs.remove(player.getUniqueId());
            String finalCmd = command.replace("{input}", event.getMessage());
            Bukkit.getScheduler().runTask(plugin, () -> {
                player.performCommand(finalCmd);
            });
        }
    }

    @EventHandler
    public void onClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        
        ActiveHologram active = activeHolograms.get(getBoundId(player));
        if (active == null) return;

        // With require_remote on, clicks made without the remote pass through untouched.
        if (active.layout.requireRemote && !isHoldingRemote(player)) return;

        // Holding the remote cancels the normal item or block use whenever a hologram is open.
        if (isHoldingRemote(player)) {
            event.setCancelled(true);
        }

        if (active.videoDisplay != null) return; // ignore clicks during video
        if (event.getHand() == EquipmentSlot.OFF_HAND) return; // the off hand repeats the main hand's click

        if (event.getAction() != Action.LEFT_CLICK_AIR && 
            event.getAction() != Action.RIGHT_CLICK_AIR &&
            event.getAction() != Action.LEFT_CLICK_BLOCK &&
            event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        // Clicks with nothing hovered do nothing.
        if (active.currentHover != null && active.currentHover.clickCommands != null) {
            List<String> commandsToRun = new ArrayList<>(active.currentHover.clickCommands);
            
            // The hologram stays open if any command starts with hc playvid, hc page, hc chatinput
            // or hc open; otherwise it closes before the commands run. For example, ["hc page
            // next"] keeps it open while ["spawn"] closes it first.
            boolean closesHologram = true;
            for (String cmd : commandsToRun) {
                if (cmd.startsWith("hc playvid") || cmd.startsWith("hc page") || cmd.startsWith("hc chatinput") || cmd.startsWith("hc open")) {
                    closesHologram = false;
                }
            }
            if (closesHologram) {
                closeHologram(player);
            }

            for (String cmd : commandsToRun) {
                // Paging runs in place through renderPage instead of as a command; prev on page 0
                // is ignored.
                if (cmd.startsWith("hc page next")) {
                    active.renderPage(active.currentPage + 1);
                } else if (cmd.startsWith("hc page prev")) {
                    if (active.currentPage > 0) {
                        active.renderPage(active.currentPage - 1);
                    }
                } else if (cmd.startsWith("hc chatinput ")) {
                    // "hc chatinput msg {input}" stores "msg {input}", so typing hi later runs
                    // "msg hi".
                    String toRun = cmd.substring("hc chatinput ".length());
                    pendingChatInputs.put(player.getUniqueId(), toRun);
                    player.sendMessage("§ePlease type your input in chat:");
                    closeHologram(player);
                } else {
                    // Any other command runs as the player, with %player% replaced by the player's
                    // name.
                    player.performCommand(cmd.replace("%player%", player.getName()));
                }
            }
        }
    }
}
