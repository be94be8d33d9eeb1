package com.renvevik.utils;

/**
 * A scanned token: its type and the text it stands for. Two tokens are equal when both match.
 */
public class Token {

    private final int _type;
    private final String _representation;

    public Token(int type, String representation) {
        _type = type;
        _representation = representation;
    }

    public int getType() {
        return _type;
    }

    public String getRepresentation() {
        return _representation;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Token))
            return false;
        Token t = (Token) obj;
        return _type == t._type && _representation.equals(t._representation);
    }

    public int hashCode() {
        return 31 * _type + _representation.hashCode();
    }

    public String toString() {
        return _representation;
    }
}
