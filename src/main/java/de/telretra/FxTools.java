/*
 * Static helpers for text files, byte streams, directory searches and zip archives. Text is read
 * line by line into a string with a '\n' after each line, and written back line by line. File
 * failures are wrapped in ErrorException with a file error code, and streams are closed in finally
 * blocks, mostly through closeQuietly. findFiles turns a simple '*' pattern into a regular
 * expression and hands it to collectFiles, which walks the tree and filters each candidate with
 * addIfMatches. zip and zipFiles open one ZipOutputStream and recurse through addDirectory into
 * addFile, which names entries through getRelativePath and relativePathLimit.
 */
package de.telretra;

import android.os.NetworkOnMainThreadException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class FxTools {

    public static final boolean isEmptyArray(final Object[] Strings) {
        return (Strings == null || Strings.length == 0);
    }

    public static final boolean hasNoWhitespace(String aS) {
        return aS == null || StringUtils.indexOfAnyBut(aS, " \t\n\r") < 0;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(final String aSome) {
        return aSome == null || aSome.trim().isEmpty();
    }

    /**
     * Unlike isBlank, whitespace such as "  " counts as not empty here.
     */
    public static final boolean isEmptyString(final String aSome) {
        return aSome == null || aSome.length() == 0;
    }


    /**
     * Restores the interrupt flag instead of throwing, so loops that test isInterrupted, such as
     * the one in readStream, still notice the interruption.
     */
    public static final void sleep(int aMillis) {
        try {
            Thread.sleep(aMillis);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }    //sleep

    /**
     * An ErrorException gives its message alone. Any other throwable gives its toString, with the
     * message appended only when toString does not already contain it. For example, an IOException
     * with message "disk full" already prints "java.io.IOException: disk full", so nothing is
     * added.
     */
    public static final String describeThrowable(Throwable aThr) {
        if (aThr == null) {
            return null;
        }
        if (aThr instanceof ErrorException) {
            return ((ErrorException) aThr).getMessage();
        }
        String s = aThr.toString();
        final String m = aThr.getMessage();
        if (!isEmptyString(m) && !s.contains(m)) {
            s += ": " + m;
        }
        return s;
    }    //describeThrowable

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable thr) {
            // All other close failures are swallowed without a trace.
            if (thr instanceof NetworkOnMainThreadException) {
                // closing is not allowed on the main thread, so retry in a separate thread
                final Closeable _c = closeable;
                Thread rt = new Thread("FXtools.close()") {
                    @Override
                    public void run() {
                        closeQuietly(_c);
                    }
                };
                // The thread is started and not joined, so the resource may still be open when
                // this call returns; errors in the retry are ignored as well.
                rt.start();
            }
        }
    }    //closeQuietly

    /**
     * aThr must be non-null; 1000 is only the initial buffer size.
     */
    public static String stackTraceToString(Throwable aThr) {
        StringWriter sw = new StringWriter(1000);
        PrintWriter pw = new PrintWriter(sw);
        aThr.printStackTrace(pw);
        return sw.toString();
    }    //stackTraceToString

    /**
     * A target needing more than two ".." steps comes back unchanged.
     */
    public static String getRelativePath(final String aRootDir, final String aDir) {
        return relativePathLimit(aRootDir, aDir, 2);
    }    //getRelativePath

    /**
     * Works depth-first on directories and also on a plain file, which skips the loop. Results of
     * child deletes are ignored, so the return value only says whether aDir itself went away,
     * which fails while any child remains.
     */
    public static boolean deleteRecursive(File aDir) {
        assert aDir != null;
        if (aDir.isDirectory()) {
            final File[] children = aDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteRecursive(child);
                    } else {
                        child.delete();
                    }
                }
            }
        }
        return aDir.delete();
    }

    /**
     * Finds how many leading path components rootDir and aDir share. It then writes one ".." per
     * remaining root component, followed by aDir's own remaining components. If more than aLimit
     * ".." steps would be needed, or the paths sit on different drive letters, aDir is returned
     * unchanged.
     */
    public static String relativePathLimit(final String aRootDir, final String aDir, final int aLimit) {
        String rootDir = aRootDir;
        // An empty root falls back to the application cache directory.
        if (isEmptyString(rootDir)) {
            final File cacheDir = FxaApplication.getCacheDirectory();
            rootDir = cacheDir.getAbsolutePath();
        }
        assert !isEmptyString(rootDir) && !isEmptyString(aDir);

        final int l = rootDir.length();
        // Paths on different drives, such as "C:" and "D:", have no relative form; the letter test
        // is case-sensitive, so "c:" and "C:" also count as different.
        if (l >= 2 && aDir.length() >= 2 && rootDir.charAt(1) == ':' && aDir.charAt(1) == ':' && rootDir.charAt(0) != aDir.charAt(0)) {
            return aDir;
        }

        // One trailing separator on the root is dropped so its last component compares like the
        // others.
        final String strip = "\\/".indexOf(rootDir.charAt(rootDir.length() - 1)) >= 0 ? rootDir.substring(0, rootDir.length() - 1) : rootDir;
        final ImmutableArray dirParts = StringUtils.split(strip, "\\/");
        final ImmutableArray fParts = StringUtils.split(aDir, "\\/");
        // Hint: we mark if file path ends with separator (e.g. is directory)
        final boolean aSlash = StringUtils.lastIndexOfAny(aDir, "\\/") == aDir.length() - 1;

        int cnt = 0;
        final int min = Math.min(dirParts.size(), fParts.size());
        // cnt ends as the number of leading components both paths share; components are compared
        // case-sensitively.
        for (cnt = 0; cnt < min; cnt++) {
            if (!dirParts.get(cnt).equals(fParts.get(cnt))) {
                break;
            }
        }
        // If the root splits into [a, b, c] and aDir into [a, b, x, f.txt], then cnt is 2 and one
        // ".." step is needed, which is within a limit of 2. The result is "..", x and f.txt,
        // joined with the platform separator.
        if (dirParts.size() - cnt > aLimit) {
            return aDir;
        }
        final StringBuilder sb = new StringBuilder(1000);
        for (int i = dirParts.size() - cnt; i > 0; i--) {
            sb.append("..");
            sb.append(File.separatorChar);
        }
        // Every component but the last is written here with a separator after it; the last one is
        // handled below, so an empty final part adds nothing.
        for (int i = cnt; i < fParts.size() - 1; i++) {
            sb.append(fParts.get(i));
            sb.append(File.separatorChar);
        }

        if (!((String) fParts.last()).isEmpty()) {
            // Files get normal treatment ...
            sb.append(fParts.last());
            if (aSlash) {
                // for directories slash at end must be kept
                sb.append(File.separatorChar);
            }
        }
        return sb.toString();
    }    //relativePathLimit

    /**
     * Change file extension.
     *
     * @param aOrg Old file with old extension.
     * @param aExt New extension, with or without preceding dot.
     * @return New file with modified extension.
     */
    public static File changeExtension(final File aOrg, final String aExt) {
        if (aOrg == null) {
            return null;
        }
        final String path = aOrg.getParent();
        String name = aOrg.getName();
        // Only the text after the last dot is replaced, so "a.tar.gz" with "zip" becomes
        // "a.tar.zip"; a name without a dot just gains the extension.
        final int idx = name.lastIndexOf('.');
        if (idx >= 0) {
            name = name.substring(0, idx);
        }
        // A null or empty aExt strips the old extension and adds none.
        if (!isEmptyString(aExt)) {
            final String dot = (aExt.charAt(0) != '.') ? "." : "";
            name = name + dot + aExt;
        }
        // A file with no parent yields a bare relative name.
        return (path == null) ? new File(name) : new File(path, name);
    }    //changeExtension

    public static ArrayList findFiles(String aDir, String aPattern, boolean aRecurse) {
        final ArrayList result = new ArrayList();

        Pattern pattern = null;
        if (!isEmptyString(aPattern)) {
            // Each '*' becomes a run of characters other than comma, angle brackets, '*', '?' and
            // quotes. Other regex characters keep their meaning, so the '.' in "*.txt" matches any
            // character.
            String r = aPattern.replaceAll("\\*", "[^,<>\\*\\?\"\']*");
            // A '$' is escaped so it matches a literal dollar sign in file names instead of
            // anchoring the end.
            if (r.indexOf('$') >= 0) {
                StringBuilder sb = new StringBuilder(r.length() + 100);
                for (int i = 0; i < r.length(); i++) {
                    char ch = r.charAt(i);
                    if (ch == '$') {
                        sb.append('\\');
                    }
                    sb.append(ch);
                }
                r = sb.toString();
            }
            pattern = Pattern.compile(r);
        }

        // A search that takes over one second is logged, but only if AppHelper.isInteractive()
        // held at the start.
        final long startTime = System.currentTimeMillis();
        final boolean log = AppHelper.isInteractive();
        try {
            final File f = new File(aDir);
            // aIncludeDirs is false, so only files are returned, never directories.
            return collectFiles(result, f, aRecurse, pattern, false);
        } finally {
            final long endTime = System.currentTimeMillis();
            final long deltaTime = endTime - startTime;
            if (deltaTime > 1000L && log) {
                Log2.logWarning("FXtools", "Need %.1fs to search for '%s' files in '%s'!", 0.001 * deltaTime, aPattern, aDir);
            }
        }//finally
    }    //findFiles

    public abstract static class FileOption {
    }    //FileOption

    public static String readTextFile(String aFilePath) throws ErrorException {
        return readTextFileWith(aFilePath, (FileOption) null);
    }    //readTextFile

    public static String readTextFileWith(final String aFilePath, final FileOption aOpt) throws ErrorException {
        assert !isEmptyString(aFilePath);
        final File f = new File(aFilePath);
        // A missing or unreadable file fails at once with ERR_FILEOPEN; any later failure,
        // including an ErrorException from readAllLines, is rewrapped as ERR_FILELOAD.
        if (!f.canRead()) {
            throw ErrorException.ErrorCode.ERR_FILEOPEN.format(aFilePath);
        }
        BufferedReader r = null;
        try {
            final String fname = f.getAbsolutePath();
            final FileInputStream fis = new FileInputStream(fname);
            // InputStreamReader uses the platform default charset here, not the UTF8 constant.
            r = new BufferedReader(new InputStreamReader(fis));
            return readAllLines(r, aFilePath, aOpt);
        } catch (Throwable thr) {
            throw ErrorException.ErrorCode.ERR_FILELOAD.format(thr, aFilePath);
        } finally {
            closeQuietly(r);
        }
    }    //readTextFileWith

    public static String readAllLines(final BufferedReader aReader, final String aFileName, final FileOption aOpt) throws ErrorException {
        assert aReader != null && aFileName != null;
        try {
            final StringBuilder sb = new StringBuilder(10000);
            for (; ; ) {
                final String line = aReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                // Each line, including the last, gets '\n'. So "\r\n" endings come back as "\n",
                // text without a final newline gains one, and an empty reader yields "".
                sb.append('\n');
            }
            return sb.toString();
        } catch (Throwable thr) {
            throw ErrorException.ErrorCode.ERR_FILELOAD.format(thr, aFileName);
        }
    }    //readAllLines

    public static void writeTextFile(String aFilePath, String aAllText) throws ErrorException {
        writeTextFileWith(aFilePath, aAllText, (FileOption) null);
    }    //writeTextFile

    public static void writeTextFileWith(String aFilePath, String aAllText, FileOption aOpt) throws ErrorException {
        assert !isEmptyString(aFilePath) && aAllText != null;
        final File f = new File(aFilePath);
        BufferedWriter w = null;
        try {
            // FileOutputStream truncates an existing file before writing.
            final FileOutputStream fos = new FileOutputStream(f.getAbsolutePath());
            w = new BufferedWriter(new OutputStreamWriter(fos));
            final BufferedReader sr = new BufferedReader(new StringReader(aAllText));
            // Write all lines...
            for (; ; ) {
                final String line = sr.readLine();
                if (line == null) {
                    break;
                }
                w.write(line, 0, line.length());
                // Because readLine splits the text again, "\r\n", "\r" and "\n" all become the
                // platform line separator, and each written line ends with one; empty text gives
                // an empty file.
                w.newLine();
            }
        } catch (Throwable thr) {
            throw ErrorException.ErrorCode.ERR_FILESAVE.format(thr, aFilePath);
        } finally {
            closeQuietly(w);
        }
    }    //writeTextFileWith

    public static byte[] readBytes(final File aFile) throws ErrorException {
        assert aFile != null;
        if (!aFile.canRead()) {
            throw ErrorException.ErrorCode.ERR_FILEOPEN.format(aFile.getName());
        }
        InputStream is = null;
        try {
            is = new FileInputStream(aFile.getAbsolutePath());
            // The buffer is sized from File.length() cast to int, and one read call is expected to
            // fill it, which only the assert checks.
            final int len = (int) aFile.length();
            final byte[] result = new byte[len];
            final int real = is.read(result);
            assert real == len;
            return result;
        } catch (Throwable thr) {
            throw ErrorException.ErrorCode.ERR_FILELOAD.format(thr, aFile.getName());
        } finally {
            closeQuietly(is);
        }
    }    //readBytes

    public static ByteList readStream(final InputStream aStream, final String aId) throws ErrorException {
        assert aStream != null && aId != null;
        try {
            final ByteList result = new ByteList(10000);
            for (; ; ) {
                // Each read targets the free room between getLength and capacity, and setLength
                // then advances the length by the count read.
                final int numBytes = aStream.read(result.toByteArray(), result.getLength(), result.capacity() - result.getLength());
                if (numBytes == -1) {
                    break;
                }
                result.setLength(result.getLength() + numBytes);
                if (Thread.currentThread().isInterrupted()) {
                    // Raised inside the try, so the catch below rewraps it as ERR_FILELOAD.
                    throw ErrorException.ErrorCode.ERR_INTERRUPTED.create();
                }
                if (result.getLength() == result.capacity()) {
                    // When the room is used up the capacity doubles, for example from 10000 to
                    // 20000.
                    result.ensureCapacity(2 * result.getLength());
                }
            }
            return result;
        } catch (Throwable thr) {
            throw ErrorException.ErrorCode.ERR_FILELOAD.format(thr, aId);
        }
    }    //readStream

    /**
     * With aIncludeDirs true only directories are matched and collected, and with false only
     * files. Recursion into subdirectories happens in both modes when aRecurse is set. Results are
     * appended to aResult in the order listFiles gives.
     */
    public static ArrayList collectFiles(ArrayList aResult, File aDir, boolean aRecurse, Pattern aPatt, boolean aIncludeDirs) {
        final File[] files = aDir.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be listed; that and
        // an empty directory leave aResult unchanged.
        if (isEmptyArray(files)) {
            return aResult;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // is a directory...
                if (aIncludeDirs) {
                    addIfMatches(aResult, f, aPatt);
                }
                if (aRecurse) {
                    collectFiles(aResult, f, aRecurse, aPatt, aIncludeDirs);
                }
            } else {
                // is a file...
                if (!aIncludeDirs) {
                    addIfMatches(aResult, f, aPatt);
                }
            }
        }    //for
        return aResult;
    }    //collectFiles

    public static void addIfMatches(ArrayList aResult, File aFile, Pattern aPattern) {
        if (aPattern == null) {
            aResult.add(aFile);
            return;
        }
        final String fname = aFile.getName();
        final Matcher m = aPattern.matcher(fname);
        // The first match must end exactly at the end of the name. So "txt" matches "a.txt", while
        // "a" does not match "aba" because its first match ends at index 1.
        if (m.find() && m.end() == fname.length()) {
            // filename matched completely
            aResult.add(aFile);
        }
    }    //addIfMatches

    /**
     * FxCrypto also uses this charset to turn text into bytes for hashing.
     */
    public final static Charset UTF8 = Charset.forName("UTF-8");


    /**
     * Deletes any existing archive first, then stores sourceDir's contents with entry names
     * relative to sourceDir itself.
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
                // Without a root, each input serves as its own base; zipPath only names plain-file
                // inputs and is not used for directories.
                base = (root != null) ? root : inputFile;
                if (inputFile.isDirectory())
                    addDirectory(base, inputFile, zipOut);
                else
                    addFile(base, inputFile, zipOut, zipPath);
            }
        } catch (Throwable e) {
            // Any failure, including an IOException from an entry, is reported as ERR_FILEWRITE.
            throw ErrorException.ErrorCode.ERR_FILEWRITE.format(e, zipFile);
        } finally {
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
        // The modification time is also kept as text in the entry comment: "lm:" followed by the
        // millisecond value.
        e.setComment("lm:" + Long.toString(lastModified));
        e.setSize(inputFile.length());
        zipOut.putNextEntry(e);

        FileInputStream in = new FileInputStream(inputFile); 
        try {
            final byte[] buffer = new byte[0x2000];
            int len;
            // Copies in 8192-byte chunks. The input is closed even if a write fails, but
            // closeEntry is then skipped and the exception reaches zipFiles.
            while ((len = in.read(buffer)) > 0) {
                zipOut.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        zipOut.closeEntry();
    }

    /**
     * recurse given directory
     */
    public static void addDirectory(File root, File inputDir, ZipOutputStream zipOut) throws IOException {

        assert (inputDir.isDirectory());
        File[] files = inputDir.listFiles();
        for (File f : files) {
            // Directories get no entries of their own; only files are written, so empty
            // directories are absent from the archive.
            if (f.isDirectory()) {
                addDirectory(root, f, zipOut);
                continue;
            } else {
                addFile(root, f, zipOut, null);
            }
        }
    }
}
