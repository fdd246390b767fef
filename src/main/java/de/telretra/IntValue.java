/*
 * Integer setting behind the DoubleSetting interface. Text from setValue becomes 0 when empty and
 * is otherwise parsed with the optional NumberFormat or with trimmed Integer.parseInt, while
 * parseValue parses strictly; every path stores through setIntValue.
 */
package de.telretra;

import java.text.NumberFormat;
import java.text.ParseException;

import de.telretra.SelectionBase.SelectionException;
import de.telretra.SelectionBase.SelectionException.SelectionErrorCode;

public final class IntValue extends DoubleSetting
{
    public int value;

    public NumberFormat format = null;

    public IntValue( final int v )
    {
        setIntValue( v );
    }

    @Override
    public String getValue()
    {
        // Only this display form uses the format; toString and asString give the plain decimal.
        return format != null ? format.format( value ) : Integer.toString( value );
    }

    @Override
    public String toString()
    {
        return Integer.toString( value );
    }

    @Override
    public void setValue( String str ) throws SelectionException
    {
        if( FxTools.isEmptyString( str ) )
        {
            setIntValue( 0 );
            return;
        }

        if( format == null )
        {
            parseTrimmedValue( str );
            return;
        }

        final int n;
        try
        {
            // NumberFormat.parse reads from the start and may stop before trailing text, and
            // intValue truncates, so with a format that accepts decimals "12.7" stores 12.
            n = format.parse( str ).intValue();
        }
        catch( ParseException pe )
        {
            throw SelectionErrorCode.PARSE_INT.createErrorWithCause( pe, str );
        }
        setIntValue( n );
    }

    @Override
    public void parseValue( String str ) throws SelectionException
    {
        final int n;
        try
        {
            // No trimming here, so " 5" fails with a PARSE_INT error.
            n = Integer.parseInt( str );
        }
        catch( NumberFormatException nfe )
        {
            throw SelectionErrorCode.PARSE_INT.createErrorWithCause( nfe, str );
        }
        setIntValue( n );
    }

    public final void parseTrimmedValue( String str ) throws SelectionException
    {
        int n;
        try
        {
            // Catching Throwable also turns the NullPointerException from a null str into a
            // PARSE_INT error.
            n = Integer.parseInt( str.trim() );
        }
        catch( Throwable t )
        {
            throw SelectionErrorCode.PARSE_INT.createErrorWithCause( t, str );
        }
        setIntValue( n );
    }

    @Override
    public String asString()
    {
        return Integer.toString( value );
    }

    @Override
    public double getDoubleValue()
    {
        return value;
    }

    @Override
    public void setDoubleValue( double v )
    {
        // The cast truncates toward zero and saturates: 2.9 becomes 2, -2.9 becomes -2, NaN
        // becomes 0, and 1e10 becomes Integer.MAX_VALUE.
        setIntValue( (int)v );
    }

    public void setIntValue( int value )
    {
        this.value = value;
    }
}
