package org.meldeno.system.util;

import java.io.ByteArrayInputStream;
import java.text.ParseException;

import junit.framework.TestCase;

/**
 * XQuery to SQL translation.
 */
public class XQuery2SQLParserTest extends TestCase
{
    public void testQueryToSql() throws Exception
    {
        XQuery2SQLParser parser = new XQuery2SQLParser();
        parser.registerDBForeignKey("customer", "id", "order", "customer_id");
        parser.init(new ByteArrayInputStream("/customer[@name='x' AND @id>3]/order/@*".getBytes()));
        assertEquals("SELECT order.* FROM customer, order WHERE name = 'x' AND id > 3"
            + " AND customer.id = order.customer_id", parser.parse());

        parser.init(new ByteArrayInputStream("customer/@*".getBytes()));
        try {
            parser.parse();
            fail("query without a leading /");
        } catch (ParseException expected) {
        }
    }
}
