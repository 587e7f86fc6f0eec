/*
 * Covers the rules under the jobs, through the same shared console. It checks the exact tick a
 * request expires and which request a nameless accept or deny takes. It also checks how many
 * requests one pair may hold, which senders are refused, how auto rules answer, how a name's
 * accept and deny rules cancel each other, and what a bad settings file gives.
 */
package epc.epcstpa.debug;

import static epc.epcstpa.debug.TestServer.SERVER;
import static epc.epcstpa.debug.TestServer.assertShows;
import static epc.epcstpa.debug.TestServer.player;
import static epc.epcstpa.debug.TestServer.run;
import static epc.epcstpa.debug.TestServer.tick;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The rules and error paths that the jobs rest on.
 */
class RulesTest {
    @Test
    void requestIsStillAcceptedAtExactly1200TicksAndExpiredAt1201() {
        run("join Rex", "join Sue", "join Tom", "Rex /tpa Sue");
        // After exactly 1200 ticks Rex's request is still live, and accepting it teleports Rex.
        tick(1200);
        assertTrue(run("Sue /tpaccept").contains("[Rex] Teleporting to Sue..."));
        // Rex's request was used up, so Tom sends a fresh one to probe the next tick: after 1201
        // ticks it is gone.
        run("Tom /tpa Sue");
        tick(1201);
        assertShows(run("Sue /tpaccept"), "[Sue] You have no pending TPA requests!");
    }

    @Test
    void acceptAndDenyWithoutANameTakeTheNewestRequest() {
        run("join Uma", "join Vic", "join Wes", "Uma /tpa Wes", "Vic /tpa Wes");
        // Vic sent last, so the nameless deny hits Vic's request and Uma's stays pending.
        assertShows(run("Wes /tpadeny"),
                "[Vic] Your TPA request to Wes was denied.",
                "[Wes] You denied the TPA request from Vic.");
        // Vic's new request is again the newest, so it is accepted ahead of Uma's older one.
        run("Vic /tpa Wes");
        assertTrue(run("Wes /tpaccept").contains("[Vic] Teleporting to Wes..."));
    }

    @Test
    void oneForwardAndOneReverseRequestMayBePendingButNotTwoOfAKind() {
        run("join Xia", "join Yan", "Xia /tpa Yan");
        // A reverse request to Yan is allowed alongside the pending forward one.
        assertTrue(run("Xia /tpa Yan true").contains("[Xia] Request sent to Yan to teleport to you."));
        // A second forward request is refused even when typed as "yan"; the error repeats the name
        // as typed, and the duplicate check ignores case.
        assertShows(run("Xia /tpa yan"), "[Xia] You already have a pending TPA request to yan!");
        // A second reverse request is refused in the same way.
        assertShows(run("Xia /tpa Yan true"), "[Xia] You already have a pending TPA request to Yan!");
    }

    @Test
    void consoleSelfAndUnknownTargetsAreRefused() {
        run("join Zoe");
        // The console is refused for accept, deny and the setting command. "ZOE" is refused as Zoe
        // herself, so the self check ignores case, and an offline name gives not found.
        assertShows(run("/tpaccept", "/tpadeny", "/tpasetting autoDeny Zoe true", "Zoe /tpa ZOE", "Zoe /tpa Nobody"),
                "[Server] This command can only be used by players!",
                "[Server] This command can only be used by players!",
                "[Server] This command can only be used by players!",
                "[Zoe] You cannot send a TPA request to yourself!",
                "[Zoe] Player Nobody not found!");
    }

    @Test
    void autoDenyAndTheReverseRulesAnswerAtOnce() {
        run("join Abe", "join Bea");
        double x = player("Abe").method_23317();
        // Bea sets autoDeny and autoToAccept for Abe: the first answers Abe's forward requests,
        // the second his reverse ones, which are marked by true.
        run("Bea /tpasetting autoDeny Abe true", "Bea /tpasetting autoToAccept Abe true");
        assertShows(run("Abe /tpa Bea"),
                "[Abe] Your TPA request to Bea was auto-denied.",
                "[Bea] Auto-denied TPA request from Abe.");
        // The reverse request is accepted at once, and Bea moves to Abe's value.
        assertShows(run("Abe /tpa Bea true"),
                "Bea teleported to (" + x + ", 64.0, 0.0)",
                "[Bea] Auto-accepted: teleporting to Abe.",
                "[Abe] Bea has auto-accepted your teleport request.");
        // Setting autoToDeny clears autoToAccept for the same name (see the next test), so the
        // same reverse request is now refused.
        run("Bea /tpasetting autoToDeny Abe true");
        assertShows(run("Abe /tpa Bea true"),
                "[Abe] Your request for Bea to teleport to you was auto-denied.",
                "[Bea] Auto-denied request from Abe to teleport to them.");
    }

    @Test
    void acceptAndDenyRulesOfOneNameExcludeEachOtherInAnyCase() {
        PlayerSettings settings = new PlayerSettings();
        // Each pair, autoAccept with autoDeny and autoToAccept with autoToDeny, holds at most one
        // true rule per name, with names matched in any case. For example, accepting "Alex" and
        // then denying "ALEX" leaves accept false for "alex".
        settings.setAutoAccept("Alex", true);
        settings.setAutoDeny("ALEX", true);
        assertFalse(settings.isAutoAccept("alex"));
        settings.setAutoAccept("alex", true);
        assertFalse(settings.isAutoDeny("Alex"));
        settings.setAutoToAccept("Alex", true);
        settings.setAutoToDeny("alex", true);
        assertFalse(settings.isAutoToAccept("aLEX"));
        settings.setAutoToAccept("ALEX", true);
        assertFalse(settings.isAutoToDeny("Alex"));
        // Setting a rule false clears just that rule; the forward rules set earlier are untouched,
        // so autoAccept for Alex is still true.
        settings.setAutoToAccept("alex", false);
        assertFalse(settings.isAutoToAccept("Alex"));
        assertTrue(settings.isAutoAccept("Alex"));
    }

    @Test
    void missingOrMalformedSettingsFileGivesEmptySettings() throws IOException {
        // A fresh random UUID has no settings file yet, which gives empty settings.
        UUID uuid = UUID.randomUUID();
        assertFalse(PlayerSettings.load(SERVER, uuid).isAutoAccept("Alex"));
        Path file = Path.of("world", "config", "epcs-tpa-mod", "playerdata", uuid + ".json");
        Files.createDirectories(file.getParent());
        // A truncated JSON array and then an empty file both load as empty settings instead of
        // throwing.
        Files.writeString(file, "{\"autoAccept\": [\"alex\"");
        assertFalse(PlayerSettings.load(SERVER, uuid).isAutoAccept("Alex"));
        Files.writeString(file, "");
        assertFalse(PlayerSettings.load(SERVER, uuid).isAutoAccept("Alex"));
    }
}
