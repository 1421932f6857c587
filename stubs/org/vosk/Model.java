// Stand-in for Vosk's Model: a folder that holds a pocketsphinx model (en-us/ and cmudict-en-us.dict).
package org.vosk;

import java.io.File;
import java.io.IOException;

public class Model implements AutoCloseable {

    final File folder;

    public Model(String path) throws IOException {
        folder = new File(path);
        if (!new File(folder, "en-us").isDirectory() || !new File(folder, "cmudict-en-us.dict").isFile()) {
            throw new IOException("No pocketsphinx model in " + path);
        }
    }

    @Override
    public void close() {
    }
}
