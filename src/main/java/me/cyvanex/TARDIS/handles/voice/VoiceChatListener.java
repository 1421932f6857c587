package me.cyvanex.TARDIS.handles.voice;

import java.util.UUID;

/**
 * Receives the players' microphone audio from the voice chat and hands it to the {@link KeywordEngine}.
 */
public class VoiceChatListener {

    private static volatile boolean modelReady;

    /**
     * Called once the speech model has loaded; audio is dropped before that.
     */
    public static void setModelReady() {
        modelReady = true;
    }

    /**
     * @param player the unique identifier of the speaking player
     * @param samples one decoded 20 ms frame at 48 kHz, mono or interleaved stereo
     */
    public static void onMicrophone(UUID player, short[] samples) {
        if (modelReady) {
            KeywordEngine.processAudioAsync(player, samples);
        }
    }

    public static void onDisconnect(UUID player) {
        KeywordEngine.removePlayer(player);
    }
}
