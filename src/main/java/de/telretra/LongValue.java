/*
 * Long-valued setting with two text paths. asString, toString and parseValue use plain decimal,
 * while setValue(String) and getValue go through format when one is set. Parse failures become a
 * PARSE_INT SelectionException that carries the input text.
 */
package de.telretra;

import java.text.NumberFormat;
import java.text.ParseException;

public final class LongValue extends DoubleSetting{
  
  public long value;
  public NumberFormat format=null;
  
  public LongValue() {
    super();
  }
  
  public LongValue(long _value ) {
    setValue( _value );
  }

  @Override
    public String asString() {
      return Long.toString( value );
    }

  @Override
    public void parseValue( String _value ) throws SelectionBase.SelectionException {
      try {
        // No trim here, unlike parseLong, so " 5" is rejected.
        value = Long.parseLong( _value );
      } catch( NumberFormatException thr ) {
        throw SelectionBase.SelectionException.SelectionErrorCode.PARSE_INT.createErrorWithCause( thr, _value );
      }
    }

  @Override
    public double getDoubleValue() {
      return value;
    }

  @Override
    public void setDoubleValue( double _value ) {
      // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
      value=(long)_value;
    }

  @Override
    public void setValue( String _text ) throws SelectionBase.SelectionException {
      if( FxTools.isEmptyString( _text ) ) {
        // Empty text clears the value to 0 instead of failing.
        value = 0;
      } else if( format == null ) {
        parseLong( _text );
      } else {
        try {
          Number number = format.parse( _text );
          // NumberFormat reads the longest leading number it can, so "12abc" gives 12, and
          // longValue drops any fraction.
          value = number.longValue();
        } catch( ParseException thr ) {
          throw SelectionBase.SelectionException.SelectionErrorCode.PARSE_INT.createErrorWithCause( thr, _text );
        }
      }
    }

  @Override
    public String getValue(){
      String result;
      if( format != null ) {
        result = format.format( value );
      } else {
        result = Long.toString( value );
      }
      return result;
    }

  @Override
    public String toString() {
      return Long.toString( value );
    }

  private void parseLong( String _text ) throws SelectionBase.SelectionException {
    try {
      String text = _text.trim();
      value = Long.parseLong( text );
    } catch( Throwable thr ) {
      throw SelectionBase.SelectionException.SelectionErrorCode.PARSE_INT.createErrorWithCause( thr, _text );
    }
  }
  
  public void setValue( long value ) {
    this.value = value;
  }
}
