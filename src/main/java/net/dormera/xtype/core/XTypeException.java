package net.dormera.xtype.core;

/**
 * An Exception class that wraps different types of 
 * exceptions into single instance.
 */
public class XTypeException extends Exception {
    public XTypeException() {
        super();
    }

    /**
     * Wrapping callers pass only the cause's message, which may be null.
     */
    public XTypeException(String s) {
        super(s);
    }
}
