/*
 * Log sink that appends each record as a semicolon-separated line to a file and keeps that file
 * under about one million characters. init creates the single instance; its constructor opens the
 * file through resolveFile and registers with Log2, while shutdown unregisters and closes it.
 * handle writes under the instance lock. It reopens the file when the directory has vanished or a
 * write throws an IOException, then calls rotate, which keeps the newer half of the file.
 */
package de.telretra;

import android.util.Log;

import de.garrotec.mc.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogFileWriter extends Logger.LogSink {
  
  /**
   * Created by init only while null; shutdown clears it, so a later init builds a new writer.
   */
  public static LogFileWriter instance;
  
  
  public static void init( File _directory, boolean _append ) {
    if( instance == null ) {
      instance = new LogFileWriter( _directory, _append );
    }
  }  
  
  public static void shutdown() {
    if( instance != null ) {
      Log2.removeSink( instance );
      instance.close();
      instance = null;
    }
  }  
  
  public enum LogMessage {
    
    MSG_FLOG_FILE( R.string.FXA_MSG_FLOG_FILE ),
    MSG_FLOG_FAPP( R.string.FXA_MSG_FLOG_FAPP ),
    MSG_FLOG_FDEFAPP( R.string.FXA_MSG_FLOG_FDEFAPP ),
    MSG_FLOG_INIT( R.string.FXA_MSG_FLOG_INIT )
    ;
    public final int code;
    
    LogMessage( final int _code ) {
      code = _code;
    }
    
    public String getMessage() {
      return ResourceHelper.getString( code );
    }

    public String format( final Object... _args ) {
      return ResourceHelper.getString( code, _args );
    }

  }

  private static final String TAG="FXlogFile";
  public final DateFormat dayFormat = new SimpleDateFormat( "dd.MM", Locale.getDefault() );
  public final DateFormat timeFormat = new SimpleDateFormat( "HH:mm:ss.SSS", Locale.getDefault() );
  public final File directory;
  public final boolean append;
  public File currentFile;
  public BufferedWriter writer;
  /**
   * Characters written since open plus one per line, seeded with the file's length; rotate
   * compares it with 1,000,000.
   */
  public long bytesWritten;
  public File defaultFile;

  
  public LogFileWriter( File _directory, boolean _append ) {
    directory = _directory;
    append = _append;
    open();
    Log2.addSink( this );
  }

  @Override
  public void handle( Logger.LogRecord _record ) {
    // Records that arrive while no writer is open are dropped; the check is repeated under the
    // lock because open can leave writer null.
    if( isOpen() ) {
      Date date = new Date( _record.timestamp );
      synchronized( this ) {
        if( !directory.exists() ) {
          open();
        }
        if( isOpen() ) {
          try {
            // Line shape is day;time;level;tag;message, e.g.
            // 05.03;14:02:07.123;<LEVEL>;Net;started, using the device's default locale.
            writeText( dayFormat.format( date ) );
            writeText( ";" );
            writeText( timeFormat.format( date ) );
            writeText( ";" );
            writeText( _record.level.name() );
            writeText( ";" );
            writeText( _record.tag );
            writeText( ";" );
            writeText( _record.formatMessage() );
            writer.newLine();
            bytesWritten++;
            // Without append, lines stay in the 10,000-char buffer until it fills or rotate
            // flushes it.
            if( append ) {
              writer.flush();
            }
            rotate();
          } catch( IOException ioe ) {
            // The record being written is lost; reopening gives the next record a fresh writer.
            open();
          } catch( Throwable thr ) {
            Log.e( TAG, FxTools.stackTraceToString(thr) );
          }
        }
      }
    }
  }

  public void close() {
    closeWriter();
  }

  public void open() {
    closeWriter();
    try {
      currentFile = resolveFile( directory );
      if( currentFile != null ) {
        bytesWritten = currentFile.length();
        // FileWriter always appends here, whatever the append field says.
        writer=new BufferedWriter( new FileWriter( currentFile, true ), 10000 );
      }
    } catch( Throwable thr ) {
      Object[] args = {thr};
      Log2.logError( TAG, LogMessage.MSG_FLOG_INIT.getMessage(), args );
      closeWriter();
    }
  }

  public void closeWriter() {
    FxTools.closeQuietly( writer );
    writer = null;
    currentFile = null;
  }

  public void writeText( String text ) throws IOException {
    // Counts chars, not encoded bytes.
    bytesWritten += text.length();
    writer.append( text );
  }

  public boolean isOpen() {
    return( writer != null );
  }

  public void rotate() throws IOException {
    // Keeps the text after the first linefeed past the midpoint. A 1,200,000-byte file skips
    // 600,000 bytes and the rest of that line, then copies the remainder to a temp file named
    // FXlogFile beside it. That temp file replaces the log and is reopened, so bytesWritten
    // restarts near 600,000.
    if( bytesWritten >= 1000000 ) {
      writer.flush();
      writer.close();
      int charRead;
      FileInputStream in = new FileInputStream( currentFile );
      File tempFile = new File( currentFile.getParent(), "FXlogFile" );
      FileOutputStream out = null;
      try {
        in.skip( currentFile.length()/2 );
        out = new FileOutputStream( tempFile );
        byte[] bytes = new byte[ 10000 ];
        // Skip to the next linefeed
        charRead = in.read();
        while( charRead >= 0 && charRead != 0x0a ) {
          charRead = in.read();
        }
        // read last half of old log file and write to new file
        int bytesUncompresed=in.read(bytes);
        for( ; bytesUncompresed >0; bytesUncompresed=in.read(bytes) ) {
          out.write( bytes, 0, bytesUncompresed );
        }
      } finally {
        try {
          in.close();
        } finally {
          if( out != null ) {
            out.close();
          }
        }
      }
      currentFile.delete();
      tempFile.renameTo( currentFile );
      open();
    }
  }

  public File resolveFile( File file ) {
    // Returns an existing writable file, a newly created one, the log.txt fallback or null when
    // that fallback exists but is read-only; on an exception it logs a warning and returns result
    // as it stood.
    File result = file;
    try {
      if (!result.exists() && result.getPath().charAt(0) != '/'){
        result = result.getCanonicalFile();
      }
      if(defaultFile == null) {
        FxaApplication.getCacheDirectory();
        // Set only once, from the first argument, so later calls and the recursive fallbacks reuse
        // the same log.txt.
        defaultFile = new File(file, "log.txt");
      }
      if( result.exists() ) {
        if( result.canWrite() ) {
        }else if(defaultFile.equals( result )) {
          Log2.logError( TAG,  LogMessage.MSG_FLOG_FDEFAPP.format( "log.txt" ) );
          result = null;
        } else {
          Log2.logWarning( TAG,  LogMessage.MSG_FLOG_FAPP.format( result) );
          result = resolveFile( defaultFile );
        } 
      } else if( result != null ) {
        File parent = result.getCanonicalFile().getParentFile();
        if( parent != null ) {
          parent.mkdirs();
        }
        if( !result.createNewFile() ) {
          Log2.logWarning( TAG, LogMessage.MSG_FLOG_FILE. format( result ));
          result = resolveFile( defaultFile );
        }
      }
    } catch( Throwable thr ) {
      Log2.logWarning( TAG, LogMessage.MSG_FLOG_INIT.getMessage(), thr );
    }
    return result;
  }
}
