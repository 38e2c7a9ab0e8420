/*
 * Builds one player's floating menu out of display entities placed in front of where they stood
 * when it opened. The constructor fixes a horizontal facing frame and a base location, then spawns
 * an optional black backing panel and the cursor. It then calls renderPage, which rebuilds the
 * element and label displays for a page, fills in command arguments and positions auto-laid-out
 * items. Every entity spawned here gets the HologramClickUI tag and the same yaw, so together they
 * form one flat panel, and close removes them.
 */
package net.gallatec.hologramclick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class ActiveHologram {
    public MenuLayout layout;
    public String[] args;
    /**
     * Holds the text entity for each element currently rendered; each renderPage call empties and
     * refills it.
     */
    public Map<MenuElement, TextDisplay> displays = new HashMap<>();
    public Map<MenuElement, TextDisplay> labelDisplays = new HashMap<>();
    public TextDisplay cursorDisplay;
    public BlockDisplay tvDisplay;
    public TextDisplay videoDisplay;
    public Location baseLoc;
    public Location playerStartLoc;
    /**
     * Unit frame for the menu plane, set once in the constructor: normal is the horizontal look
     * direction at open time, and right and up span the plane.
     */
    public Vector normal, right, up;
    public List<MenuElement> currentElements = new ArrayList<>();
    public MenuElement currentHover = null;
    private final Player viewer;
    public int currentPage = 0;

    public ActiveHologram(Player player, MenuLayout layout, String[] args) {
        this.viewer = player;
        this.layout = layout;
        this.args = args;
        this.playerStartLoc = player.getLocation().clone();

        Vector originalDir = player.getEyeLocation().getDirection();
        
        // Drop the vertical component so the menu always faces the player upright,
        // falling back to +X when looking straight up or down.
        Vector flatDir = originalDir.clone().setY(0);
        if (flatDir.lengthSquared() > 0.0001) {
            flatDir.normalize();
        } else {
            flatDir = new Vector(1, 0, 0);
        }
        
        this.normal = flatDir.clone();
        
        Vector worldUp = new Vector(0, 1, 0);
        // Example: facing +Z gives right = (0,0,1) × (0,1,0) = (-1,0,0) and up = (-1,0,0) ×
        // (0,0,1) = (0,1,0); because normal is horizontal, up always comes out as world up.
        this.right = this.normal.clone().crossProduct(worldUp).normalize();
        this.up = this.right.clone().crossProduct(this.normal).normalize();

        // The base point is the player's feet, moved layout.distance blocks along the flat
        // direction and raised 2 blocks; every display spawns here and is placed by its
        // transformation.
        this.baseLoc = player.getLocation().add(flatDir.clone().multiply(layout.distance)).add(0, 2.0, 0);

        Location rotLoc = baseLoc.clone();
        // Pointing the rotation along -flatDir turns the fixed displays back toward the player;
        // the vector is flat, so pitch is 0, and this yaw is reused for every entity.
        rotLoc.setDirection(flatDir.clone().multiply(-1));

        if (layout.pcMode) {
            tvDisplay = player.getWorld().spawn(baseLoc, BlockDisplay.class);
            tvDisplay.addScoreboardTag("HologramClickUI");
            tvDisplay.setBlock(Bukkit.createBlockData(Material.BLACK_CONCRETE));
            tvDisplay.setBillboard(Display.Billboard.FIXED);
            tvDisplay.setRotation(rotLoc.getYaw(), rotLoc.getPitch());
            
            // The block model spans 0..1 on each axis, so scaling to 2x2x0.1 and then translating
            // by -1 centres a 2 by 2 panel on baseLoc. Its depth runs from z -0.2 to -0.1, behind
            // the cursor at z 0.05.
            Transformation tvTrans = new Transformation(
                new Vector3f(-1.0f, -1.0f, -0.2f), 
                new AxisAngle4f(), 
                new Vector3f(2.0f, 2.0f, 0.1f), 
                new AxisAngle4f()
            );
            tvDisplay.setTransformation(tvTrans);
        }

        cursorDisplay = player.getWorld().spawn(baseLoc, TextDisplay.class);
        cursorDisplay.addScoreboardTag("HologramClickUI");
        cursorDisplay.setText(ChatColor.translateAlternateColorCodes('&', "&f\ue004"));
        cursorDisplay.setBillboard(Display.Billboard.FIXED);
        cursorDisplay.setRotation(rotLoc.getYaw(), rotLoc.getPitch());
        cursorDisplay.setDefaultBackground(false);
        cursorDisplay.setShadowed(true);
        cursorDisplay.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
        Transformation cTrans = new Transformation(
            new Vector3f(0, 0, 0.05f), 
            new AxisAngle4f(), 
            new Vector3f(0.5f, 0.5f, 0.5f), 
            new AxisAngle4f()
        );
        cursorDisplay.setTransformation(cTrans);

        renderPage(0);
    }

    /**
     * Removes all element and label entities and rebuilds currentElements, static elements first
     * and then each auto layout's items for this page. It then spawns one text display per
     * element, plus one for its label when it has one. Any page number is accepted.
     */
    public void renderPage(int page) {
        this.currentPage = page;
        
        for (TextDisplay display : displays.values()) {
            display.remove();
        }
        displays.clear();
        
        for (TextDisplay ld : labelDisplays.values()) {
            ld.remove();
        }
        labelDisplays.clear();
        currentElements.clear();
        currentHover = null;

        // Collects every id claimed by an auto layout, so the static pass skips it and only the
        // auto layout places it.
        List<String> autoLayoutKeys = new ArrayList<>();
        if (layout.autoLayouts != null) {
            for (AutoLayout al : layout.autoLayouts) if (al.elementNames != null) autoLayoutKeys.addAll(al.elementNames);
        }

        for (MenuElement el : layout.staticElements) {
            if (autoLayoutKeys.contains(el.id)) continue; // positioned by its auto layout below
            // %arg1% and %arg2% come from args[2] and args[3]; a missing argument becomes an empty
            // string.
            MenuElement cloned = el.cloneWithReplacement("%arg1%", args != null && args.length > 2 ? args[2] : "");
            cloned = cloned.cloneWithReplacement("%arg2%", args != null && args.length > 3 ? args[3] : "");
            currentElements.add(cloned);
        }

        if (layout.autoLayouts != null) {
            for (AutoLayout al : layout.autoLayouts) {
                List<MenuElement> items = new ArrayList<>();
                // online_players builds one item per online player from the template and puts each
                // name in %target_player%. Otherwise items are matched by id against the static
                // elements in elementNames order, and every element with a matching id is added.
                if (al.dynamicSource != null && al.dynamicSource.equalsIgnoreCase("online_players")) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        items.add(al.template.cloneWithReplacement("%target_player%", p.getName()));
                    }
                } else if (al.elementNames != null) {
                    for (String eName : al.elementNames) {
                        for (MenuElement sel : layout.staticElements) {
                            if (sel.id.equals(eName)) {
                                MenuElement cloned = sel.cloneWithReplacement("%arg1%", args != null && args.length > 2 ? args[2] : "");
                                cloned = cloned.cloneWithReplacement("%arg2%", args != null && args.length > 3 ? args[3] : "");
                                items.add(cloned);
                            }
                        }
                    }
                }

                // A maxItems of 0 or less means one page holds all items. Example: with 10 items
                // and maxItems 4, page 2 gives start 8 and end 10, so two items; page 3 gives
                // start 12, which wraps to 0 and shows the first page again.
                int max = al.maxItems > 0 ? al.maxItems : items.size();
                int start = page * max;
                if (start >= items.size()) start = 0; 
                int end = Math.min(start + max, items.size());
                List<MenuElement> pageItems = items.subList(start, end);
                int n = pageItems.size();
                if (n <= 0) continue;

                // direction must be non-null; a value that matches none of the three cases places
                // none of this layout's items.
                if (al.direction.equalsIgnoreCase("grid")) {
                    int cols = al.columns > 0 ? al.columns : 3;
                    // The grid is centred on (centerX, centerY). Example: 5 items, 3 columns,
                    // spacing 1 by 0.5, centre 0,0 gives width 2, 2 rows, height 0.5 and start
                    // (-1, -0.25); item 4 lands in row 1, column 1, at (0, 0.25).
                    double totalW = (Math.min(n, cols) - 1) * al.spacingX;
                    int rows = (int) Math.ceil((double) n / cols);
                    double totalH = (rows - 1) * al.spacingY;
                    
                    double startX = al.centerX - (totalW / 2.0);
                    double startY = al.centerY - (totalH / 2.0);

                    for (int i = 0; i < n; i++) {
                        int r = i / cols;
                        int c = i % cols;
                        MenuElement el = pageItems.get(i);
                        el.xOffset = startX + (c * al.spacingX);
                        el.yOffset = startY + (r * al.spacingY);
                        currentElements.add(el);
                    }
                } else if (al.direction.equalsIgnoreCase("horizontal")) {
                    double totalSpread = (n - 1) * al.spacingX;
                    double startX = al.centerX - (totalSpread / 2.0);
                    for (int i = 0; i < n; i++) {
                        MenuElement el = pageItems.get(i);
                        el.xOffset = startX + (i * al.spacingX);
                        el.yOffset = al.centerY;
                        currentElements.add(el);
                    }
                } else if (al.direction.equalsIgnoreCase("vertical")) {
                    double totalSpread = (n - 1) * al.spacingY;
                    double startY = al.centerY - (totalSpread / 2.0);
                    for (int i = 0; i < n; i++) {
                        MenuElement el = pageItems.get(i);
                        el.xOffset = al.centerX;
                        el.yOffset = startY + (i * al.spacingY);
                        currentElements.add(el);
                    }
                }
            }
        }

        Location rotLoc = baseLoc.clone();
        rotLoc.setDirection(normal.clone().multiply(-1));

        for (MenuElement el : currentElements) {
            float localX = (float) el.xOffset;
            TextDisplay td = viewer.getWorld().spawn(baseLoc, TextDisplay.class);
            td.addScoreboardTag("HologramClickUI");
            td.setText(format(el.color, el.text));
            td.setBillboard(Display.Billboard.FIXED);
            td.setRotation(rotLoc.getYaw(), rotLoc.getPitch());
            td.setDefaultBackground(false);
            td.setShadowed(true);
            td.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
            // Offsets become the translation in the display's own rotated frame, so xOffset and
            // yOffset move an element across and up the panel and zOffset moves it along its
            // depth.
            td.setTransformation(new Transformation(
                new Vector3f(localX, (float) el.yOffset, (float) el.zOffset), 
                new AxisAngle4f(), 
                new Vector3f((float) el.scale, (float) el.scale, (float) el.scale), 
                new AxisAngle4f()
            ));
            displays.put(el, td);

            if (el.label != null) {
                TextDisplay labelTd = viewer.getWorld().spawn(baseLoc, TextDisplay.class);
                labelTd.addScoreboardTag("HologramClickUI");
                labelTd.setText(el.label);
                labelTd.setBillboard(Display.Billboard.FIXED);
                labelTd.setRotation(rotLoc.getYaw(), rotLoc.getPitch());
                labelTd.setDefaultBackground(false);
                labelTd.setShadowed(true);
                labelTd.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
                
                // Label offsets are added to the element's own position, so a label follows its
                // element when an auto layout changes xOffset or yOffset.
                float totalLX = localX + (float) el.labelXOffset;
                float totalLY = (float) (el.yOffset + el.labelYOffset);
                float totalLZ = (float) (el.zOffset + el.labelZOffset);

                labelTd.setTransformation(new Transformation(
                    new Vector3f(totalLX, totalLY, totalLZ), 
                    new AxisAngle4f(), 
                    new Vector3f((float) el.labelScale, (float) el.labelScale, (float) el.labelScale), 
                    new AxisAngle4f()
                ));
                labelDisplays.put(el, labelTd);
            }
        }
    }

    /**
     * Null or empty text gives an empty string. A null, empty or unparseable colour returns the
     * text uncoloured.
     */
    private String format(String hex, String text) {
        if (text == null || text.isEmpty()) return "";
        if (hex == null || hex.isEmpty()) return text;
        try { return net.md_5.bungee.api.ChatColor.of(hex) + text; }
        catch (Exception e) { return text; }
    }

    /**
     * Removes every entity this menu spawned; currentElements and currentHover are left as they
     * are.
     */
    public void close() {
        if (tvDisplay != null) tvDisplay.remove();
        if (videoDisplay != null) videoDisplay.remove();
        for (TextDisplay display : displays.values()) display.remove();
        displays.clear();
        for (TextDisplay ld : labelDisplays.values()) ld.remove();
        labelDisplays.clear();
        if (cursorDisplay != null) cursorDisplay.remove();
    }
}
