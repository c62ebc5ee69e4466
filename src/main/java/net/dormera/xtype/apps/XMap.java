package net.dormera.xtype.apps;

import java.util.Map;
import java.util.Vector;

import net.dormera.xmlutil.XMLUtil;
import net.dormera.xmlutil.XMLUtilException;
import net.dormera.xtype.core.XObject;
import net.dormera.xtype.core.XTypeException;

import org.w3c.dom.Element;

/**
 * XML-to-map convertor.
 * 
 * The <code>XMap</code> object represents an XML portion of data 
 * representing the content of a map object (<code>HashMap</code>, etc). 
 */
public class XMap implements XObject {

    /**
     * Converts a portion of node from an XML document to an instance of
     * <code>java.util.Map</code>.
     * @param       elem                        an XML <code>Element</code> object.
     * @param       itemTagText                 a <code>String</code> object.
     */
    public Object getObject(Element elem, String itemTagText) throws XTypeException {

        // Each absent attribute falls back to a default, so an element with no attributes becomes
        // a HashMap of String keys to String values.
        try {

            // test if class type presents
            String classType = elem.getAttribute("type");

            // if not so, default to HashMap
            if (classType == null || classType.length() == 0) classType = "java.util.HashMap";

            // test if key class type presents
            String keyType = elem.getAttribute("key-type");

            // if not so, default to String
            if (keyType == null || keyType.length() == 0) keyType = "java.lang.String";

            // test if value class type presents
            String valueType = elem.getAttribute("value-type");

            // if not so, default to String
            if (valueType == null || valueType.length() == 0) valueType = "java.lang.String";

            // initialize an XMLUtil with the element
            XMLUtil util = new XMLUtil(elem);

            // get all the item elements in the list
            Vector v = util.getNodes("/*/" + itemTagText);

            // if no item elements found, most likely 
            // something wrong with the XML document
            if (v == null) {
                String msg = "Error retrieving data from XML element";
                throw new XTypeException(msg);
            } else {
                // return the map object
                return getMapObject(v, classType, keyType, valueType, itemTagText);
            }
        } catch (XMLUtilException e) {
            // Only XMLUtil failures are wrapped here; an XTypeException from getMapObject passes
            // through unchanged.
            throw new XTypeException(e.getMessage());
        }
    }

    /**
     * Converts a vector of Element objects to a map object.
     */
    private Map getMapObject(Vector v, String classType, String keyType, String valueType, String itemTagText) throws XTypeException {

        try {
            // get an instance of the class 
            Class mapClass = Class.forName(classType, false, XMap.class.getClassLoader());
            // The class is loaded without initializing and is checked before newInstance, so a
            // class that is not a Map is never constructed.
            if (!Map.class.isAssignableFrom(mapClass)) {
                throw new XTypeException(classType + " is not a map type");
            }
            // The class needs a public no-argument constructor; any failure here is reported
            // through the catch below.
            Map map = (Map) mapClass.newInstance();

            String localValueType = null;
            Object key = null;
            Object value = null;

            // convert each element to a map entry
            for (int i=0; i<v.size(); i++) {

                // null the temporary variables
                localValueType = null;
                key = null;
                value = null;

                // create a util for the element
                XMLUtil util = new XMLUtil((Element) v.elementAt(i));

                // if key of the map is specified
                // as java.lang.String, the name attribute
                // of the item element object will be 
                // retrieved as the key.
                if (keyType.equals("java.lang.String")) {
                    // The name attribute is the key. With a duplicate name, the later item
                    // replaces the earlier one, as Map.put does.
                    key = util.getNamedAttrValue("/" + itemTagText, "name", 1);
                } else {
                    // no other key type is read
                    throw new XTypeException(keyType + " is not a supported key type");
                }

                // A missing type attribute shows up as XMLUtilException and falls back to
                // value-type, which getObject always sets.
                try {
                    // try to get the value type specific to the element
                    localValueType = util.getNamedAttrValue("/" + itemTagText, "type", 1);
                } catch (XMLUtilException e) {

                    // get the default if it is set
                    if (valueType != null) {
                        localValueType = valueType;
                    } else {
                        // or throw exception for no value type found
                        throw new XTypeException("No value type found!");
                    }
                }

                // Only string and int values are read; a nested table is read only by XHashtable.
                if (localValueType.equals("java.lang.String") || localValueType.equals("String") || localValueType.equals("string")) {
                    map.put(key, util.getNodeValue("/" + itemTagText, 1));
                } else if (localValueType.equals("int")) {
                    // The text is parsed as a decimal int: "7" gives 7, while "7.5" fails and ends
                    // up as an XTypeException.
                    map.put(key, new Integer(util.getNodeValue("/" + itemTagText, 1)));
                } else {
                    // no other value type is read
                    throw new XTypeException(localValueType + " is not a supported value type");
                }
            }

            return map;

        } catch (Exception e) {
            // This also catches the XTypeExceptions thrown above and wraps them again, keeping
            // only the message.
            throw new XTypeException(e.getMessage());
        }
    }
}
