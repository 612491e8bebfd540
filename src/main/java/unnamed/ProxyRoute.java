/*
 * Value object for one connection route: a target address, the proxy used and the resolved socket
 * address, with equality and hashing over all three.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class ProxyRoute {

    public final Address address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;

    public ProxyRoute(Address address, Proxy proxy, InetSocketAddress socketAddress) {

        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        Intrinsics.checkNotNullParameter(socketAddress, "socketAddress");

        this.address = address;
        this.proxy = proxy;
        this.socketAddress = socketAddress;
    }

    public final boolean usesHttpTunnel() {

        // True only when the address has an SSL socket factory and the proxy is an HTTP proxy.
        return address.sslSocketFactory != null && proxy.type() == Proxy.Type.HTTP;
    }

    @Override
    public boolean equals(Object other) {

        if (other instanceof ProxyRoute) {

            ProxyRoute previous = (ProxyRoute) other;
            return Intrinsics.areEqual(previous.address, address) &&
                    Intrinsics.areEqual(previous.proxy, proxy) &&
                    Intrinsics.areEqual(previous.socketAddress, socketAddress);
        }

        return false;
    }

    @Override
    public int hashCode() {

        // Combines the three hashes with multiplier 31 from seed 527; with all three at 0 the
        // result is 527 * 31 * 31 = 506447.
        return socketAddress.hashCode() +
                ((proxy.hashCode() + ((address.hashCode() + 527) * 31)) * 31);
    }

    @Override
    public String toString() {

        // Only the socket address appears in the text, so routes that differ only in proxy or
        // address print alike.
        return AnalyticsLogger.newStringBuilder("Route{")
                .append(socketAddress)
                .append('}')
                .toString();
    }
}
