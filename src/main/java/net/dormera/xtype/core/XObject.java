package net.dormera.xtype.core;

import org.w3c.dom.Element;

/**
 * XML Object converter API. This interface provides a standard API
 * in converting an XML document to an object instance in the memory.
 */
public interface XObject {
    /**
     * Converts the XML document into an object instance.
     * @param   elem        an XML element
     * @throws  XTypeException
     *          thrown when there is error parsing the document.
     */
    public Object getObject(Element elem, String itemTagText) throws XTypeException;
}
