/*
 * Runs UDP service discovery on two paths at once. One is an IPv4 receive loop on a background
 * thread that listens on the discovery port for XML service descriptions. The other is an IPv6
 * worker that sends one ServiceInquiry message to a multicast address and waits for a single
 * reply. discoverServices stores the listener and filter values, resets any earlier run through
 * cancelDiscovery, then starts the IPv4 thread before the IPv6 worker. The IPv4 loop keeps a table
 * of services keyed by address and reports found (1), changed (0) and lost (2) events. Both paths
 * share the success and activity flags, and each one calls discoveryFinished only if the other
 * path's activity flag is already cleared.
 */
package de.dravozo.transport.impl;

import de.dravozo.discovery.DiscoveryListener;
import de.dravozo.discovery.ServiceDescription;
import de.dravozo.discovery.impl.ServiceDescriptionFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * Performs discovery for services supporting Socket communication and whose URL-scheme is 'socket'. The service assumes, that services are listening on port
 * {@value #SCHEME_SOCKET_DISCOVERY_PORT}. The reply message itself is of xml format with service data.
 * </p>
 */
public class DiscoveryJ2SESocket implements Runnable {
	/**
	 * Receive buffer size in bytes for both the IPv4 and IPv6 sockets; DatagramSocket.receive
	 * truncates any longer datagram to this size.
	 */
	private static final int SOCKET_DISCOVERY_RCV_BUFFER = 4096;

	/** Port to listen to discovery request. */
	public static final int SCHEME_SOCKET_DISCOVERY_PORT = 28500;
	/** Interval (in ms) used as receive timeout of the discovery socket. */
	public static final int SCHEME_SOCKET_DISCOVERY_INTERVAL = 5000;
	/**
	 * Timeout interval (in ms) since the last discovery message. A discovered service is marked as 'gone' and will be removed from the list of available
	 * services.
	 */
	public static final int SCHEME_SOCKET_DISCOVERY_TIMEOUT = 12500;

	/**
	 * Filter values set by discoverServices. The IPv6 inquiry prefers serviceId over
	 * serviceName/serviceVersion, while the IPv4 loop filters only by serviceName.
	 */
	private String serviceId;
	private String serviceName;
	private String serviceVersion;

	/**
	 * IPv6 host address for sending inquiry.
	 */
	public static final String IPV6_HOST_ADDRESS = "ff12::2:4558";

	/**
	 * Timeout interval for waiting for inquiry response for IPv6.
	 */
	public static final int IPV6_TIMEOUT_INTERVAL = 2500;

	private DatagramSocket socket;
	/**
	 * Services seen by the IPv4 loop, keyed by the address in each description; every
	 * discoverServices call replaces it with a new table.
	 */
	private Hashtable<String, ServiceDescription> discoveryResponses;
	private DiscoveryListener discoveryListener;
	private Thread processorThread;
	/**
	 * Ends the IPv4 receive loop; it is set by cancelDiscovery, or by the loop itself when a
	 * one-time run has lasted longer than SCHEME_SOCKET_DISCOVERY_TIMEOUT.
	 */
	private boolean terminated;
	private boolean oneTime;
	/**
	 * Per-path success flags; discoveryFinished receives their OR, so one successful path is
	 * enough for a true result.
	 */
	private boolean ipv6discoveryFinishedSucessfully = false;
	private boolean ipv4discoveryFinishedSucessfully = false;
	/**
	 * isInDiscovery tracks the IPv4 thread and isInIPv6Inquire tracks the IPv6 worker;
	 * isPerformingDiscovery reads both.
	 */
	private boolean isInDiscovery = false;
	private boolean isInIPv6Inquire = false;


	/**
	 * Creates the socket unbound so that setReuseAddress takes effect before bind, letting other
	 * sockets share the discovery port. The receive timeout makes receive() return at least every
	 * 5000 ms, so the loop can check expiry and termination.
	 */
	private void connectOverIPv4() throws IOException  { 
		System.out.println("### connection IPv4 is used");
		socket = new DatagramSocket( null );
		socket.setReuseAddress( true );
		socket.bind( new InetSocketAddress( SCHEME_SOCKET_DISCOVERY_PORT ) );
		socket.setSoTimeout( SCHEME_SOCKET_DISCOVERY_INTERVAL );
		
		// Flags are set before the thread starts, so isPerformingDiscovery already reports an
		// active discovery.
		isInDiscovery = true;
		terminated = false;
		processorThread = new Thread( this, "de.dravozo.transport.impl.DiscoveryJ2SESocket: Discover thread" );
		processorThread.start();
		
		
	}

	/**
	 * Builds the target from the system properties dravozo.discovery.address and
	 * dravozo.discovery.port, which default to IPV6_HOST_ADDRESS and SCHEME_SOCKET_DISCOVERY_PORT.
	 * It then opens a MulticastSocket on the discovery port and hands sending and receiving to
	 * IPv6WorkerThread. If setup fails, this method reports discoveryFinished itself when the IPv4
	 * thread is no longer running.
	 */
	private void connectOverIPv6()  { 
		isInIPv6Inquire = true;
		try { 
			System.setProperty( "SCOPE_ID", String.valueOf( Utils.getScopeId() ) ); 
			final int scopeId = Integer.parseInt( System.getProperty( "SCOPE_ID", "0" ) );			
			// Brackets around the address let URI parse an IPv6 literal, so getHost and getPort
			// can split host and port.
			URI advertisedURI = new URI( "socket://[" + System.getProperty( "dravozo.discovery.address", IPV6_HOST_ADDRESS ) + "]:" + Integer.getInteger( "dravozo.discovery.port", SCHEME_SOCKET_DISCOVERY_PORT ) );
			InetSocketAddress inetSocketAddress = new InetSocketAddress( advertisedURI.getHost(), advertisedURI.getPort() );
			System.out.println( "### inetSocketAddress: " + inetSocketAddress );
			InetAddress group = InetAddress.getByName( inetSocketAddress.getHostName() );
			System.out.println( "### group: " + group );
			multicastSocket = new MulticastSocket( SCHEME_SOCKET_DISCOVERY_PORT );
			// The worker waits at most 2500 ms for its single reply.
			multicastSocket.setSoTimeout( IPV6_TIMEOUT_INTERVAL );
			multicastSocket.setLoopbackMode( true );

			ipv6WorkerThread = new IPv6WorkerThread( inetSocketAddress, group );
			ipv6WorkerThread.start();
		} catch( URISyntaxException | IOException ex ) { 
			System.err.println("de.dravozo.transport.impl.DiscoveryJ2seSocket:: Got exception while sending inquiry message. Root cause: "+ ex.getMessage() );
			try { 
				if ( !isInDiscovery ) { 
					// notify service listener 
					System.out.println("## notify discovery listener from ipv6 with: "+ (ipv6discoveryFinishedSucessfully || ipv4discoveryFinishedSucessfully));
					discoveryListener.discoveryFinished( ipv6discoveryFinishedSucessfully || ipv4discoveryFinishedSucessfully );
				} 				
			} catch( Exception e ) { 
				System.err.println("de.dravozo.transport.impl.DiscoveryJ2seSocket: Got unexpected exception from discoveryFinished() listener. Root cause: "+ e.getMessage() ); 
			}			
		} finally { 
			// If setup threw before the worker existed, the IPv6 flag is cleared here; otherwise
			// the worker clears it when it ends.
			if ( ipv6WorkerThread == null ) { 
				isInIPv6Inquire = false;
			}
		}
	}

	/**
	 * Sends one inquiry, reads at most one reply, and then reports completion and closes the
	 * multicast socket. The outer finally runs even on failure, so the listener is still notified.
	 */
	private class IPv6WorkerThread extends Thread { 
		private InetSocketAddress inetSocketAddress;
		private InetAddress group;	

		public IPv6WorkerThread( InetSocketAddress inetSocketAddress, InetAddress group ) {			
			if ( inetSocketAddress == null || group == null) { 
				throw new IllegalArgumentException("Parameter inetSocketAddress and group must not be null!");
			}
			this.inetSocketAddress = inetSocketAddress;
			this.group = group;
		}

		@Override
		public void run() {

			/* build inquire message */
			try {

				// Example: serviceId "abc" gives <ServiceInquiry id="abc"/>. With no id, name
				// "Foo" and version "1" give <ServiceInquiry service="Foo" version="1"/>. With
				// none of them, the result is <ServiceInquiry/>.
				String msg = "<ServiceInquiry";

				if ( serviceId != null && !serviceId.isEmpty() ) { 
					msg = msg + " id=\"" + serviceId + "\"";
				} else if ( serviceName != null && !serviceName.isEmpty() ) { 
					msg = msg + " service=\"" + serviceName + "\"";
					if ( serviceVersion != null && !serviceVersion.isEmpty() ) { 
						msg = msg + " version=\"" + serviceVersion + "\"";
					}				
				}	
				msg = msg + "/>";

				System.out.println( msg );

				byte[] data = msg.getBytes( Charset.forName( "UTF-8" ) );

				DatagramPacket  datagram = new DatagramPacket( data, data.length );
				datagram.setSocketAddress( inetSocketAddress );
				// The port is set again after the socket address, so the packet always goes to the
				// configured discovery port.
				datagram.setPort( inetSocketAddress.getPort() );
				multicastSocket.send(datagram);
				System.out.println( "### send request... should be done" );
				// The group is joined after sending, and only when the resolved address is
				// multicast, so replies sent to the group reach this socket.
				if ( group.isMulticastAddress() ) multicastSocket.joinGroup( group );

				byte[] rcvBuffer = new byte[ SOCKET_DISCOVERY_RCV_BUFFER ];

				// A timeout or other I/O error leaves datagram null, so reply handling is skipped
				// and only completion is reported.
				try {
					System.out.println( "### Waiting for rsp...." );
					datagram = new DatagramPacket( rcvBuffer, SOCKET_DISCOVERY_RCV_BUFFER );
					multicastSocket.receive( datagram );
				} catch (IOException e) {
					datagram = null;
					e.printStackTrace();
				}

				if ( datagram != null && datagram.getLength() > 0 ) {
					ServiceDescription serviceDescription = extractServiceDescription(datagram);
					try { 
						// Only a reply whose address is IPv6 counts as success here; a reply with
						// any other address sets the flag false and raises no event.
						if ( Utils.isIPv6( serviceDescription.getAddress() ) ) { 
							// 1: service found
							discoveryEvent( 1, serviceDescription );
							ipv6discoveryFinishedSucessfully = true;
							System.out.println("## found IPv6 "+ serviceDescription.getAddress() );							
						} else { 
							ipv6discoveryFinishedSucessfully = false;
							System.out.println("## found NO IPv6 "+ serviceDescription.getAddress() );
						}
					} catch( Exception e) { 
						System.err.println("de.dravozo.transport.impl.DiscoveryJ2SESocket: Got unexpected exception from discoveryEvent() listener. Root cause: "+ e.getMessage() );
					}
				} 


			} catch( Exception e ) { 
				// ignore 
				e.printStackTrace();
			} finally { 
				try { 
					// The flag is cleared before isInDiscovery is checked, so an IPv4 thread that
					// ends later sees this path as finished and reports completion itself.
					isInIPv6Inquire = false;
					if ( !isInDiscovery ) { 
						// notify service listener 
						System.out.println("## notify discovery listener from ipv6 with: "+ (ipv6discoveryFinishedSucessfully || ipv4discoveryFinishedSucessfully));
						discoveryListener.discoveryFinished( ipv6discoveryFinishedSucessfully || ipv4discoveryFinishedSucessfully );
					} 				
				} catch( Exception e ) { 
					System.err.println("de.dravozo.transport.impl.DiscoveryJ2seSocket: Got unexpected exception from discoveryFinished() listener. Root cause: "+ e.getMessage() ); 
				}
				multicastSocket.close();
			}
		}
	}


	/**
	 * Forwards an event to the listener and only logs listener exceptions, so the loops keep
	 * running. The codes used are 0 changed, 1 found and 2 lost.
	 */
	private void discoveryEvent( int eventType, ServiceDescription serviceRecord ) {
		try { 
			discoveryListener.discoveryEvent( eventType, serviceRecord );
		} catch( Exception e ) { 
			System.err.println("de.dravozo.transport.impl.DiscoveryJ2SESocket: Got unexpected exception while notify listener. Root cause: "+ e.getMessage() );
		} 
	}

	/*
	 * Current MulticastSocket 
	 */
	private MulticastSocket multicastSocket; 

	private Thread ipv6WorkerThread;


	/**
	 * Wraps the packet's whole backing array, advances the parser once to the first element and
	 * builds one description from it.
	 */
	private ServiceDescription extractServiceDescription( DatagramPacket datagram) throws XMLParserException, IOException {
		byte[] data = datagram.getData();
		System.out.println("### got one response: "+ new String( data ) );
		ByteArrayInputStream bis = new ByteArrayInputStream( data );
		/* parse data received */
		XMLParser p = new XMLParser(); 
		p.setInput( bis );
		p.next(); 
		return ServiceDescriptionFactory.createServiceRecord( p );
	}

	/**
	 * Stops the discovery process.
	 */
	public synchronized void cancelDiscovery() throws IOException {
		// Closing the socket first makes a blocked receive throw SocketException, so the IPv4 loop
		// sees terminated and exits. Exceptions from close, including a socket that is still null
		// on the first run, are swallowed.
		ipv4discoveryFinishedSucessfully = false;
		isInDiscovery = false;			
		terminated = true;
		try {
			socket.close();
		} catch( Exception e ) { }
		if ( processorThread != null ) { 
			try { 
				processorThread.interrupt(); 
				// join waits for the thread's finally block, which may call discoveryFinished.
				processorThread.join();			
				processorThread = null;
			} catch( InterruptedException ex ) { 
			}
		}

		// terminate ipv6 related stuff 
		isInIPv6Inquire = false;
		ipv6discoveryFinishedSucessfully = false;
		try { 
			// The IPv6 worker is stopped the same way: closing its socket unblocks receive before
			// the join.
			multicastSocket.close();
		} catch( Exception e ) {}
		if ( ipv6WorkerThread != null ) { 
			try { 
				ipv6WorkerThread.interrupt();
				ipv6WorkerThread.join();			
				ipv6WorkerThread = null;
			} catch( InterruptedException ex ) { 
			}
		}		


	}

	/**
	 * Discovers available service using given parameters.
	 */
	public void discoverServices( DiscoveryListener discoveryListener, String serviceName, String serviceId, String serviceVersion, boolean oneTime ) throws IOException {
		// Refuses to start while either path is active. Otherwise cancelDiscovery clears threads
		// and flags left from an earlier run before the new table and threads are created.
		if ( isPerformingDiscovery() ) { 
			throw new IOException( "Already engaged in a discovery" );
		}
		this.discoveryListener = discoveryListener;
		this.serviceName = serviceName;
		this.serviceId = serviceId;
		this.serviceVersion = serviceVersion;
		this.oneTime = oneTime;

		cancelDiscovery();			
		discoveryResponses = new Hashtable<>();
		// IPv4 starts first so isInDiscovery is already true during IPv6 setup; if that setup
		// fails, the IPv4 thread is left to report completion.
		connectOverIPv4();		
		connectOverIPv6();

	}

	public boolean isPerformingDiscovery() { 
		return isInDiscovery || isInIPv6Inquire;
	}


	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Start of the run, used for the one-time limit.
		long startTime = System.currentTimeMillis();
		try {			
			byte   buffer[] = new byte[ SOCKET_DISCOVERY_RCV_BUFFER ];
			/* wait until socket is bound to given port */ 
			for (int i=0; !socket.isBound() && i<10; i++) { 
				try { 
					Thread.sleep( 500 );
				} catch( Exception ex ) { }
			}

			// Each pass waits at most SCHEME_SOCKET_DISCOVERY_INTERVAL for a packet and then runs
			// the expiry check, so expiry is checked even without traffic.
			while( !terminated ) {  

				/* waiting for upcoming messages */ 
				DatagramPacket datagram = null;
				try {
					datagram = new DatagramPacket( buffer, SOCKET_DISCOVERY_RCV_BUFFER );
					socket.receive( datagram );
				} catch( InterruptedIOException ex ) { 
					datagram = null;
				} catch( SocketException ex) { 
					datagram = null;
				}

				// Only the received bytes (offset and length) are parsed; one packet may hold
				// several descriptions, which the inner loop reads until end of document.
				if ( datagram != null && datagram.getLength() > 0 ) { 
					// anything received 
					ByteArrayInputStream bis = new ByteArrayInputStream( datagram.getData(), datagram.getOffset(), datagram.getLength() );
					/* parse data received */
					XMLParser p = new XMLParser(); 
					p.setInput( bis );

					try {
						/* read all service descriptions from content */
						while( !p.isEndDocumentEvent() ) { 
							p.next();
							ServiceDescription serviceRecord = ServiceDescriptionFactory.createServiceRecord( p );
							// Every parsed record, even one filtered out by name below, marks the
							// IPv4 path as successful.
							this.ipv4discoveryFinishedSucessfully = true;

							/* filter according to 'serviceName', if given */
							if ( this.serviceName == null || serviceRecord.getServiceName().equals( this.serviceName ) ) {
								String address = serviceRecord.getAddress();
								/* check, if this is an update or a new entry */
								boolean isUpdate = discoveryResponses.containsKey( address );
								if ( isUpdate ) { 
									/* an update of an already known service */
									ServiceDescription oldRecord = discoveryResponses.get( address );
									discoveryResponses.put( address, serviceRecord );
									if ( !serviceRecord.equals( oldRecord ) ) { 
										try { 
											// 0: service status changed
											discoveryEvent( 0, serviceRecord );
										} catch( Exception e) { 
											System.err.println("de.dravozo.transport.impl.DiscoveryJ2SESocket: Got unexpected exception from discoveryEvent() listener. Root cause: "+ e.getMessage() );
										}
									}
								} else { 
									/* a new one */
									discoveryResponses.put( address, serviceRecord );							
									try { 
										// 1: service found
										discoveryEvent( 1, serviceRecord );
									} catch( Exception e) { 
										System.err.println("de.dravozo.transport.impl.DiscoveryJ2SESocket: Got unexpected exception from discoveryEvent() listener. Root cause: "+ e.getMessage() );
									}								
								}
							}
						}
					} catch( Exception e ) {
						// skip the rest of a packet that cannot be processed
					}
					try { 
						/* close byte array input stream */
						bis.close();
					} catch( Exception e ) { 
						// ignore
					}
				}

				/* check, if time has expired for discovered services */ 
				Enumeration<ServiceDescription> enumeration = discoveryResponses.elements();
				long now = System.currentTimeMillis();
				while( enumeration.hasMoreElements() ) { 
					ServiceDescription serviceRecord = enumeration.nextElement();
					// Example: a record stamped at t=1000 expires once now exceeds 13500, i.e.
					// after 12500 ms without a fresh packet. Removing it while iterating is
					// allowed because the enumeration from Hashtable.elements() is not fail-fast.
					if ( serviceRecord.getTimeStamp() + SCHEME_SOCKET_DISCOVERY_TIMEOUT < now ) {						
						/* record is now out-of-date: mark it as state 'down' and remove it from list of discovered items */
						serviceRecord.setStatus( 0 );
						// 2: service lost
						discoveryEvent( 2, serviceRecord );
						discoveryResponses.remove( serviceRecord.getAddress() );
					}
				}
				/* terminated at the end of this cycle, if 'one time' is requested and SCHEME_SOCKET_DISCOVERY_TIMEOUT minisecs are expired */
				if ( oneTime && System.currentTimeMillis() > startTime + SCHEME_SOCKET_DISCOVERY_TIMEOUT ) {
					terminated = true;
				}
			} 

		} catch( Exception e ) { 
			/* signal error to service user */
		} finally { 
			// Completion is reported here only if the IPv6 worker has already finished; otherwise
			// the worker reports when it ends.
			try { 
				isInDiscovery = false;
				if ( !isInIPv6Inquire ) { 
					// notify service listener 
					System.out.println("## notify discovery listener from ipv4 with: "+ (ipv6discoveryFinishedSucessfully || ipv4discoveryFinishedSucessfully));
					discoveryListener.discoveryFinished( ipv6discoveryFinishedSucessfully || ipv4discoveryFinishedSucessfully );
				} 
			} catch( Exception e ) { 
				System.err.println("de.dravozo.transport.impl.DiscoveryJ2seSocket: Got unexpected exception from discoveryFinished() listener. Root cause: "+ e.getMessage() ); 
			}
		}
		/* finally, close socket */ 
		if ( socket != null ) { 
			try { 
				socket.close();
				socket = null;
			} catch( Exception ex ) { 

			}
		}
	}

}
