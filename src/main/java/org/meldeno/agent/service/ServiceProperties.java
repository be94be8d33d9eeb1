package org.meldeno.agent.service;

import org.meldeno.agent.JasBean;

/**
 * The properties that services are configured with.
 */
public interface ServiceProperties extends JasBean
{
}
