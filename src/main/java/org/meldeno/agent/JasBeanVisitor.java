/*
 * Callback that receives a JasBean and may fail with a JasException.
 */
package org.meldeno.agent;

public interface JasBeanVisitor
{
  void visit(JasBean bean) throws JasException;
}
