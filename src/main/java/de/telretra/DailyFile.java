/*
 * Tracks the sample file for the current UTC day in the app directory. rotateFile gets the day
 * start from currentDayStart, which caches it in lastDay and dayEnd. It builds the file name from
 * the prefix, the device id and that day. The first time it meets an existing file, it reads the
 * file's version through a BinaryStore reader; a version other than 65 gets that file renamed to
 * an "old" name or deleted. currentFile and lastDay are read back through getFile and getLastDay.
 */
package de.telretra;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class DailyFile {
  
  /**
   * Offset 0, so each day starts at midnight UTC whatever the device's own zone is.
   */
  public static final TimeZone UTC = new SimpleTimeZone( 0, "UTC" );
  public final String prefix;
  public final Calendar calendar;
  public File currentFile;
  public long lastDay;
  public boolean fixedDay;
  public long dayEnd;
  /**
   * Holds 0 until an existing file's version has been read; it goes back to 0 only when moving a
   * mismatched file fails, so the next call reads the version again.
   */
  public int fileState;

  public DailyFile( String _prefix ) {
    prefix = _prefix;
    calendar = Calendar.getInstance( UTC );
  }

  public void setFixed( boolean fixed ) {
    fixedDay = fixed;
  }

  public File getFile() {
    return currentFile;
  }

  public String getPrefix() {
    return prefix;
  }

  public long getLastDay() {
    return lastDay;
  }

  public boolean rotateFile() {
    boolean result = false;
    long currentDay = currentDayStart();
    File file = new File( AppHelper.getAppDir(), fileName( currentDay ) );
    boolean fileExists = file.exists();
    // True when the caller will find no file for the day and must create one.
    result = !fileExists;

    int newState = 65;
    if( fileExists ) {
      if (fileState == 0) {
        fileState = 65;
        try{
          ValueReader fileReader = (new BinaryStore()).openReader(file);
          newState=fileReader.getVersion();
          fileReader.flush();
        }catch (Throwable ex){
          // Any failure to open or read gives 64, which differs from fileState (65 here), so the
          // file is moved aside.
          newState = 64;
        }
      }
    } else {
      fileState = 65;
    }
    // A file of another format version is moved aside and a fresh one is started
    if( fileState != newState && fileExists ) {
      String oldName = oldFileName( currentDay );
      File oldFile = new File( AppHelper.getAppDir(), oldName );
      // A numbered name ends in "old2", "old3"..., so fileTimestamp still finds no day in it.
      for( int i = 2; oldFile.exists(); i++ ) {
        oldFile = new File( AppHelper.getAppDir(), oldName.substring( 0, oldName.length() - 4 ) + i + ".nq2" );
      }
      if( file.renameTo( oldFile ) || file.delete() ) {
        result = true;
      } else {
        fileState = 0;
      }
    }
    currentFile = file;
    lastDay = currentDay;
    return result;
  }

  ////////////////////////
  // Helper methods

  public long currentDayStart() {
    long result = lastDay;
    if( !fixedDay ) {
      long now = System.currentTimeMillis();
      // Recomputes on the first call (dayEnd still 0), once midnight has passed, or when the clock
      // went back; e.g. now 176,400,000 gives lastDay 172,800,000 and dayEnd 259,200,000.
      if( now <= lastDay || now >= dayEnd ) {
        calendar.setTimeInMillis( now );
        calendar.set( Calendar.MILLISECOND, 0 );
        calendar.set( Calendar.SECOND, 0 );
        calendar.set( Calendar.MINUTE, 0 );
        calendar.set( Calendar.HOUR_OF_DAY, 0 );
        long previousDayStart = lastDay ;
        lastDay = calendar.getTimeInMillis();
        dayEnd = lastDay + 1000*60*60*24;
        result = lastDay;
        if (currentFile != null){
          long dayDist = result - previousDayStart;
          // A backwards jump or a jump of more than three days (259,200,000 ms) deletes the
          // previous day's file, which currentFile still names here.
          if (dayDist < 0 || dayDist > 1000*60*60*24*3){
            currentFile.delete();
          }
        }
      }
    }
    return result;
  }

  public String oldFileName(long _currentDay){
    return String.format( Locale.ROOT, "%s_%s_%d_%s%s", prefix, ServiceController.getInstance().getDeviceId(), _currentDay/100000, "old", ".nq2" );
  }

  public String fileName( long _currentDay ) {
    // The day start is divided by 100000, e.g. 172,800,000 gives "<prefix>_<deviceId>_1728.nq2";
    // Locale.ROOT keeps the digits ASCII.
    return String.format( Locale.ROOT, "%s_%s_%d%s", prefix, ServiceController.getInstance().getDeviceId(), _currentDay/100000, ".nq2" );
  }
}
