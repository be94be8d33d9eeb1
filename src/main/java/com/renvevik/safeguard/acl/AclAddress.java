package com.renvevik.safeguard.acl;

import org.meldeno.agent.Address;
import org.meldeno.agent.JasException;
import org.meldeno.agent.JasSerializer;

/**
 * SafeGuard address implementation. Ex. tcp://host:80/file.ext, mem://node/topic, etc
 *
 */
public class AclAddress implements Address {

    /**
     * @param protocol The connection protocol string, e.g. "tcp" or "jms".
     * @param host     Remote host name/address
     * @param port     Remote host port
     * @param path     Resource location
     */
    public AclAddress(String protocol, String host, int port, String path) {
        _protocol = protocol;
        _host = host;
        _port = port;
        _path = path;
        _address = makeString();
    }

    /**
     * @param protocol The connection protocol string, e.g. "tcp" or "jms".
     * @param host     Remote host name/address
     * @param path     Resource location
     */
    public AclAddress(String protocol, String host, String path) {
        this(protocol, host, -1, path);
    }

    public AclAddress(final String s) {
        // protocol://host:port/path
        int ads = s.indexOf("://");
        if (ads == -1) {
            throw new IllegalArgumentException("Invalid address: " + s);
        }

        // protocol
        _protocol = s.substring(0, ads);
        if (_protocol.length() == 0) {
            throw new IllegalArgumentException("Invalid protocol: " + s);
        }

        // host path
        int hps = s.indexOf('/', ads + 3);
        if (hps == -1) {
            throw new IllegalArgumentException("Invalid host: " + s);
        }
        // host port
        int hps1 = s.indexOf(':', ads + 3);

        // host
        if (hps1 != -1) {
            if (hps1 >= hps) {
                throw new IllegalArgumentException("Invalid host: " + s);
            }
            _host = s.substring(ads + 3, hps1);
            try {
                _port = Integer.parseInt(s.substring(hps1 + 1, hps));
            } catch (NumberFormatException e1) {
                throw new IllegalArgumentException("Invalid port: " + s);
            }
        } else {
            _host = s.substring(ads + 3, hps);
            _port = -1;
        }
        if (_host.length() == 0) {
            throw new IllegalArgumentException("Invalid host: " + s);
        }

        // path
        _path = s.substring(hps + 1);
        if (_path.length() == 0) {
            throw new IllegalArgumentException("Invalid path: " + s);
        }
        _address = makeString();
    }

    /**
     * Returns the protocol related with this transport address.
     */
    public String getProtocol() {
        return _protocol;
    }

    /**
     * Returns the host part of this transport address.
     */
    public String getHost() {
        return _host;
    }

    /**
     * Returns the port part of this transport address.
     */
    public int getPort() {
        return _port;
    }

    /**
     * Returns the path part of this transport address.
     */
    public String getPath() {
        return _path;
    }

    /**
     * Returns the string representation of this address.
     */
    public String toString() {
        return _address;
    }

    /**
     * Serialize the address using this update visitor
     */
    public void serialize(JasSerializer serializer) throws JasException {
        serializer.serialize(this);
    }

    /**
     * Compare this address with another object.
     *
     * @param addr The address to compare.
     * @return True if object is an instance of Address and contains the same
     *         parts.
     */
    public boolean equals(Object addr) {
        if (addr == this) {
            return true;
        }

        if (!(addr instanceof Address)) {
            return false;
        }
        return equals((Address) addr);
    }

    /**
     * Compare this address with another address.
     */
    public boolean equals(Address addr) {
        return _protocol.equals(addr.getProtocol()) &&
                _host.equals(addr.getHost()) && _port == addr.getPort() &&
                _path.equals(addr.getPath());
    }

    /**
     * Returns the hash code for this address.
     */
    public int hashCode() {
        return _protocol.hashCode() + _host.hashCode() + _port + _path.hashCode();
    }

    private String makeString() {
        StringBuffer addr = new StringBuffer();
        addr.append(_protocol);
        addr.append("://");
        addr.append(_host);
        if (_port >= 0) {
            addr.append(":");
            addr.append(_port);
        }
        addr.append("/");
        addr.append(_path);
        return addr.toString();
    }

    private final String _protocol;
    private final String _host;
    private final int _port;
    private final String _path;
    private final String _address;
}
