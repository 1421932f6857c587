/*
 * Tests the voice path end to end. flite speaks a phrase, sox turns it into raw 48 kHz mono 16-bit
 * samples, and speak feeds them frame by frame to VoiceChatListener and then polls captured
 * standard output. The model folder is linked to a pocketsphinx model before the plug-in is
 * enabled, so the stub Recognizer has a model to load.
 */
package me.cyvanex.TARDIS.handles.voice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import me.cyvanex.TARDIS.TARDIS;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class KeywordEngineTest {

    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    // Speaks the phrase into the player's microphone in 20 ms frames and returns what the server then prints
    static String speak(UUID player, String phrase, boolean stereo, String awaited) throws Exception {
        Path wav = Files.createTempFile("phrase", ".wav");
        Path raw = Files.createTempFile("phrase", ".raw");
        new ProcessBuilder("flite", "-voice", "rms", "-t", phrase, "-o", wav.toString()).start().waitFor();
        new ProcessBuilder("sox", wav.toString(), "-r", "48000", "-c", "1", "-b", "16", "-e", "signed", "-t", "raw", raw.toString()).start().waitFor();
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(raw)).order(ByteOrder.LITTLE_ENDIAN);
        // Two bytes per sample; a trailing odd byte is dropped.
        short[] samples = new short[bytes.remaining() / 2];
        bytes.asShortBuffer().get(samples);
        out.reset();
        // 960 samples are 20 ms at 48 kHz; the last frame may be shorter.
        for (int i = 0; i < samples.length; i += 960) {
            short[] frame = Arrays.copyOfRange(samples, i, Math.min(samples.length, i + 960));
            if (stereo) {
                short[] interleaved = new short[frame.length * 2];
                for (int j = 0; j < frame.length; j++) {
                    // Stereo repeats each mono sample in both channels, so a full frame becomes
                    // 1920 shorts.
                    interleaved[2 * j] = interleaved[2 * j + 1] = frame[j];
                }
                frame = interleaved;
            }
            VoiceChatListener.onMicrophone(player, frame);
        }
        // Polls every 100 ms until the awaited text appears or 5000 ms pass, so a phrase that runs
        // no command costs the full wait.
        for (int waited = 0; waited < 5000 && !out.toString().contains(awaited); waited += 100) {
            Thread.sleep(100);
        }
        return out.toString();
    }

    @Test
    void spokenRequestsRunTheirCommands() throws Exception {
        Path link = Path.of("plugins/TARDIS/voice_chat/vosk-model");
        Files.createDirectories(link.getParent());
        if (!Files.exists(link)) {
            Files.createSymbolicLink(link, Path.of("/usr/share/pocketsphinx/model/en-us"));
        }
        System.setOut(new PrintStream(out, true));
        new TARDIS().onEnable();
        UUID steve = Bukkit.join("Steve").getUniqueId();
        String command = "Steve issued server command: ";

        assertTrue(speak(steve, "handles take me home", false, command).contains(command + "/tardis home"));
        // Without the prefix, no command may be printed.
        assertFalse(speak(steve, "take me home", false, command).contains(command));
        assertTrue(speak(steve, "handles lock the door", true, command).contains(command + "/tardis lock"));

        VoiceChatListener.onDisconnect(steve);
        String again = speak(steve, "handles take me home", false, command);
        // Splitting with limit -1 gives one more piece than there are matches, so this asserts
        // that exactly one "Creating new Recognizer" line for Steve appears after he disconnects.
        assertEquals(1, again.split("Creating new Recognizer for: " + steve, -1).length - 1);
        assertTrue(again.contains(command + "/tardis home"));
        TARDIS.plugin.onDisable();
    }
}
