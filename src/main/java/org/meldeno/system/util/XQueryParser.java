/*
 * Parses one path query of the form /entity[conditions]/entity/@attribute by recursive descent
 * over the tokens from XQueryScanner. It builds nothing itself: it reports each element it
 * recognises, in source order, to an abstract callback, and the subclass builds the result that
 * parse returns. init must be called first to load the input and reset the token counter. A
 * failure raises a ParseException that names the expected and found tokens.
 */
package org.meldeno.system.util;

import com.renvevik.utils.Parser;
import com.renvevik.utils.ScanException;
import com.renvevik.utils.Token;

import java.io.InputStream;
import java.text.ParseException;

/**
 * XQuery parser for queries (XPath and some conditions).
 * It parses the structure of a XQuery query and reports the entities, conditions and
 * the attribute found to the abstract callbacks, which build the result.
 *
 */
public abstract class XQueryParser implements Parser
{
    private XQueryScanner _scanner = new XQueryScanner();
    /**
     * Counts nextToken calls since init, so error offsets are token counts, not character
     * positions.
     */
    private int _errorOffset = 0;

    public void init(InputStream is)
    {
        _scanner.init(is);
        _errorOffset = 0;
    }

    public Object parse() throws ParseException, ScanException
    {
        onStartParsing();
        nextToken();
        parseQuery();

        try
        {
            // parseAttrib leaves the attribute as the current token, so this step must reach the
            // end; a ScanException with offset -1 counts as end of input and returns the result,
            // and any token found here is an error.
            nextToken();
            throw new ParseException("There are unprocessed Tokens (" + getToken() + ",...)", _errorOffset -1);
        }
        catch(ScanException e)
        {
            if(e.getErrorOffset() == -1)
                return onEndParsing();
            else
                throw e;
        }
    }

    /**
     * The leading slash is required and consumed before the entities, and the attribute must
     * follow the last entity.
     */
    private void parseQuery() throws ParseException, ScanException
    {
        // query = /entity[conditions]/entity/ ... @attrib|@*
        Token token = getToken();

        if(!token.equals(XQueryScanner.SLASH))
            throw new ParseException("Token " + XQueryScanner.SLASH + " expected (" + token + " founded)", _errorOffset);

        nextToken();

        parseEntities_1_N();
        parseAttrib();
    }

    /**
     * At least one entity is required, and the loop continues while the current token is an
     * identifier; each entity ends by consuming a slash, so the loop stops at the @ of the
     * attribute.
     */
    private void parseEntities_1_N() throws ParseException, ScanException
    {
        parseEntity();

        // type 0: identifier
        for(Token token = getToken(); token.getType() == 0 ; token = getToken())
            parseEntity();
    }

    private void parseEntity() throws ParseException, ScanException
    {
        Token token = getToken();

        if(token.getType() == 0)
        {
            onEntity(token.getRepresentation());
            nextToken();

            // Deberian de ser "/" o "["
            token = getToken();
            if(!(token.equals(XQueryScanner.SLASH) || token.equals(XQueryScanner.OPEN_BRAKET)))
                throw new ParseException(XQueryScanner.SLASH + " or " + XQueryScanner.OPEN_BRAKET + " Tokens expected (" + token + " founded)", _errorOffset);

            // A bracket opens the condition list, which onStartConditions and onEndConditions
            // frame; it must be closed by ] and then followed by a slash, which the final advance
            // consumes.
            if(token.equals(XQueryScanner.OPEN_BRAKET))
            {
                nextToken();
                onStartConditions();
                parseConditions_1_N();
                onEndConditions();

                token = getToken();
                if(!token.equals(XQueryScanner.CLOSE_BRAKET))
                    throw new ParseException(XQueryScanner.CLOSE_BRAKET + " Token expected (" + token + " founded)", _errorOffset);
                else
                    nextToken();

                token = getToken();
                if(!token.equals(XQueryScanner.SLASH))
                    throw new ParseException(XQueryScanner.SLASH + " Token expected (" + token + " founded)", _errorOffset);
            }

            nextToken();
        }
        else
            throw new ParseException("Identifier Token expected (" + token + " founded)", _errorOffset);
    }

    /**
     * Right-recursive: a parenthesised group or a single condition, optionally followed by AND or
     * OR and another list, so a AND b OR c reaches the callbacks as a flat sequence with no
     * precedence applied here.
     */
    private void parseConditions_1_N() throws ParseException, ScanException
    {
        Token token = getToken();
        if(token.equals(XQueryScanner.OPEN_PAREN))
        {
            onStartGroupConditions();
            nextToken();
            parseConditions_1_N();
            token = getToken();
            // The group close is reported before the closing parenthesis is checked, so a missing
            // ) raises the exception after onEndGroupConditions has already run.
            onEndGroupConditions();
            if(!token.equals(XQueryScanner.CLOSE_PAREN))
                throw new ParseException(XQueryScanner.CLOSE_PAREN + " Token expected (" + token + " founded)", _errorOffset);
            nextToken();
            token = getToken();
            if(token.equals(XQueryScanner.AND) || token.equals(XQueryScanner.OR))
            {
                // token still holds the operator after the advance, so its text is reported before
                // the right-hand list is parsed.
                nextToken();
                onOperatorOverConditions(token.getRepresentation());
                parseConditions_1_N();
            }
        }
        else
        {
            parseCondition();
            token = getToken();
            if(token.equals(XQueryScanner.AND) || token.equals(XQueryScanner.OR))
            {
                nextToken();
                onOperatorOverConditions(token.getRepresentation());
                parseConditions_1_N();
            }
        }
    }

    /**
     * Expects @, an identifier field, one of the six comparison tokens, then a value token whose
     * representation is passed on unchanged.
     */
    private void parseCondition() throws ParseException, ScanException
    {
        // @Name <COMP> "text" or @Id <COMP> 123
        Token token = getToken();
        if(!token.equals(XQueryScanner.AT))
            throw new ParseException(XQueryScanner.AT + " Token expected (" + token + " founded)", _errorOffset);

        nextToken();

        token = getToken();
        if(token.getType() == 0)
        {
            String field = token.getRepresentation();
            nextToken();
            token = getToken();
            if(!(token.equals(XQueryScanner.E_COMP) ||
                 token.equals(XQueryScanner.NE_COMP) ||
                 token.equals(XQueryScanner.G_COMP) ||
                 token.equals(XQueryScanner.GE_COMP) ||
                 token.equals(XQueryScanner.L_COMP) ||
                 token.equals(XQueryScanner.LE_COMP)))
                throw new ParseException(XQueryScanner.E_COMP + " or " + XQueryScanner.NE_COMP + " or " + XQueryScanner.G_COMP + " or " + XQueryScanner.GE_COMP + " or" + XQueryScanner.L_COMP + " or " + XQueryScanner.LE_COMP + " Tokens expected (" + token + " founded)", _errorOffset);
            String comp = token.getRepresentation();
            nextToken();
            token = getToken();
            // types 1, 2 and 3: value tokens
            if(token.getType() == 3 ||
               token.getType() == 1 ||
               token.getType() == 2)
            {
                // Advancing leaves the token after the value current for the AND/OR check in
                // parseConditions_1_N.
                onCondition(field, comp, token.getRepresentation());
                nextToken();
            }
            else
                throw new ParseException("Value Token expected (" + token + " founded)", _errorOffset);
         }
         else
             throw new ParseException("Identifier Token expected (" + token + " founded)", _errorOffset);
    }

    private void parseAttrib() throws ParseException, ScanException
    {
        // @name or @*
        Token token = getToken();
        if(token.equals(XQueryScanner.AT))
        {
            nextToken();
            token = getToken();
            if(token.getType() == 0 || token.equals(XQueryScanner.STAR))
            {
                // onAttribute also receives "*"
                onAttribute(token.getRepresentation());
            }
            else
                throw new ParseException("Identifier Token or " + XQueryScanner.STAR + " Token expected (" + token + " founded)", _errorOffset);
        }
        else
            throw new ParseException(XQueryScanner.AT + " Token2 expected (" + token + " founded)", _errorOffset);
    }

    /**
     * Subclass hooks: onStartParsing comes first, onStartConditions and onEndConditions frame each
     * entity's condition list, onAttribute is called once, and the value onEndParsing returns
     * becomes the result of parse.
     */
    protected abstract void onStartParsing();

    protected abstract Object onEndParsing();

    protected abstract void onEntity(String ent);

    protected abstract void onAttribute(String att);

    protected abstract void onCondition(String att, String comp, String value);

    protected abstract void onStartConditions();

    protected abstract void onEndConditions();

    protected abstract void onStartGroupConditions();

    protected abstract void onEndGroupConditions();

    protected abstract void onOperatorOverConditions(String operator);

    private Token getToken() throws ScanException
    {
        return _scanner.getToken();
    }

    /**
     * Every advance goes through here, so _errorOffset stays in step with the scanner position.
     */
    private Token nextToken() throws ScanException
    {
        Token token = _scanner.nextToken();
        _errorOffset++;
        return token;
    }
}
