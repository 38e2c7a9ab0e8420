/*
 * Drives the HologramClick plugin end to end through the console of the org.bukkit Server class.
 * Setup builds a server on a JUnit temp folder, enables the plugin from plugin.yml, and joins the
 * operator Steve and the player Alex. Each test then feeds console lines through run(), which
 * returns only the text those lines printed, because the shared buffer is reset first. Menus are
 * found by filtering world entities on the HologramClickUI scoreboard tag. TextDisplay texts are
 * matched by suffix, since they carry colour codes in front.
 */
package net.gallatec.hologramclick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the stand-in server on a fresh folder, loads the plugin from plugin.yml and acts as players do
class HologramClickTest {
    /**
     * JUnit gives each test a new empty directory, so the default config and layouts are written
     * fresh every time, and layouts written by one test never reach another.
     */
    @TempDir
    File folder;
    /**
     * Collects everything the server prints; run() clears it, so it only ever holds the latest
     * batch of lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    /**
     * Startup text captured before the joins, so the first test can still check the enable log
     * after run() has cleared the buffer.
     */
    private String started;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start();
        started = output.toString(StandardCharsets.UTF_8);
        // Both players join at 0.5, 64, 0.5 facing yaw 0; the permission and tab-completion tests
        // rely on Steve being an operator and Alex not.
        run("join Steve op", "join Alex");
    }

    // Runs console lines and returns what they printed
    private String run(String... lines) {
        // Clearing first keeps output from setup and from earlier run() calls out of the result.
        output.reset();
        for (String line : lines) server.console(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    // Writes a layout into the data folder and reloads
    private String layout(String name, String yaml) throws IOException {
        // The holograms folder already exists, since starting the plugin saves main_menu.yml
        // there; the file name is the layout name that /hc open takes, as with greet in the open
        // test.
        Files.writeString(new File(folder, "plugins/HologramClick/holograms/" + name + ".yml").toPath(), yaml);
        // The reload's output is returned so that callers such as the reload test can look for its
        // Loaded line.
        return run("/hc reload");
    }

    // Turns a player standing where they joined toward the point X, Y of a menu opened there
    private static String look(String player, double x, double y) {
        // Yaw is atan2(x, 3) and pitch atan(-(y + 0.38) / hypot(x, 3)), with 3 as the horizontal
        // distance in both terms; a negative pitch looks up. For x = 0, y = 0.4 this gives yaw 0
        // and pitch about -14.57. For x = -0.7 the yaw is about -13.13.
        return player + " look " + Math.toDegrees(Math.atan2(x, 3)) + " " + Math.toDegrees(Math.atan(-(y + 0.38) / Math.hypot(x, 3)));
    }

    private List<Entity> menu() {
        // Only the first world is searched, and only tagged entities count, so untagged displays a
        // test spawns itself are left out.
        return server.getWorlds().get(0).getEntities().stream().filter(e -> e.getScoreboardTags().contains("HologramClickUI")).toList();
    }

    private boolean shows(String text) {
        // String.valueOf turns a null text into "null" instead of throwing, so entities without
        // text simply fail to match.
        return menu().stream().anyMatch(e -> e instanceof TextDisplay t && String.valueOf(t.getText()).endsWith(text));
    }

    private TextDisplay display(String text) {
        // Takes the first match in entity order and throws NoSuchElementException when none
        // matches, which fails the test.
        return (TextDisplay) menu().stream().filter(e -> e instanceof TextDisplay t && String.valueOf(t.getText()).endsWith(text)).findFirst().orElseThrow();
    }

    /**
     * The translation is the display's offset from its own location; only x and y are compared,
     * each within 1e-4.
     */
    private static void assertAt(double x, double y, TextDisplay display) {
        Vector3f translation = display.getTransformation().getTranslation();
        assertEquals(x, translation.x, 1e-4);
        assertEquals(y, translation.y, 1e-4);
    }

    private static float scale(TextDisplay display) {
        // Reads only the x component of the scale.
        return display.getTransformation().getScale().x;
    }

    // 1. Start and stop
    @Test
    void startSavesTheDefaultsLoadsTheLayoutsAndStopLogsOff() {
        File data = new File(folder, "plugins/HologramClick");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "holograms/main_menu.yml").isFile());
        assertTrue(new File(data, "holograms/settings.yml").isFile());
        assertTrue(started.contains("[HologramClick] Loaded hologram layout: main_menu"));
        assertTrue(started.contains("[HologramClick] Loaded hologram layout: settings"));
        // endsWith pins the enable message as the last startup line, printed after every layout
        // has loaded.
        assertTrue(started.endsWith("[HologramClick] HologramClick enabled!\n"));
        // Alex, who is not an operator, still gets the help list through the full command name.
        assertTrue(run("Alex /hologramclick").contains("Commands:"));
        // Reset by hand because stop() is called directly rather than through run().
        output.reset();
        server.stop();
        assertEquals("[HologramClick] HologramClick disabled!\n", output.toString(StandardCharsets.UTF_8));
    }

    // 2. /hc alone
    @Test
    void hcAloneListsTheCommands() {
        String out = run("Alex /hc");
        assertTrue(out.startsWith("[Alex] §e[HologramClick] §fCommands:\n"));
        assertTrue(out.contains("[Alex] §f/hc open <name> §7- Open a hologram menu"));
    }

    // 3. /hc open
    @Test
    void openShowsTheLayoutFacingThePlayerAndReplacesTheOldOne() throws IOException {
        run("Steve /hc open main_menu");
        // The full text pins the colour prefix of an element that is not hovered; the hover test
        // checks that it changes to another prefix and back.
        assertEquals("§x§5§5§F§F§F§FSettings", display("Settings").getText());
        assertTrue(shows("\uE004"));
        assertTrue(shows("Alex"));
        assertTrue(menu().stream().anyMatch(e -> e instanceof BlockDisplay));
        // Every menu entity faces yaw 180, back toward a player who joined facing yaw 0, with
        // pitch 0.
        for (Entity e : menu()) {
            assertEquals(180, e.getLocation().getYaw(), 1e-3);
            assertEquals(0, e.getLocation().getPitch(), 1e-3);
        }
        int count = menu().size();
        // Opening the same layout again replaces the menu instead of adding to it, so the entity
        // count stays the same.
        run("Steve /hc open main_menu");
        assertEquals(count, menu().size());

        // %arg1% and %arg2% are filled from the words after the layout name, here Ann and Bob.
        layout("greet", "elements:\n  hi:\n    text: Hi\n    label: \"%arg1% and %arg2%\"\n");
        run("Steve /hc open greet Ann Bob");
        assertTrue(shows("Ann and Bob"));
        // Opening another layout removes the previous menu, including its block display.
        assertFalse(shows("Settings"));
        assertFalse(menu().stream().anyMatch(e -> e instanceof BlockDisplay));
    }

    // 4. Horizontal, vertical and grid placement around the centre
    @Test
    void autoLayoutsPlaceTheirElementsAroundTheirCentre() {
        // With four players online, the player grid holds four entries: three in its first row and
        // one in the second.
        run("join Ann", "join Bob", "Steve /hc open main_menu");
        // Top row: three elements 0.7 apart, centred on x = 0, all at y = 0.4.
        assertAt(-0.7, 0.4, display("Settings"));
        assertAt(0, 0.4, display("Video"));
        assertAt(0.7, 0.4, display("Close"));
        // Grid columns are 0.6 apart and rows 0.25 apart, filled left to right, so the fourth
        // entry, Bob, starts a new row at -0.6, -0.325.
        assertAt(-0.6, -0.075, display("Steve"));
        assertAt(0, -0.075, display("Alex"));
        assertAt(0.6, -0.075, display("Ann"));
        assertAt(-0.6, -0.325, display("Bob"));
        run("Steve /hc open settings");
        // The settings layout stacks its three elements 0.4 apart around y = 0.
        assertAt(0, 0.4, display("Reload"));
        assertAt(0, 0, display("Get remote"));
        assertAt(0, -0.4, display("Back"));
    }

    // 5. Hover
    @Test
    void theElementUnderTheCursorTakesItsHoverColourAndGrows() {
        // The aim lands on Settings' own position from the placement test; a tick is run before
        // the hover is checked.
        run("Steve /hc open main_menu", look("Steve", -0.7, 0.4), "tick 1");
        TextDisplay settings = display("Settings");
        assertEquals("§x§F§F§F§F§5§5Settings", settings.getText());
        // The hover grows the scale from 0.5 by 1.15 to 0.575.
        assertEquals(0.575f, scale(settings), 1e-4);
        assertAt(-0.7, 0.4, display("\uE004"));
        // Moving the aim to Video restores Settings' colour and scale and hovers Video instead.
        run(look("Steve", 0, 0.4), "tick 1");
        assertEquals("§x§5§5§F§F§F§FSettings", settings.getText());
        assertEquals(0.5f, scale(settings), 1e-4);
        assertEquals("§x§F§F§F§F§5§5Video", display("Video").getText());
    }

    // 6. Click
    @Test
    void clickRunsTheHoveredElementsCommandsAsThePlayer() throws IOException {
        // hc open %player% becomes hc open Steve, so Welcome from the steve layout appearing
        // proves the name was filled in and the click ran the command as Steve.
        layout("steve", "elements:\n  welcome:\n    text: Welcome\n");
        layout("who", "elements:\n  go:\n    text: Go\n    click_commands: [\"hc open %player%\"]\n");
        run("Steve /hc open who", look("Steve", 0, 0), "tick 1", "Steve left");
        assertTrue(shows("Welcome"));

        // 0.7, 0.4 is Close in main_menu; the right click there leaves no menu entities.
        run("Steve /hc open main_menu", look("Steve", 0.7, 0.4), "tick 1", "Steve right");
        assertTrue(menu().isEmpty());

        // A right click on a block reaches the server for both hands; it runs the commands once
        run("Alex /hc open main_menu", look("Alex", 0, 0.4), "tick 1");
        // Video's command is refused for Alex, who is not an operator. A single refusal line shows
        // that the click ran the commands once although both hands fired an event.
        assertEquals("[Alex] §cYou do not have permission to use this command.\n", run("Alex right block"));
    }

    // 7. Chat input
    @Test
    void chatInputRunsItsCommandWithTheNextChatLine() {
        // With two players, the grid row sits at y = -0.2 with entries 0.6 apart centred on 0, so
        // Steve is at -0.3 and Alex at 0.3. Clicking Alex asks for chat input and closes the menu.
        run("Steve /hc open main_menu", look("Steve", 0.3, -0.2), "tick 1");
        assertTrue(run("Steve left").contains("[Steve] §ePlease type your input in chat:"));
        assertTrue(menu().isEmpty());
        // The next chat line is not shown as chat; it is appended to the element's command, msg
        // Alex, which this server answers as unknown.
        String typed = run("Steve chat hello there", "tick 1");
        assertFalse(typed.contains("<Steve>"));
        assertTrue(typed.contains("[Steve] Unknown command: msg Alex hello there"));
        // Only one line is taken: the following chat passes through as normal.
        assertTrue(run("Steve chat again").contains("<Steve> again"));
    }

    // 8. The remote
    @Test
    void theRemoteOpensTheMainMenuAndKeepsBlocksWhole() throws IOException {
        run("Steve /hc remote");
        assertTrue(run("Steve inventory").contains("Steve slot 0: WARPED_FUNGUS_ON_A_STICK name \"§b§lUI Remote\" custom_model_data 1"));
        // Right clicking air with the remote in hand opens main_menu.
        run("Steve right");
        assertTrue(shows("Settings"));
        // With the remote in hand, damaging and breaking a block are both cancelled; from the
        // empty slot 1 both go through.
        assertEquals("Steve can't damage the block\nSteve can't break the block\n", run("Steve mine"));
        run("Steve hold 1");
        assertEquals("Steve damages the block\nSteve breaks the block\n", run("Steve mine"));

        // The config swaps the remote's material. Moving to z = 5 closes the open menu, as in the
        // closing test, so Settings showing afterwards comes from the new remote.
        Files.writeString(new File(folder, "plugins/HologramClick/config.yml").toPath(), "remote:\n  material: BLACK_CONCRETE\n");
        run("/hc reload", "Steve move 0.5 64 5", "tick 1", "Steve /hc remote", "Steve right");
        assertTrue(shows("Settings"));
    }

    // 9. The video
    @Test
    void playvidHidesTheMenuPlaysTheFramesAndReopensIt() {
        run("Steve /hc open main_menu", look("Steve", -0.7, 0.4), "tick 1");
        // The sound starts as soon as playvid is given.
        assertTrue(run("Steve /hc playvid goodvid").contains("Sound goodvid plays for Steve"));
        run("tick 1", "Steve left");
        TextDisplay video = display("§f\uE100");
        // While the video plays, the menu elements are scaled to 0, and the click over Settings
        // does not open the settings layout.
        assertEquals(0, scale(display("Settings")));
        assertEquals(0, scale(display("Alex")));
        assertFalse(shows("Reload"));
        // After 266 more ticks the frame character is 0xE100 + 266, so the frame advances by one
        // each tick.
        run("tick 266");
        assertEquals("§f" + (char) (0xE100 + 266), video.getText());
        // Two ticks later the sound stops, the frame display is removed and Settings is back at
        // the unhovered scale 0.5.
        assertTrue(run("tick 2").contains("Sound goodvid stops for Steve"));
        assertTrue(video.isDead());
        assertEquals(0.5f, scale(display("Settings")), 1e-4);
    }

    // 10. Reload
    @Test
    void reloadReadsTheConfigAndLayoutsAgainAndReopensMenus() throws IOException {
        // The remote goes into slot 0 before the reload, so the renamed one given afterwards lands
        // in slot 1.
        run("Steve /hc open main_menu", "Steve /hc remote");
        Entity before = display("Settings");
        Files.writeString(new File(folder, "plugins/HologramClick/config.yml").toPath(), "remote:\n  name: Clicker\n");
        // layout() writes extra.yml and reloads in one step; a layout with an empty elements map
        // still loads.
        assertTrue(layout("extra", "elements: {}\n").contains("[HologramClick] Loaded hologram layout: extra"));
        // Reload removes the old menu entities and opens the layout again with new ones.
        assertTrue(before.isDead());
        assertTrue(shows("Settings"));
        assertTrue(run("Steve /hc remote", "Steve inventory").contains("slot 1: WARPED_FUNGUS_ON_A_STICK name \"Clicker\""));
    }

    // 11. killallholo, with untagged leftovers
    @Test
    void killallholoRemovesMenusAndUntaggedGlyphLeftovers() {
        run("Steve /hc open main_menu");
        int tagged = menu().size();
        World world = server.getWorlds().get(0);
        // Three untagged displays whose text holds these glyphs, one with a colour prefix, plus
        // one plain text that must survive.
        for (String text : List.of("\uE004", "§f\uE008", "\uE00A", "a sign")) {
            world.spawn(new Location(world, 0, 64, 0, 0, 0), TextDisplay.class).setText(text);
        }
        // The count covers the tagged menu plus the three glyph displays; the plain sign is left
        // as the only entity.
        assertEquals("[console] §a[HologramClick] Killed " + (tagged + 3) + " hologram entities.\n", run("/hc killallholo"));
        assertEquals("a sign", ((TextDisplay) world.getEntities().get(0)).getText());
        assertEquals(1, world.getEntities().size());
    }

    // 12. Tab completion
    @Test
    void tabCompletesTheSubcommandsTheSenderMayUseAndLayoutNames() {
        // Steve, an operator, is offered all five subcommands in this order; a leading slash makes
        // no difference.
        assertEquals("Completions for Steve: killallholo, reload, open, remote, playvid\n", run("Steve tab /hc "));
        // Alex is offered only open, the one subcommand he may use.
        assertEquals("Completions for Alex: open\n", run("Alex tab hc "));
        // After open, layout names are filtered by the typed prefix m, so settings is left out.
        assertEquals("Completions for Alex: main_menu\n", run("Alex tab hc open m"));
    }

    // 13. Closing
    @Test
    void walkingAwayOrLeavingClosesTheMenu() {
        // z = 4 is 3.5 blocks from where the menu opened and keeps it; z = 5, 4.5 blocks away,
        // closes it on the next tick.
        run("Steve /hc open main_menu", "Steve move 0.5 64 4", "tick 1");
        assertFalse(menu().isEmpty());
        run("Steve move 0.5 64 5", "tick 1");
        assertTrue(menu().isEmpty());
        // Changing world closes the menu as well.
        run("Steve /hc open main_menu", "Steve move 0.5 64 5 world_nether", "tick 1");
        assertTrue(menu().isEmpty());

        // Alex clicks Steve's grid cell at -0.3, -0.2, which asks for chat input, then reopens the
        // menu and quits.
        run("Alex /hc open main_menu", look("Alex", -0.3, -0.2), "tick 1", "Alex left");
        run("Alex /hc open main_menu", "Alex quit");
        assertTrue(menu().isEmpty());
        // After rejoining, Alex's chat shows normally, so quitting dropped the pending input along
        // with the menu.
        assertTrue(run("join Alex", "Alex chat hi").contains("<Alex> hi"));
    }

    // 14. Remote id
    @Test
    void remoteIdIsAUuidKeptInTheItemsPersistentData() throws ReflectiveOperationException {
        // Reaches the private hologramManager field by reflection to call its remote id methods
        // directly.
        Field field = HologramClick.class.getDeclaredField("hologramManager");
        field.setAccessible(true);
        HologramManager manager = (HologramManager) field.get(server.getPlugin());
        ItemStack item = new ItemStack(Material.WARPED_FUNGUS_ON_A_STICK);
        // A fresh item has no id; ensureRemoteId creates one on the first call and returns that
        // same id on later calls.
        assertNull(manager.getRemoteId(item));
        String id = manager.ensureRemoteId(item);
        assertEquals(id, manager.ensureRemoteId(item));
        assertEquals(id, manager.getRemoteId(item));
        // The id is stored as a string under remote_id in the plugin's namespace.
        assertEquals(id, item.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(server.getPlugin(), "remote_id"), PersistentDataType.STRING));
        // Round-tripping through UUID.fromString shows that the id is a canonical UUID string.
        assertEquals(id, UUID.fromString(id).toString());
    }

    // The rules the jobs rest on

    @Test
    void pagesHoldMaxItemsAndAPagePastTheLastWrapsToTheFirst() {
        // Seven players are online: page one shows six, Steve through Dan, and Eve falls on page
        // two.
        run("join Ann", "join Bob", "join Cat", "join Dan", "join Eve", "Steve /hc open main_menu");
        assertTrue(shows("Dan"));
        assertFalse(shows("Eve"));
        // The click at 0.6, -0.75 turns to the next page; page two holds only Eve, alone at 0,
        // -0.2.
        run(look("Steve", 0.6, -0.75), "tick 1", "Steve left");
        assertTrue(shows("Eve"));
        assertFalse(shows("Steve"));
        assertAt(0, -0.2, display("Eve"));
        // The aim has not moved, so this click turns past the last page and wraps back to page
        // one.
        run("tick 1", "Steve left");
        assertTrue(shows("Steve"));
        assertFalse(shows("Eve"));
        // -0.6, -0.75 turns back; from page one that wraps to the last page.
        run(look("Steve", -0.6, -0.75), "tick 1", "Steve left");
        assertTrue(shows("Eve"));
    }

    @Test
    void hoverFollowsTheHitboxesAndRestoresTheElementItLeaves() {
        // -0.41, 0.49 is 0.29 right of and 0.09 above Settings' centre at -0.7, 0.4, and still
        // hovers it.
        run("Steve /hc open main_menu", look("Steve", -0.41, 0.49), "tick 1");
        assertEquals(0.575f, scale(display("Settings")), 1e-4);
        // -0.35, 0.4 lies 0.35 from both Settings and Video and hovers neither.
        run(look("Steve", -0.35, 0.4), "tick 1");
        assertEquals(0.5f, scale(display("Settings")), 1e-4);
        assertEquals(0.5f, scale(display("Video")), 1e-4);
        run(look("Steve", 0, 0.75), "tick 1");
        assertEquals("§x§F§F§F§F§F§F§lHologramClick", display("HologramClick").getText());
        run(look("Steve", 0.3, -0.2), "tick 1");
        // Player cells grow by the same factor, from 0.35 to 0.4025.
        assertEquals(0.35f * 1.15f, scale(display("Alex")), 1e-4);
        run(look("Steve", -0.3, -0.2), "tick 1");
        assertEquals(0.35f, scale(display("Alex")), 1e-4);
        assertEquals(0.35f * 1.15f, scale(display("Steve")), 1e-4);
    }

    @Test
    void pluginCommandsKeepTheMenuOpenAndOthersCloseIt() {
        run("Steve /hc open main_menu", look("Steve", 0, 0.4), "tick 1", "Steve left", "tick 1");
        assertTrue(shows("\uE100"));
        assertFalse(display("Settings").isDead());

        // The 300 ticks outlast the 268 the video took to end in the video test. look 0 0 comes
        // first because look() assumes the menu opened straight ahead. Clicking Get remote at 0, 0
        // then leaves no menu, and the remote is in the inventory.
        run("tick 300", "Steve look 0 0", "Steve /hc open settings", look("Steve", 0, 0), "tick 1", "Steve left");
        assertTrue(menu().isEmpty());
        assertTrue(run("Steve inventory").contains("UI Remote"));
    }

    @Test
    void requireRemoteHidesTheCursorAndIgnoresClicksWithoutIt() throws IOException {
        layout("locked", "require_remote: true\nelements:\n  go:\n    text: Go\n    click_commands: [hc open settings]\n");
        run("Steve /hc remote", "Steve /hc open locked", look("Steve", 0, 0), "tick 1", "Steve hold 1", "tick 1", "Steve left");
        assertEquals(0, scale(display("\uE004")));
        assertFalse(shows("Reload"));
        // Back on slot 0, holding the remote, the same click opens settings.
        run("Steve hold 0", "tick 1", "Steve left");
        assertTrue(shows("Reload"));
    }

    @Test
    void aMenuWithCloseOnMoveOffStaysOpen() throws IOException {
        layout("stay", "close_on_move: false\nelements:\n  a:\n    text: A\n");
        // 20, 64, 20 is far beyond the 4.5 blocks that closed the default menu in the closing
        // test.
        run("Steve /hc open stay", "Steve move 20 64 20", "tick 1");
        assertTrue(shows("A"));
    }

    @Test
    void commandsAnswerPermissionPlayersOnlyUsageAndUnknownLayouts() {
        for (String admin : List.of("reload", "remote", "playvid goodvid", "killallholo")) {
            // Each admin subcommand refuses Alex with the same opening words.
            assertTrue(run("Alex /hc " + admin).startsWith("[Alex] §cYou do not have permission"));
        }
        // The console passes every permission check yet is refused open and playvid, which need a
        // player.
        assertEquals("[console] §cOnly players.\n", run("/hc open main_menu"));
        assertEquals("[console] §cOnly players.\n", run("/hc playvid goodvid"));
        assertEquals("[Steve] §cUsage: /hc open <name>\n", run("Steve /hc open"));
        assertEquals("[Steve] §cUsage: /hc playvid <name>\n", run("Steve /hc playvid"));
        assertEquals("[Steve] §cLayout not found.\n", run("Steve /hc open nowhere"));
        // An unknown subcommand is answered with the usage list.
        assertTrue(run("Steve /hc what").startsWith("[Steve] /hc [reload"));
    }
}
