/*
 * Contract for a versioned data file: FileFormatKey names its fields with their maximum sizes, and
 * implementations report the format version and expose flush.
 */
package de.telretra;

public interface FileFormat extends Common {
    
    
    /**
     * Keys declared without a length get size 0.
     */
    enum FileFormatKey implements Common.Sized {
        HEADER(8),
        VERSION,
        HAS_ACNT,
        ID(20),
        DATA(100),
        EVENTS
        ;
        public final int size;
        @Override
        public int size() {
            return size;
        }
        FileFormatKey() {
            size = 0;
        }
        FileFormatKey(int len) {
            size = len;
        }
        public static FileFormatKey[] all() {
            return new FileFormatKey[] {
                HEADER,
                VERSION,
                HAS_ACNT,
                ID,
                DATA,
                EVENTS
            };
        }
    }
    
    int getVersion();
    
    void flush();
}
