/*
 * Exercises the mod's user-facing jobs through TestServer's console. run types lines such as "join
 * Ann", "leave Max", "Ann /tpa Ben", a bare "/tpa" for the console, or "Quin tab /tpa" for
 * suggestions, and returns what they printed. assertShows then compares that output line by line
 * and in order, mostly against lines of the form "[Speaker] text". Every test in the run shares
 * one server and one loaded mod, so each test joins its own players, and a test's requests may
 * still be pending in later tests.
 */
package epc.epcstpa.debug;

import static epc.epcstpa.debug.TestServer.SERVER;
import static epc.epcstpa.debug.TestServer.assertShows;
import static epc.epcstpa.debug.TestServer.player;
import static epc.epcstpa.debug.TestServer.run;
import static epc.epcstpa.debug.TestServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * One test a job, through the stand-in server's console.
 */
class JobsTest {
    private static final Path MOD_CONFIG = Path.of("config", "epcs-tpa-mod");

    @Test
    void startLoadsConfigCopiesLanguagesAndRegistersCommands() {
        // The console has no player, so /tpa answers with the players-only error; getting that
        // answer at all shows startup registered the commands.
        assertShows(run("/tpa Nobody"), "[Server] This command can only be used by players!");
        // TestServer.start deletes config/ before the server starts, so ModConfig.load takes its
        // missing-file path, writes config.json with the defaults and returns "en_us".
        assertEquals("en_us", EpcsTpaMod.CONFIG.getLanguage());
        assertTrue(Files.exists(MOD_CONFIG.resolve("config.json")));
        // Both built-in language files are expected under lang/, although only en_us is chosen.
        assertTrue(Files.exists(MOD_CONFIG.resolve("lang/en_us.json")));
        assertTrue(Files.exists(MOD_CONFIG.resolve("lang/zh_cn.json")));
    }

    @Test
    void tpaSendsTheTargetClickableAcceptAndDeny() {
        run("join Ann", "join Ben");
        // A request prints three lines: a confirmation to the sender, a notice to the target, and
        // the target's Accept and Deny buttons, each shown with the command it runs and naming the
        // sender.
        assertShows(run("Ann /tpa Ben"),
                "[Ann] TPA request sent to Ben.",
                "[Ben] Ann wants to teleport to you!",
                "[Ben] [Accept](/tpaccept Ann) [Deny](/tpadeny Ann) (Expires in 60 seconds)");
    }

    @Test
    void reverseTpaMovesTheTargetToTheSender() {
        run("join Cal", "join Dee");
        // The expected teleport line is built from Cal's method_23317 value, read before the
        // request; the other two numbers are fixed in the expected text.
        double x = player("Cal").method_23317();
        // A second argument of true reverses the request, so on acceptance the target moves to the
        // sender.
        assertShows(run("Cal /tpa Dee true"),
                "[Cal] Request sent to Dee to teleport to you.",
                "[Dee] Cal requests you to teleport to them!",
                "[Dee] [Accept](/tpaccept Cal) [Deny](/tpadeny Cal) (Expires in 60 seconds)");
        // Only Cal's request is pending, so a nameless /tpaccept takes it.
        assertShows(run("Dee /tpaccept"),
                "Dee teleported to (" + x + ", 64.0, 0.0)",
                "[Dee] You have been teleported to Cal.",
                "[Cal] Dee has teleported to you.");
        // Both players end on Cal's value: Cal stays put and Dee moves.
        assertEquals(x, player("Cal").method_23317());
        assertEquals(x, player("Dee").method_23317());
    }

    @Test
    void tpacceptMovesTheRequesterToTheAccepter() {
        run("join Eve", "join Fay", "Eve /tpa Fay");
        double x = player("Fay").method_23317();
        // "eve" in lower case still finds Eve's request, so the name is matched ignoring case.
        assertShows(run("Fay /tpaccept eve"),
                "Eve teleported to (" + x + ", 64.0, 0.0)",
                "[Eve] Teleporting to Fay...",
                "[Fay] Eve has been teleported to you!");
        assertEquals(x, player("Fay").method_23317());
        assertEquals(x, player("Eve").method_23317());
        // Accepting removed the request, so a second accept finds nothing.
        assertShows(run("Fay /tpaccept"), "[Fay] You have no pending TPA requests!");
    }

    @Test
    void tpadenyTellsTheRequesterAndTheDenier() {
        run("join Gus", "join Hal", "Gus /tpa Hal");
        assertShows(run("Hal /tpadeny Gus"),
                "[Gus] Your TPA request to Hal was denied.",
                "[Hal] You denied the TPA request from Gus.");
        // Denying removes the request the same way accepting does.
        assertShows(run("Hal /tpadeny Gus"), "[Hal] You have no pending TPA requests!");
    }

    @Test
    void tpasettingRuleIsKeptInItsFileAndAnswersLaterRequests() {
        run("join Ivy", "join Jon");
        // The rule is stored under the name as typed, "ivy", while the later check and request use
        // "Ivy".
        assertShows(run("Jon /tpasetting autoAccept ivy true"), "[Jon] Auto-accept enabled for ivy.");
        // Rules are kept per player under world/config/epcs-tpa-mod/playerdata, one file named by
        // the method_5667 value of the player who set them.
        Path file = Path.of("world", "config", "epcs-tpa-mod", "playerdata", player("Jon").method_5667() + ".json");
        assertTrue(Files.exists(file));
        // Reading the file back with PlayerSettings.load shows the rule reached disk, and that the
        // check on it ignores case.
        assertTrue(PlayerSettings.load(SERVER, player("Jon").method_5667()).isAutoAccept("Ivy"));
        double x = player("Jon").method_23317();
        // With auto-accept set, Ivy's request teleports at once and no buttons are printed.
        assertShows(run("Ivy /tpa Jon"),
                "Ivy teleported to (" + x + ", 64.0, 0.0)",
                "[Ivy] Teleporting to Jon...",
                "[Jon] Ivy has been auto-teleported to you!");
    }

    @Test
    void expiredRequestIsDroppedByTheTickAndBothAreTold() {
        // 1220 ticks passes the 1200-tick life of a request (60 seconds at 20 ticks each;
        // RulesTest puts the edge at 1201), so Kim's request expires during the tick call below.
        run("join Kim", "join Lea", "Kim /tpa Lea");
        // Requests other tests left pending expire in the same ticks.
        assertTrue(tick(1220).lines().toList().containsAll(List.of(
                "[Kim] Your TPA request to Lea has expired.",
                "[Lea] The TPA request from Kim has expired.")));
        // The expired request is gone, so accepting finds nothing.
        assertShows(run("Lea /tpaccept"), "[Lea] You have no pending TPA requests!");
    }

    @Test
    void leavingDropsRequestsFromAndToThePlayer() {
        // Max leaves with one request out, to Ned, and one in, from Oli.
        run("join Max", "join Ned", "join Oli", "Max /tpa Ned", "Oli /tpa Max", "leave Max");
        // Max's outgoing request went with him.
        assertShows(run("Ned /tpaccept"), "[Ned] You have no pending TPA requests!");
        // Max joins again, and Oli's request to him did not survive the leave.
        run("join Max");
        assertShows(run("Max /tpaccept"), "[Max] You have no pending TPA requests!");
    }

    @Test
    void languageComesFromConfigWithEditedFilesWinningAndEnglishForUnknown() throws IOException {
        Path config = MOD_CONFIG.resolve("config.json");
        Path zh = MOD_CONFIG.resolve("lang/zh_cn.json");
        LangManager lang = new LangManager();
        // The whole run shares the config, so the finally block puts en_us back even when the
        // assertion fails.
        try {
            // ModConfig.load reads the edited file, and LangManager loads the language it names.
            Files.writeString(config, "{\"language\": \"zh_cn\"}");
            lang.load(ModConfig.load().getLanguage());
            assertEquals("[接受]", lang.get("tpamod.button.accept").getString());
        } finally {
            Files.writeString(config, "{\"language\": \"en_us\"}");
        }
        // Neither a truncated JSON nor an empty file in the config copy of zh_cn breaks the load;
        // both still yield the built-in Chinese text.
        for (String broken : List.of("{\"tpamod.button.accept\": ", "")) {
            Files.writeString(zh, broken);
            lang.load("zh_cn");
            assertEquals("[接受]", lang.get("tpamod.button.accept").getString());
        }
        // A valid edited file is expected to survive copyBuiltinLangToConfig without being
        // overwritten, and then its text wins over the built-in one.
        Files.writeString(zh, "{\"tpamod.button.accept\": \"[好]\"}");
        LangManager.copyBuiltinLangToConfig("zh_cn");
        lang.load("zh_cn");
        assertEquals("[好]", lang.get("tpamod.button.accept").getString());
        // An unknown language falls back to English, and the message keeps its § colour codes with
        // "Bob" filled in.
        lang.load("xx_xx");
        assertEquals("§cPlayer §eBob §cnot found!", lang.get("tpamod.error.player_not_found", "Bob").getString());
    }

    @Test
    void tabSuggestsOnlinePlayersAndPendingSenders() {
        run("join Pam", "join Quin", "Pam /tpa Quin");
        // The expected list is built from the server's own name list in its order, since
        // suggestions keep the order they were added.
        String online = "[Quin] tab: " + String.join(" ", SERVER.method_3760().method_14580());
        // /tpa and the setting command suggest every online player. /tpaccept and /tpadeny suggest
        // only the senders of requests pending to Quin, which here is Pam.
        assertShows(run("Quin tab /tpa", "Quin tab /tpasetting autoDeny", "Quin tab /tpaccept", "Quin tab /tpadeny"),
                online, online, "[Quin] tab: Pam", "[Quin] tab: Pam");
    }
}
