// Stand-in for the server and its voice chat mod: enables the plug-in, lets Steve join and speaks each
// file named on the command line (raw 48 kHz 16-bit little-endian mono PCM) into his microphone.
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import me.cyvanex.TARDIS.TARDIS;
import me.cyvanex.TARDIS.handles.voice.VoiceChatListener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class VoiceChatExample {

    public static void main(String[] args) throws Exception {
        TARDIS tardis = new TARDIS();
        tardis.onEnable();
        Player steve = Bukkit.join("Steve");
        for (String file : args) {
            ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(Path.of(file))).order(ByteOrder.LITTLE_ENDIAN);
            short[] samples = new short[bytes.remaining() / 2];
            bytes.asShortBuffer().get(samples);
            // 960-sample frames, 20 ms apart
            for (int i = 0; i < samples.length; i += 960) {
                VoiceChatListener.onMicrophone(steve.getUniqueId(), Arrays.copyOfRange(samples, i, Math.min(samples.length, i + 960)));
                Thread.sleep(20);
            }
            // Past the 800 ms pause, so the phrase is flushed and recognized
            Thread.sleep(2500);
        }
        VoiceChatListener.onDisconnect(steve.getUniqueId());
        Bukkit.leave(steve);
        tardis.onDisable();
    }
}
