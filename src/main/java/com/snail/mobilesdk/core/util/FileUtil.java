package com.snail.mobilesdk.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /**
     * Zips a folder (or one file) into "<name>.zip" beside it. Newest files go first and a file is
     * left out when it would take the files' total past maxSize KB.
     *
     * @return the zip's path, or "" when nothing was zipped
     */
    public static String zipFile(String path, int maxSize) throws IOException {
        File source = new File(path);
        List<File> files = new ArrayList<File>();
        collect(source, files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        File zip = new File(source.getParentFile(), source.getName() + ".zip");
        long budget = maxSize * 1024L;
        int count = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                if (file.length() > budget) {
                    continue;
                }
                budget -= file.length();
                String name = file.equals(source) ? file.getName() : file.getPath().substring(source.getPath().length() + 1);
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
                count++;
            }
        } catch (IOException e) {
            zip.delete();
            throw e;
        }
        if (count == 0) {
            zip.delete();
            return "";
        }
        return zip.getPath();
    }

    private static void collect(File file, List<File> files) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, files);
            }
        } else if (file.isFile()) {
            files.add(file);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
