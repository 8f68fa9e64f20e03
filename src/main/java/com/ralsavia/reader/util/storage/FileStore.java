package com.ralsavia.reader.util.storage;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.util.UrlUtils;

import java.io.File;
import java.io.IOException;

/**
 * The app's file cache: each key (usually the URL the content came from) has one file in the cache folder
 * under the app's files dir. The file exists only once something has been stored in it.
 */
public class FileStore {

    /**
     * Made on first use under the class lock; the folder is fixed from then on.
     */
    private static FileStore instance;

    private final File directory;

    private FileStore(File directory) {
        this.directory = directory;
    }

    public static synchronized FileStore getInstance() {
        if (instance == null) {
            instance = new FileStore(new File(ReaderApplication.getInstance().getFilesDir(), "cache"));
        }
        return instance;
    }

    public File getFile(String key) throws IOException {
        // The folder is made again on each call if it was removed. The call fails only when it
        // can't be created.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create the cache folder " + directory);
        }
        // Equal keys share one file. This only builds the path; nothing is created on disk.
        return new File(directory, UrlUtils.hash(key));
    }
}
