package files;

import java.io.File;

import kotlin.io.FilesKt;

/** Facade: kotlin.io nameWithoutExtension. */
public final class FileKeys {
    public static String nameWithoutExtension(File file) {
        return FilesKt.getNameWithoutExtension(file);
    }
}
