package com.renvevik.utils;

import java.io.InputStream;

/**
 * Interface para los scanners de errores. El scanner lee del stream de entrada y
 * va determinando los tokens que va encontrando.<br>
 */
public interface Scanner {

    /**
     * Inicialización con el stream de entrada.
     *
     * @param in el stream de entrada
     */
    public void init(InputStream in);

    /**
     * Añade un token al conjunto de tokens válidos para este scaner.
     *
     * @param t token a añadir
     */
    public void defineToken(Token t);

    /**
     * Determina el siguiente token y lo trata lanzando una excepción si no es válido.
     * @return
     * @throws ScanException
     */
    public Token nextToken() throws ScanException;

    /**
     * Devuelve el token actual.
     * @return
     * @throws ScanException
     */
    public Token getToken() throws ScanException;

}
