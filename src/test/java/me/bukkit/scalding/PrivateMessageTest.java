package me.bukkit.scalding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;
import standin.StandInServer.StandInPlayer;

/** Drives the plug-in as the server stand-in loads it from plugin.yml. */
class PrivateMessageTest {

    /**
     * Each message key holds a list of lines, and '&' before a colour code becomes the section
     * sign in what players receive. Plain-text entries such as "msg offline" let the tests tell
     * each error apart.
     */
    private static final String CONFIG = String.join("\n",
            "MESSAGE-COMMAND:",
            "  commands: [msg]",
            "  not-enough-arguments: ['&cmsg usage']",
            "  format-sender: ['&7%sender%/%senderDisplayName% to %receiver%/%receiverDisplayName%: &f%message%']",
            "  format-receiver: ['from %sender%: %message%']",
            "  player-offline: [msg offline]",
            "REPLY-COMMAND:",
            "  commands: [r]",
            "  not-enough-arguments: [r usage]",
            "  no-message: [nobody]",
            "  player-offline: [r offline]");

    /**
     * JUnit gives each test a new empty folder, so the plug-in starts with no config.yml and
     * writes the default one on enable.
     */
    @TempDir
    File folder;
    private StandInServer server;
    private StandInPlayer alice;
    private StandInPlayer bob;
    private File config;

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(folder);
        alice = server.join("Alice");
        bob = server.join("Bob");
        config = new File(folder, "plugins/Scalding/config.yml");
    }

    private void writeConfig(String yaml) throws Exception {
        Files.writeString(config.toPath(), yaml);
    }

    /**
     * Clears both inboxes first, so each assertion sees only what this one command sent. The
     * returned event shows whether the plug-in cancelled the command, which means it handled it.
     */
    private PlayerCommandPreprocessEvent type(StandInPlayer player, String text) throws Exception {
        alice.received.clear();
        bob.received.clear();
        return server.command(player.getName(), text);
    }

    @Test
    void enableWritesDefaultConfigOnlyWhenAbsent() throws Exception {
        // The file written on enable must match the bundled config.yml resource byte for byte.
        try (InputStream resource = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            assertEquals(new String(resource.readAllBytes(), StandardCharsets.UTF_8), Files.readString(config.toPath()));
        }
        writeConfig(CONFIG);
        // Enabling the plug-in again over an existing file must leave the custom CONFIG as it is.
        new StandInServer(folder);
        assertEquals(CONFIG, Files.readString(config.toPath()));
    }

    @Test
    void messageReachesSenderAndTarget() throws Exception {
        writeConfig(CONFIG);
        assertTrue(type(alice, "/msg bob hi there").isCancelled());
        // The sender line fills name and display name for both sides and translates "&7" and "&f".
        // The joined message ends with a space after its last word.
        assertEquals(List.of("\u00a77Alice/Alice to Bob/Bob: \u00a7fhi there "), alice.received);
        assertEquals(List.of("from Alice: hi there "), bob.received);
    }

    @Test
    void messageErrors() throws Exception {
        writeConfig(CONFIG);
        // A bare "/msg" and a target with no text both give only the usage line.
        for (String text : List.of("/msg", "/msg Bob")) {
            assertTrue(type(alice, text).isCancelled());
            assertEquals(List.of("\u00a7cmsg usage"), alice.received);
        }
        // "Nobody" is not online, so only the sender hears about it, and Bob gets nothing.
        type(alice, "/msg Nobody hi");
        assertEquals(List.of("msg offline"), alice.received);
        assertEquals(List.of(), bob.received);
    }

    @Test
    void replyGoesBackEitherWay() throws Exception {
        writeConfig(CONFIG);
        type(alice, "/msg Bob hi");
        // Alice's /msg made her Bob's reply partner, so "/r yo" goes to her.
        assertTrue(type(bob, "/r yo").isCancelled());
        assertEquals(List.of("from Bob: yo"), alice.received);
        // Bob's reply made Bob Alice's partner in turn. So /r works for both sides of a
        // conversation.
        type(alice, "/r hi again");
        assertEquals(List.of("from Alice: hi again "), bob.received);
    }

    @Test
    void replyErrors() throws Exception {
        writeConfig(CONFIG);
        assertTrue(type(alice, "/r").isCancelled());
        assertEquals(List.of("r usage"), alice.received);
        // Before any /msg, Alice has no one to reply to, whether the text is one word or several.
        type(alice, "/r hi");
        assertEquals(List.of("nobody"), alice.received);
        type(alice, "/r hi there");
        assertEquals(List.of("nobody"), alice.received);

        type(alice, "/msg Bob hi");
        server.quit("Bob");
        // Bob quit after being messaged, so the reply partner is remembered but offline.
        type(alice, "/r hi");
        assertEquals(List.of("r offline"), alice.received);
        type(alice, "/r hi there");
        assertEquals(List.of("r offline"), alice.received);
    }

    @Test
    void configEditsApplyOnNextCommand() throws Exception {
        writeConfig(CONFIG.replace("[msg]", "[tell]").replace("from ", "&afrom "));
        assertTrue(type(alice, "/tell Bob hi").isCancelled());
        assertEquals(List.of("\u00a7afrom Alice: hi "), bob.received);
        // Once "msg" is renamed to "tell", "/msg" and unrelated commands such as "/spawn" pass
        // through uncancelled, with no chat.
        assertFalse(type(alice, "/msg Bob hi").isCancelled());
        assertEquals(List.of(), bob.received);
        assertFalse(type(alice, "/spawn").isCancelled());
        assertEquals(List.of(), alice.received);

        // The file no longer parses as YAML, yet "/tell" and the "&afrom" format still work, so a
        // failed reload keeps the settings read before.
        writeConfig("MESSAGE-COMMAND: [unclosed");
        assertTrue(type(alice, "/tell Bob hi").isCancelled());
        assertEquals(List.of("\u00a7afrom Alice: hi "), bob.received);
    }
}
