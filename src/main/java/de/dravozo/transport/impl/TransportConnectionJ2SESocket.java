package de.dravozo.transport.impl;

import de.dravozo.transport.TransportConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Connects over 'socket' protocol to dravozo service.
 */
public class TransportConnectionJ2SESocket implements TransportConnection {
    /**
     * Set to null by close; the accessors test this null to detect a closed connection.
     */
    private Socket socket;    
        
    /**
     * Creates a <code>TransportConnectionJ2SESocket</code> from an established socket connection.
     * @param socket established socket connection
     */
    public TransportConnectionJ2SESocket( Socket socket ) {
		this.socket = socket;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
		// Repeated calls do nothing, and the connection counts as closed even if socket.close
		// fails.
		if ( socket != null ) {
		    try { 
		    	socket.close();
		    } catch( IOException e ) {
		    	// ignore exceptions on close
		    }
		    socket = null;
		}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getInputStream() throws IOException {
		if ( socket == null ) {
		    throw new IOException( "Connection already closed." );
		}
		return socket.getInputStream();
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocalAddress() throws IOException { 
        if ( this.socket == null) { 
            throw new IOException( "The socket is already closed" ); 
        }
        return "socket://" + socket.getLocalAddress().getHostAddress(); 
    } 
 
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized OutputStream getOutputStream() throws IOException {
		// Same closed-connection check as getInputStream.
		if ( socket == null ) {
		    throw new IOException( "Connection already closed." );
		}
		return socket.getOutputStream();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void messageCompleted() throws IOException {
        
    }

    /** 
     * {@inheritDoc} 
     */ 
    @Override
    public String getRemoteAddress() throws IOException { 
        if ( this.socket == null ) { 
            throw new IOException( "The socket is already closed" ); 
        }
        // Gives the peer's address with the same prefix and no port.
        return "socket://" + socket.getInetAddress().getHostAddress(); 
    } 
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getProtocolScheme() {
        return "socket";
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "Transport adapter: de.dravozo.transport.impl.TransportConnectionJ2SESocket";
	}
    
}
