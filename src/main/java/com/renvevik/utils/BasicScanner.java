package com.renvevik.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Implementación muy simple de la interface Scanner.<br>
 *
 * @see Scanner
 */
public class BasicScanner implements Scanner{

    //-- Variables miembro

    protected StreamTokenizer _tokenizer = null;
    /**
     * True when the tokenizer already holds a lookahead token, so the next findToken must read it
     * before calling nextToken again.
     */
    private boolean _existsTokenInTokenizer = false;

    /** Token que se está tratando. */
    private Token _actualToken = null;

    /** Conjunto de tokens tratados por el scanner. */
    private HashSet _tokens = new HashSet();

    /** Flag para indicar que se han consumido todos los tokens. */
    private boolean _endTokens = false;

    /** Contador de errores, para tener una referencia de la posición del error. */
    private int _errorOffset = 0;

    /**
     * Constructor que no requiere inicialización.<br>
     * Sin embargo, para empezar a usarlo se debe inicializar con el stream de entrada.
     *
     */
    public BasicScanner() {
    }

    //-- Scanner interface

    /**
     * Inicialización con stream de entrada.
     * @param in stream de entrada
     */
    public void init(InputStream in){
        // Must run before nextToken. Tokens defined earlier are only stored until registerTokens
        // runs here.
        _tokenizer = new StreamTokenizer(in);

        // Configuramos el tokenizer
        _tokenizer.lowerCaseMode(false);
        _tokenizer.parseNumbers();

        // Registramos todos los tokens definidos hasta ahora, después de parseNumbers para que
        // un token con '-', '.' o dígitos no se lea como número
        registerTokens();
        // Single-quoted text becomes one type 3 token with its quotes put back, e.g. 'ab' gives
        // "'ab'".
        _tokenizer.quoteChar('\'');
        // This runs after registerTokens, so '_' is a word character even if a defined token
        // contains it.
        _tokenizer.wordChars('_','_');
        _tokenizer.eolIsSignificant(false);

        _existsTokenInTokenizer = false;
        _actualToken = null;
        _errorOffset = 0;
    }

    /**
     * Añade un token.
     * @param t token a añadir
     */
    public void defineToken(Token t){
        // A token already in the set is ignored. After init, a new token's characters become
        // ordinary at once.
        if (_tokens.add(t)) {
            if (_tokenizer != null) registerToken(t);
        }
    }

    /**
     * Determina (scanea) el siguiente token e informa de una excepción si
     * no es válido.
     * @return
     * @throws ScanException
     */
    public Token nextToken() throws ScanException{
        advanceToken();
        return getToken();
    }

    /**
     * Lee y avanza al siguiente token (scan).
     */
    private void advanceToken() throws ScanException{
        // _errorOffset counts only the characters of returned tokens, not whitespace. For example,
        // "ab" followed by ">=" gives 4.
        _actualToken = findToken();
        if (_actualToken != null)
            _errorOffset += _actualToken.getRepresentation().length();
        else
            _endTokens = true;
    }

    /**
     * Implementación concreta de la determinación (scanning) del siguiente token
     * para este scanner en particular.<br>
     * Se apoya en un java.io.StreamTokenizer configurado.<br>
     * Se apoya en el conjunto de tokens definidos.
     * @return token encontrado o <code>null</code> en caso de llegar
     * al final del stream (EOF)
     * @throws ScanException si no se encuentra un token válido
     */
    private Token findToken() throws ScanException{
        String extendedString = "";
        Token extendedToken = null;
        Token tt = null;

        try {
            // Symbols are built one ordinary character at a time. The string keeps growing while
            // the longer form is defined or the current form is not. Otherwise the current form is
            // returned and the character becomes lookahead. With "<" and "<=" defined, "<=" is one
            // token; with only "<", "<a" gives "<" then "a".
            while (true) {
                if (!_existsTokenInTokenizer) {
                    _tokenizer.nextToken();
                }
                if (_tokenizer.ttype == StreamTokenizer.TT_EOF) {
                    // At end of stream a pending symbol must itself be defined, or scanning fails.
                    if (extendedToken != null) {
                        if (_tokens.contains(extendedToken)) {
                            return extendedToken;
                        } else {
                            throw new ScanException("Incorrect TOKEN Token: " +
                                                    extendedToken, _errorOffset);
                        }
                    } else {
                        return null;
                    }
                }
                _existsTokenInTokenizer = false;
                if (_tokenizer.ttype == StreamTokenizer.TT_WORD) {
                    if (extendedToken != null) {
                        _existsTokenInTokenizer = true; // Para leerlo en la siguiente pasada.
                        if (_tokens.contains(extendedToken)) {
                            return extendedToken;
                        } else {
                            throw new ScanException("Incorrect TOKEN Token: " +
                                                    extendedToken, _errorOffset);
                        }
                    } else {
                        // A word equal to a defined token returns as type 4; any other word
                        // returns as type 0.
                        tt = new Token(4, _tokenizer.sval);
                        if (_tokens.contains(tt)) {
                            return tt;
                        } else {
                            return new Token(0, _tokenizer.sval);
                        }
                    }
                } else if (_tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
                    if (extendedToken != null) {
                        _existsTokenInTokenizer = true; // Para leerlo en la siguiente pasada.
                        if (_tokens.contains(extendedToken)) {
                            return extendedToken;
                        } else {
                            throw new ScanException("Incorrect TOKEN Token: " +
                                                    extendedToken, _errorOffset);
                        }
                    } else {
                        // Whole values become type 1 in integer form, others type 2, e.g. 3.0
                        // gives "3" and 2.5 gives "2.5". 3e10 saturates the int cast, fails the
                        // test and gives "3.0E10".
                        if (_tokenizer.nval == (int) _tokenizer.nval) {
                            return new Token(1,
                                             Integer.toString( (int) _tokenizer.nval));
                        } else {
                            return new Token(2,
                                             Double.toString(_tokenizer.nval));
                        }
                    }
                } else if (_tokenizer.ttype == '\'') {
                    if (extendedToken != null) {
                        _existsTokenInTokenizer = true; // Para leerlo en la siguiente pasada.
                        if (_tokens.contains(extendedToken)) {
                            return extendedToken;
                        } else {
                            throw new ScanException("Incorrect TOKEN Token: " +
                                                    extendedToken, _errorOffset);
                        }
                    } else {
                        tt = new Token(3, "'" + _tokenizer.sval + "'");
                        return tt;
                    }
                }
                // Es un token compuesto de caracteres raros
                String ss = String.valueOf( (char) _tokenizer.ttype);
                String newExtendedString = extendedString +
                    ss;
                Token newExtendedToken = new Token(4, newExtendedString);
                Token actualToken = new Token(4, extendedString);
                boolean isNewExtendedTokenDefined = _tokens.contains(newExtendedToken);
                boolean isActualToken = _tokens.contains(actualToken);
                if (isNewExtendedTokenDefined || !isActualToken) {
                    extendedString = newExtendedString;
                    extendedToken = newExtendedToken;
                } else {
                    _existsTokenInTokenizer = true;
                    return actualToken;
                }

            }
        } catch (IOException e) {
            // Read failures use offset -2. getToken state errors use -1.
            throw new ScanException("Error while reading from stream", -2);
        }
    }

    /**
     * Devuelve el token que se está tratando en este momento.
     * @return
     */
    public Token getToken() throws ScanException
    {
        // _actualToken is null both before the first nextToken and after end of stream; _endTokens
        // tells the two apart.
        if (_actualToken == null) {
            // Sólo falta la inicialización o fin de tokens
            String errorMsg;
            if (!_endTokens) // Se debe inicializar
                errorMsg = "Initialization needed (nextToken call needed)";
            else // Fin de tokens
                errorMsg = "End of stream";
            throw new ScanException(errorMsg, -1);
        }
        return _actualToken;
    }

    //-- private methods

    /**
     * Registra un token válido para este scanner.
     * @param t
     */
    private void registerToken(Token t){
        // Definimos todos los caracteres de los tokens
        // como caracteres ordinarios
        String tokenRep = t.getRepresentation();
        for (int i = 0; i < tokenRep.length(); i++){
            // Ordinary characters come back one at a time, which lets findToken assemble
            // multi-character symbols.
            _tokenizer.ordinaryChar(tokenRep.charAt(i));
        }
    }

    /**
     * Registra todos los tokens definidos hasta el momento.
     */
    private void registerTokens(){
        Iterator iter = _tokens.iterator();
        Token tt;
        while (iter.hasNext()){
            tt = (Token) iter.next();
            registerToken(tt);
        }
    }

}
