package com.renvevik.safeguard.service.transport.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;

import org.meldeno.agent.service.ServiceProperties;

/**
 * Gives the queue connection factory of one JMS provider.
 */
public interface JmsProvider {
    public QueueConnectionFactory getQueueConnectionFactory(ServiceProperties properties) throws JMSException;
}
