package net.dormera.xmlutil;

/**
 * An Exception class thrown when an XML document cannot be
 * read or queried by <code>XMLUtil</code>.
 */
public class XMLUtilException extends Exception {
    /**
     * Carries only a message. Callers put the file or path in it.
     */
    public XMLUtilException(String s) {
        super(s);
    }
}
