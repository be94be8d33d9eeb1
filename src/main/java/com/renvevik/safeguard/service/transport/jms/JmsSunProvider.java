/*
 * Builds a connection factory for the com.sun.messaging broker client from service properties.
 * Broker host and port are set only when configured. Reconnection is on unless autoReconnect is
 * given as something other than "true", and only then are the delay and retry settings applied.
 */
package com.renvevik.safeguard.service.transport.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;

import org.meldeno.agent.service.ServiceProperties;

public class JmsSunProvider implements JmsProvider {

    public QueueConnectionFactory getQueueConnectionFactory(ServiceProperties properties) throws JMSException {
        com.sun.messaging.QueueConnectionFactory factory = new com.sun.messaging.QueueConnectionFactory();
        String hostName = (String) properties.get("service/transport/jms/hostName");
        // Unset properties leave the factory's own defaults in place.
        if(hostName != null) {
            factory.setProperty("imqBrokerHostName", hostName);
        }
        String hostPort = (String) properties.get("service/transport/jms/hostPort");
        if(hostPort != null) {
            factory.setProperty("imqBrokerHostPort", hostPort);
        }
        String autoReconnect = (String) properties.get("service/transport/jms/autoReconnect");
        // A missing value counts as true and the match ignores case, so "TRUE" enables reconnect
        // while "no" disables it and skips the settings below.
        if(autoReconnect ==null || autoReconnect.equalsIgnoreCase("true")) {
            factory.setProperty("imqReconnect", "true");
            String reconnectDelay = (String) properties.get("service/transport/jms/reconnectDelay");
            if(reconnectDelay != null) {
                // Delay and retry values are passed on as given strings for the factory to
                // interpret.
                factory.setProperty("imqReconnectInterval", reconnectDelay);
            }
            String maxRetries = (String) properties.get("service/transport/jms/maxRetries");
            if(maxRetries != null) {
                factory.setProperty("imqReconnectRetries", maxRetries);
            }
        }
        return factory;
    }
    
}
