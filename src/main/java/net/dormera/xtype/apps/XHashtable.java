package net.dormera.xtype.apps;

import java.util.Hashtable;
import java.util.Vector;

import net.dormera.xmlutil.XMLUtil;
import net.dormera.xmlutil.XMLUtilException;
import net.dormera.xtype.core.XObject;
import net.dormera.xtype.core.XType;
import net.dormera.xtype.core.XTypeException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class that maps XML data to a Hashtable.
 */

public class XHashtable implements XObject {

    /**
     * Maps XML data to a Hashtable.
     */
    public Object getObject(Element elem, String itemTagText) throws XTypeException {

        // key-type has a default and value-type does not, so without value-type every item must
        // carry its own type attribute.
        try {
            // get the value of key type of the hashtable
            // from XML
            String keyType = elem.getAttribute("key-type");

            // assume the key to be of java.lang.String if
            // not explicitly defined in XML
            if (keyType == null || keyType.length() == 0) keyType = "java.lang.String";

            // get the value of value type of the hashtable
            // from XML
            String valueType = elem.getAttribute("value-type");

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
                // return the hashtable object
                return getHashObject(v, keyType, valueType, itemTagText);
            }
        } catch (XMLUtilException e) {
            // Only XMLUtilException is wrapped here. An XTypeException passes through, and
            // unchecked exceptions, such as a NumberFormatException from an int item, are not
            // caught.
            throw new XTypeException(e.getMessage());
        }
    }

    /**
     * Maps a vector of item elements to a hashtable object.
     * @param   v               a <code>Vector</code> object containing 
     *                          item <code>Element</code> objects.
     * @param   keyType         a <code>String</code> object representing
     *                          the expected type of the key.
     * @param   valueType       a <code>String</code> object representing
     *                          the expected type of the value.
     * @param   itemTagText     a <code>String</code> object representing
     *                          the tag name of an item element.
     * @throws  XMLUtilException a parsing error occurs.
     */
    private Hashtable getHashObject(Vector v, String keyType, String valueType, String itemTagText) throws XMLUtilException, XTypeException {

        // create a hashtable object to be returned
        Hashtable hash = new Hashtable();

        // declare a temporary variable for value type
        // required for each iteration
        String localValueType = null;

        // declare a variable for key and value reference
        Object key = null;
        Object value = null;

        // loop through all item elements and map them to
        // the hashtable
        for (int i=0; i<v.size(); i++) {

            // null the temporary variables
            localValueType = null;
            key = null;
            value = null;

            // if key of the hashtable is specified
            // as java.lang.String, the name attribute
            // of the item element object will be 
            // retrieved as the key.
            XMLUtil util = new XMLUtil((Element) v.elementAt(i));
            // The key type is checked per item, so an unsupported key type with no items still
            // returns an empty table.
            if (keyType.equals("java.lang.String")) {
                // The name attribute is the key. A later item with the same name replaces the
                // earlier value.
                key = util.getNamedAttrValue("/" + itemTagText, "name", 1);
            } else {
                // no other key type is read
                throw new XTypeException(keyType + " is not a supported key type");
            }

            // try to get value type of the item
            try {
                // try to get type attribute of the item
                localValueType = util.getNamedAttrValue("/" + itemTagText, "type", 1);
            } catch (XMLUtilException e) {
                // if failed, but valueType is not null,
                // a default value (global) of the hashtable
                // is set. The value type is set to the 
                // specified value type of the hashtable
                if (valueType != null && valueType.length() > 0) {
                    // Unlike XCollection and XMap, an empty table-wide value-type counts as unset
                    // here and is not defaulted.
                    localValueType = valueType;
                } else {
                    // if both failed, throw exception - no value 
                    // type is specified
                    throw new XTypeException("No value type found!");
                }
            }

            // value of java.lang.String type
            if (localValueType.equals("java.lang.String") || localValueType.equals("String") || localValueType.equals("string")) {
                hash.put(key, util.getNodeValue("/" + itemTagText, 1));
            } else if (localValueType.equals("int")) {
                // integer value
                hash.put(key, new Integer(util.getNodeValue("/" + itemTagText, 1)));
            } else if (localValueType.equals("java.util.Hashtable")) {
                // retrieve the item element
                Node node = util.getNode("/" + itemTagText, 1);
                // convert its data to a hashtable
                value = XType.getObjectFromXML((Element) node, "java.util.Hashtable", itemTagText);
                // The nested item is read by recursion with the same item tag. Its own item
                // children become its entries, and its own key-type and value-type attributes
                // apply. This is the only value type that nests.
                hash.put(key, value);
            } else {
                // no other value type is read
                throw new XTypeException(localValueType + " is not a supported value type");
            }
        }

        // return the hashtable
        return hash;
    }
}
