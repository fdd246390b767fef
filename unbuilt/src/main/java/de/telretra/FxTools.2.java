package de.telretra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class FxTools {

    /**
     * Replaces any existing archive with the contents of sourceDir. sourceDir is both the root and
     * the only input, so entry names are relative to it and the directory itself gets no entry.
     */
    public static void zip(File zipFile, File sourceDir) throws ErrorException {
        if (zipFile.exists())
            zipFile.delete();
        FxTools.zipFiles(zipFile, sourceDir, null, sourceDir);
    }

    public static void zipFiles(File zipFile, File root, String zipPath,
                                File... inputFiles) throws ErrorException {
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            zipOut.setMethod(ZipOutputStream.DEFLATED);
            zipOut.setLevel(Deflater.BEST_COMPRESSION);
            for (File inputFile : inputFiles) {
                File base;
                // Without a root, each input serves as its own base for the relative entry name.
                base = (root != null) ? root : inputFile;
                if (inputFile.isDirectory())
                    addDirectory(base, inputFile, zipOut);
                else
                    addFile(base, inputFile, zipOut, zipPath);
            }
        } catch (Throwable e) {
            // Any failure, including runtime errors, is reported as a file-write error naming the
            // archive.
            throw ErrorException.ErrorCode.ERR_FILEWRITE.format(e, zipFile);
        } finally {
            // Runs on success and on failure, so the archive stream is closed either way.
            FxTools.closeQuietly(zipOut);
        }
    }

    /** 
     * Files are stored relative to the root,<br>
     * unless zipPath is given, which is then used as the entry name.
     */
    public static void addFile(File root, File inputFile, ZipOutputStream zipOut, String zipPath) throws IOException {
        // The ZipEntry's name should be relative to the zip file.
        String entryName = (zipPath == null)
                ? FxTools.getRelativePath(root.getAbsolutePath(), inputFile.getAbsolutePath())
                : zipPath;

        ZipEntry e = new ZipEntry(entryName);
        long lastModified = inputFile.lastModified();
        e.setTime(lastModified);
        // The modification time is also kept in the entry comment as "lm:" plus milliseconds, e.g.
        // "lm:1000".
        e.setComment("lm:" + Long.toString(lastModified));
        e.setSize(inputFile.length());
        zipOut.putNextEntry(e);

        FileInputStream in = new FileInputStream(inputFile); 
        // Data is copied in 8192-byte (0x2000) chunks.
        final byte[] buffer = new byte[0x2000];
        int len;
        while ((len = in.read(buffer)) > 0) {
            zipOut.write(buffer, 0, len);
        }
        in.close();
        zipOut.closeEntry();
    }

    /**
     * recurse given directory
     */
    public static void addDirectory(File root, File inputDir, ZipOutputStream zipOut) throws IOException {

        assert (inputDir.isDirectory());
        File[] files = inputDir.listFiles();
        for (File f : files) {
            // Subdirectories are walked with the same root, so nested files keep paths relative to
            // it. Directories themselves get no entry.
            if (f.isDirectory()) {
                addDirectory(root, f, zipOut);
                continue;
            } else {
                addFile(root, f, zipOut, null);
            }
        }
    }
    
}
