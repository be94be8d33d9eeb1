/*
 * Checks that XQuery-style paths become SQL: a path from customer to order uses the registered
 * foreign key to join them, a parenthesised group is kept, and a path without a leading slash
 * raises ParseException. It also checks that BasicScanner returns a defined minus token by itself.
 */
package org.meldeno.system.util;

import com.renvevik.utils.BasicScanner;
import com.renvevik.utils.Token;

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
        // With this key, the path step from customer to order adds order to FROM and appends the
        // join condition.
        parser.registerDBForeignKey("customer", "id", "order", "customer_id");
        parser.init(new ByteArrayInputStream("/customer[@name='x' AND @id>3]/order/@*".getBytes()));
        // Predicate attributes come out unqualified, and the trailing @* selects every column of
        // the last table.
        assertEquals("SELECT order.* FROM customer, order WHERE name = 'x' AND id > 3"
            + " AND customer.id = order.customer_id", parser.parse());

        // a parenthesised group followed by an operator and more conditions
        parser.init(new ByteArrayInputStream("/customer[(@name='x' OR @name='y') AND @id>3]/@*".getBytes()));
        // The expected text has two spaces after the closing parenthesis, so this pins the exact
        // output spacing.
        assertEquals("SELECT customer.* FROM customer WHERE ( name = 'x' OR name = 'y' )  AND id > 3",
            parser.parse());

        // The same parser is reused after init; the missing leading slash must make parse fail.
        parser.init(new ByteArrayInputStream("customer/@*".getBytes()));
        try {
            parser.parse();
            fail("query without a leading /");
        } catch (ParseException expected) {
        }
    }

    /**
     * A defined token made of a minus sign is returned as such, not read as part of a number.
     */
    public void testScannerTokenWithMinus() throws Exception
    {
        BasicScanner scanner = new BasicScanner();
        scanner.defineToken(new Token(4, "-"));
        scanner.init(new ByteArrayInputStream("a -3".getBytes()));
        assertEquals("a", scanner.nextToken().getRepresentation());
        assertEquals(new Token(4, "-"), scanner.nextToken());
        // The digits come back as their own token, so the minus is not folded into a negative
        // number.
        assertEquals(new Token(1, "3"), scanner.nextToken());
    }
}
