// Stand-in for Vosk's Recognizer: keeps the audio and hands it to Debian's pocketsphinx_continuous.
package org.vosk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

public class Recognizer implements AutoCloseable {

    private final Model model;
    private final float sampleRate;
    private final Path jsgf;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    /**
     * @param grammar Vosk's JSON list of phrases; it becomes a JSGF rule for any sequence of their words
     */
    public Recognizer(Model model, float sampleRate, String grammar) throws IOException {
        this.model = model;
        this.sampleRate = sampleRate;
        String words = Arrays.stream(grammar.replace("[unk]", "").replaceAll("[\\[\\]\",]", " ").trim().split("\\s+"))
                .distinct().collect(Collectors.joining(" | "));
        jsgf = Files.createTempFile("vosk", ".gram");
        Files.writeString(jsgf, "#JSGF V1.0;\ngrammar vosk;\npublic <phrase> = ( " + words + " )* ;\n");
    }

    /**
     * Keeps 16-bit little-endian PCM; there is no end-of-speech detection, so it returns false.
     */
    public synchronized boolean acceptWaveForm(byte[] data, int len) {
        audio.write(data, 0, len);
        return false;
    }

    /**
     * Recognizes the kept audio, forgets it and returns {@code {"text" : "<words>"}}.
     */
    public synchronized String getResult() {
        try {
            Path raw = Files.createTempFile("vosk", ".raw");
            Files.write(raw, audio.toByteArray());
            audio.reset();
            Process p = new ProcessBuilder("pocketsphinx_continuous", "-infile", raw.toString(),
                    "-samprate", String.valueOf((int) sampleRate), "-nfft", "2048",
                    "-hmm", model.folder + "/en-us", "-dict", model.folder + "/cmudict-en-us.dict",
                    "-jsgf", jsgf.toString(), "-logfn", "/dev/null").start();
            String text = new String(p.getInputStream().readAllBytes()).trim().replaceAll("\\s*\n\\s*", " ");
            p.waitFor();
            Files.delete(raw);
            return "{\n  \"text\" : \"" + text + "\"\n}";
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("pocketsphinx failed", e);
        }
    }

    @Override
    public synchronized void close() {
        jsgf.toFile().delete();
    }
}
