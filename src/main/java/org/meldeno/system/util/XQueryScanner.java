/*
 * Defines the fixed operator and keyword tokens of the query language, all of type 4, as shared
 * static constants, and registers them with the base scanner when an instance is built;
 * XQueryParser identifies tokens by comparing the current token with these same constants through
 * equals.
 */
package org.meldeno.system.util;

import com.renvevik.utils.BasicScanner;
import com.renvevik.utils.Token;

import java.io.InputStream;

/**
 * A scanner for a subset of the XPath language with some comparison and logical operators.
 *
 */
public class XQueryScanner extends BasicScanner
{
    // type 4: operator tokens
    public static Token OPEN_BRAKET = new Token(4, "[");
    public static Token CLOSE_BRAKET = new Token(4, "]");
    public static Token STAR = new Token(4, "*");
    public static Token AT = new Token(4, "@");
    public static Token SLASH = new Token(4, "/");
    public static Token E_COMP = new Token(4, "=");
    public static Token L_COMP = new Token(4, "<");
    public static Token G_COMP = new Token(4, ">");
    public static Token GE_COMP = new Token(4, ">=");
    public static Token LE_COMP = new Token(4, "<=");
    public static Token NE_COMP = new Token(4, "!=");
    public static Token AND = new Token(4, "AND");
    public static Token OR = new Token(4, "OR");
    public static Token OPEN_PAREN = new Token(4, "(");
    public static Token CLOSE_PAREN = new Token(4, ")");

    public XQueryScanner()
    {
        // All fifteen constants are registered, including AND and OR, which are capitalised
        // keywords rather than symbols.
        defineToken(OPEN_BRAKET);
        defineToken(CLOSE_BRAKET);
        defineToken(STAR);
        defineToken(AT);
        defineToken(SLASH);
        defineToken(E_COMP);
        defineToken(L_COMP);
        defineToken(G_COMP);
        defineToken(GE_COMP);
        defineToken(LE_COMP);
        defineToken(NE_COMP);
        defineToken(AND);
        defineToken(OR);
        defineToken(OPEN_PAREN);
        defineToken(CLOSE_PAREN);
    }

    /**
     * Only delegates to the base scanner; XQueryParser.init calls it to load each new input.
     */
    public void init(InputStream is)
    {
        super.init(is);
    }
}
