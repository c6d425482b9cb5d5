package GalraVio;

import java.io.File;

/** A schema script ScriptLoader found: its file, and its name (the file name without extension). */
public class ScriptInfo {

    private final File file;

    public ScriptInfo(File file) {
        this.file = file;
    }

    public String getName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
