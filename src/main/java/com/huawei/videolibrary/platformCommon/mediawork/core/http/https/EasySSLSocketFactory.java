/*
 * Supplies Apache HttpClient with TLS sockets, either connected directly by connectSocket or
 * layered over an existing socket by createSocket(Socket, ...). Both paths draw their socket
 * factory from one SSLContext per instance, created lazily on first use. Both then check the peer
 * certificate against the requested host with a browser-compatible verifier; on a mismatch the
 * socket is closed and the IOException is rethrown. All instances compare equal, so the Apache
 * scheme registry treats any two of them as the same factory.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.http.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Apache 包
 * SSL Socket 验证工厂
 */
public class EasySSLSocketFactory implements LayeredSocketFactory, SocketFactory
{
    /**
     * Static and shared by every instance and every socket.
     */
    private static final X509HostnameVerifier HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();
    
    /**
     * Stays null until the first socket is requested; after that the same context serves every
     * socket from this instance.
     */
    private SSLContext sslContext = null;
    
    /**
     * verify that the peer certificate matches the host name
     * 
     * @param sslsock
     *            connected socket
     * @param host
     *            expected host name
     * @throws IOException
     *             IOException
     */
    private static void verifyHostname(SSLSocket sslsock, String host) throws IOException
    {
        try
        {
            // The verifier reads the peer certificate from the socket's session and throws an
            // IOException when no name in it matches the host.
            HOSTNAME_VERIFIER.verify(host, sslsock);
        }
        catch (IOException e)
        {
            // Closing here keeps the caller from receiving an open socket whose host check failed;
            // a failure while closing is swallowed so the original exception is the one rethrown.
            try
            {
                sslsock.close();
            }
            catch (IOException ignored)
            {
                // nothing more to do
            }
            throw e;
        }
    }
    
   
    /**
     * create ssl context
     * 
     * @return SSLContext
     * @throws IOException
     *             IOException
     */
    private static SSLContext createSslContext() throws IOException
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments select the platform's default key managers, trust managers and random
            // source.
            context.init(null, null, null);
            return context;
        }
        catch (Exception e)
        {
            // Any setup failure, such as an unknown protocol, reaches callers as an IOException
            // carrying only the original message.
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * get ssl context
     * 
     * @return SSLContext
     * @throws IOException
     *             IOException
     */
    private SSLContext getSslContext() throws IOException
    {
        if (sslContext == null)
        {
            sslContext = createSslContext();
        }
        return sslContext;
    }
    
    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException
    {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must already be an SSLSocket, or the cast throws ClassCastException.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());
        
        // Binding happens only when a local address or a positive port is given. For example,
        // localAddress set with localPort -1 binds that address on port 0, an ephemeral port; a
        // null address with port 8080 binds every local address on 8080.
        if ((localAddress != null) || (localPort > 0))
        {
            // we need to bind explicitly
            if (localPort < 0)
            {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }
        
        // Connects with the connection timeout from the params; a value of 0 waits without limit.
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        // Host verification comes after connect, so a mismatch is caught before the socket reaches
        // the caller.
        verifyHostname(sslsock, host);
        
        return sslsock;
        
    }
    
    @Override
    public Socket createSocket() throws IOException
    {
        return getSslContext().getSocketFactory().createSocket();
    }
    
    @Override
    public boolean isSecure(Socket sock) throws IllegalArgumentException
    {
        // Every socket this factory makes is TLS, so the answer never depends on the argument.
        return true;
    }
    
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException
    {
        // Wraps an already connected socket, such as one opened through a proxy, in TLS; when
        // autoClose is true, closing the TLS socket also closes the underlying one.
        SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        verifyHostname(sslsock, host);
        return sslsock;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Compares by exact class, so any two instances are equal but a subclass instance is not.
        return ((obj != null) && obj.getClass().equals(EasySSLSocketFactory.class));
    }
    
    @Override
    public int hashCode()
    {
        // Every instance returns the same hash, which matches the equality rule.
        return EasySSLSocketFactory.class.hashCode();
    }
}
