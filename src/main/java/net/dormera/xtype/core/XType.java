package net.dormera.xtype.core;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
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
        // "item" is the tag getXMLFromObject writes, so its output reads back through this
        // overload.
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

        // An unregistered type has no config, so the lookup below fails inside this try and is
        // reported as an XTypeException.
        try {
            // try to create an instance of the XObject
            Class xObjectClass = Class.forName(xConfig.getClassType());
            // A new converter is created on every call, and it needs a public no-argument
            // constructor.
            objXObject = xObjectClass.newInstance();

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
        try {
            // create a new document with the object's element as its root
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The item becomes the document element, which is what gets returned.
            doc.appendChild(getItemElement(doc, obj));
            return doc.getDocumentElement();
        } catch (Exception e) {
            // any failure is sent back in an XTypeException object
            throw new XTypeException(e.getMessage());
        }
    }

    /**
     * Creates an item element, in the form the converters read, holding
     * the entries of an object of a type defined in xtype.xml.
     */
    private static Element getItemElement(Document doc, Object obj) throws Exception {

        // the object must be an instance of a type defined in xtype.xml
        boolean defined = false;
        for (Enumeration e = XTypeUtil.getInstance().getXObjectConfigs().keys(); e.hasMoreElements();) {
            // Every registered type name is loaded as a class, so every key in xtype.xml must be
            // loadable. The OR visits all of them.
            defined |= Class.forName((String) e.nextElement()).isInstance(obj);
        }
        if (!defined) {
            throw new XTypeException(obj + " cannot be conversed, either way, unless it has a type definition");
        }

        // the element holds the object's class name as its type
        Element elem = doc.createElement("item");
        // XCollection and XMap instantiate this class name when reading the element back.
        elem.setAttribute("type", obj.getClass().getName());

        // walk the keys of a map, or the values of a collection
        Iterator it = (obj instanceof Map) ? ((Map) obj).keySet().iterator() : ((Collection) obj).iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object value = (obj instanceof Map) ? ((Map) obj).get(key) : key;
            Element item;

            // Only a Hashtable inside a Hashtable nests, because XHashtable is the only converter
            // that reads a nested value.
            if (value instanceof Hashtable && obj instanceof Hashtable) {
                // a nested table holds its entries as items in turn
                item = getItemElement(doc, value);
                // This overwrites the subclass name, because XHashtable matches the value type by
                // this exact text.
                item.setAttribute("type", "java.util.Hashtable");
            } else if (value instanceof String || value instanceof Integer) {
                // a string or an integer value is the item's text
                item = doc.createElement("item");
                // These are the type names the converters match.
                item.setAttribute("type", (value instanceof String) ? "java.lang.String" : "int");
                item.setTextContent(value.toString());
            } else {
                throw new XTypeException("No converter reads back the value " + value);
            }

            // a map entry holds its key in the name attribute
            if (obj instanceof Map) item.setAttribute("name", String.valueOf(key));
            elem.appendChild(item);
        }
        return elem;
    }
}
