package com.renvevik.safeguard.service.transport.tcp;

import com.renvevik.log.Syslog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;

import org.meldeno.agent.service.transport.MessageListener;

/**
 * Runs the accept and read loop on whatever thread calls run(); shutdown happens on that thread
 * when the loop ends.
 */
public class TcpServer implements Runnable
{
  // Reactor that listens for events on TCP sockets
  final Reactor _reactor = new Reactor();

  // Callback object that processes client messages
  final Processor _processor = new Processor();

  // Callback object that handles new client connections
  final Acceptor _acceptor;

  final InetAddress _localHost;

  InetSocketAddress _serverAddr;

  /**
   * Read only between passes of the event loop, so setDying takes effect at the next check, not in
   * the middle of a pass.
   */
  volatile boolean _isDying;

  public TcpServer(int serverPort)
    throws IOException
  {
    // Create a new server socket and set to non blocking mode
    ServerSocketChannel ssc = ServerSocketChannel.open();
    // A channel must be non-blocking before it can be registered with a selector.
    ssc.configureBlocking(false);

    try {
      // Bind the server socket to the local host and port
      _localHost = InetAddress.getLocalHost();
      // Bound to the address from getLocalHost rather than the wildcard address, so only that
      // interface accepts connections.
      _serverAddr = new InetSocketAddress(_localHost, serverPort);
      ssc.socket().bind(_serverAddr);
    } catch (IOException e) {
      ssc.close();
      throw e;
    }

    // Register accepts on the server socket with the selector. This
    // step tells the selector that the socket wants to be put on the
    // ready list when accept operations occur, so allowing multiplexed
    // non-blocking I/O to take place.
    _acceptor = new Acceptor(_reactor.getSelector(),
                                    ssc, _processor);
  }

  public void setDying()
  {
    _isDying = true;
  }

  public int getPort()
  {
    return _serverAddr.getPort();
  }

  public String getHostName()
  {
    // InetSocketAddress may do a reverse lookup here.
    return _serverAddr.getHostName();
  }

  public String getHostIP()
  {
    return _localHost.getHostAddress();
  }

  public MessageListener getMessageListener()
  {
    return _processor.getMessageListener();
  }

  public void setMessageListener(MessageListener ml)
  {
    _processor.setMessageListener(ml);
  }

  //-- Runnable interface

  public void run()
  {
    try {
      Syslog.debug(this, "TCP server listening on port " + getPort());

      Thread currThread = Thread.currentThread();
      // Ends on setDying or on interrupt of the running thread.
      while (!_isDying && !currThread.isInterrupted()) {
        // Process any ready events for one second and then  loop
        // again - this loop approach is admittedly a bit crude,
        // but useful if timer based processing is needed,
        // check for expiring timers etc.
        // Alternatively we could loop with no time limit, in which
        // case select() would block indefinitely until an
        // event occurs, and process that event before looping back
        // and blocking again, etc.
        _reactor.runEventLoop(1000L);
      }
    } catch (IOException ioe) {
      Syslog.fatal(this, "TCP server failed", ioe);
    } finally {
      // Runs whether the loop ended normally or by IOException.
      shutdown();
    }
  }

  /**
   * Shutdown server
   */
  private void shutdown()
  {
    // Each close has its own handler, so a failed acceptor close still lets the reactor close.
    try {
      _acceptor.close();
    } catch (IOException ioe) {
      Syslog.warn(this, "Error closing tcp acceptor", ioe);
    }

    try {
      _reactor.close();
    } catch (IOException ioe) {
      Syslog.warn(this, "Error closing tcp reactor", ioe);
    }
  }
}
