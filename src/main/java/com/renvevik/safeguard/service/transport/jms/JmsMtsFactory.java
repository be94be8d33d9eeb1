package com.renvevik.safeguard.service.transport.jms;

import com.renvevik.safeguard.service.spi.ServiceFactory;

import java.rmi.dgc.VMID;

import javax.jms.QueueConnectionFactory;

import org.meldeno.agent.service.Service;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

public class JmsMtsFactory implements ServiceFactory {
    /**
     * Any failure, including a bad provider class, is wrapped in ServiceFailure.
     */
    public Service getService(ServiceProperties properties) throws ServiceException, ServiceFailure {
        try {
            QueueConnectionFactory conFactory = getConnFactory(properties);
            String inputQueueName = getInputQueueName(properties);
            // Create a message transport service...
            return new JmsMts(conFactory, inputQueueName);
        } catch (Exception e){
            throw new ServiceFailure("Error creating JMS message transport service", e);
        }
    }

    private static String getInputQueueName(ServiceProperties properties) {
        String inputQueueName = (String) properties.get("service/transport/jms/inputQueue");
        // With no configured queue, the name is built from a new VMID, giving each VM its own
        // queue name prefixed with "Q"; only letters, digits and '_' are kept, as the broker
        // refuses any other character in a destination name.
        if(inputQueueName == null) {
            inputQueueName = createInputQueueName();
        }
        return inputQueueName;
    }

    private static QueueConnectionFactory getConnFactory(ServiceProperties properties) throws Exception {
        String className = (String) properties.get("service/transport/jms/provider");
        if(className == null) {
            className = "com.renvevik.safeguard.service.transport.jms.JmsSunProvider";
        }
        // The provider class must implement JmsProvider and have a public no-arg constructor.
        // JmsSunProvider is the default.
        return ((JmsProvider)Class.forName(className).newInstance()).getQueueConnectionFactory(properties);
    }
    private static String createInputQueueName() {
        VMID localVm = new VMID();
        return "Q" + localVm.toString().replaceAll("[^A-Za-z0-9_]", "");
    }
}
