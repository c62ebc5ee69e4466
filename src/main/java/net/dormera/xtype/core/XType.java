package net.dormera.xtype.core;

import org.w3c.dom.Element;

/**
 * A factory class that creates an instance of XObject according to
 * XType document object and its configuration, xtype.xml.
 */
public class XType {

    /**
     * Creates an object according to a type of object defined
     * in XObjectConfig assuming the child item tag is <item>.
     * See getObjectFromXML(Element, String, String) for details.
     * @param       elem                a node element of the object.
     * @param       type                a full class name of the object
     *                                  to be created.
     */
    public static Object getObjectFromXML(Element elem, String type) throws XTypeException {
        return getObjectFromXML(elem, type, "item");
    }

    /**
     * Creates an object according to a type of object defined
     * in XObjectConfig. The class named in the XObjectConfig must
     * implement <code>XObject</code> interface in order to convert
     * data from XML to the object.
     * @param       elem                a node element of the object.
     * @param       type                a full class name of the object
     *                                  to be created.
     * @param       itemTagText         the name specified of the
     *                                  tag holding data item.
     */
    public static Object getObjectFromXML(Element elem, String type, String itemTagText) throws XTypeException {

        // get an instance of a class that handles XML Object conversion
        XTypeUtil util = XTypeUtil.getInstance();

        // get the XObjectConfig for the current object type
        XObjectConfig xConfig = util.getXObjectConfig(type);

        // declare an object reference
        Object objXObject;

        try {
            // try to create an instance of the XObject
            Class xObject = Class.forName(xConfig.getClassType());
            objXObject = xObject.newInstance();

            // if reached here, it calls the getObject
            // method to get the object from the data.
            return ((XObject) objXObject).getObject(elem, itemTagText);

        } catch (Exception e) {
            // if an exception is thrown, for whatever reason,
            // it sent back in an XTypeException object
            String msg = "Error instantiating XObject. " + e.getMessage();
            throw new XTypeException(msg);
        }
    }

    /**
     * Creates an XML element from data of an object.
     * @param       obj                 an object to be marshalled to XML.
     */
    public static Element getXMLFromObject(Object obj) throws XTypeException {
        return null;
    }
}
