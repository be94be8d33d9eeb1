/*
 * Helpers that scan a locator's address list for the first address whose protocol is exactly
 * "tcp", compared case-sensitively.
 */
package com.renvevik.safeguard.service.transport.tcp;

import java.net.InetSocketAddress;
import java.util.Iterator;

import org.meldeno.agent.Address;
import org.meldeno.agent.Locator;

class LocatorHelper {
	
	public static boolean isSupported(Locator locator) {
		Iterator itr = locator.getAddressList().iterator();
		while (itr.hasNext()) {
			Address address = (Address) itr.next();
			// A null protocol is skipped rather than throwing, since the literal is the receiver
			// of equals.
			if ("tcp".equals(address.getProtocol())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param locator
	 * @return The TCP address for this locator
	 */
	public static InetSocketAddress getAddress(Locator locator) {
		Iterator itr = locator.getAddressList().iterator();
		while (itr.hasNext()) {
			Address address = (Address) itr.next();
			if ("tcp".equals(address.getProtocol())) {
				return new InetSocketAddress(address.getHost(), address.getPort());
			}
		}
		// Reached only when no tcp address exists, so callers should check isSupported first.
		throw new IllegalArgumentException("Invalid tcp locator"); 
	}
}
