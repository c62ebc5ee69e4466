package net.dormera.xtype.apps;

import java.util.Collection;
import java.util.Vector;

import net.dormera.xmlutil.XMLUtil;
import net.dormera.xmlutil.XMLUtilException;
import net.dormera.xtype.core.XObject;
import net.dormera.xtype.core.XTypeException;

import org.w3c.dom.Element;

/**
 * XML-to-collection convertor.
 * 
 * The <code>XCollection</code> object represents an XML portion of data 
 * representing the content of a collection object (<code>Vector</code>,
 * <code>HashSet</code>, etc). 
 */
public class XCollection implements XObject {

    /**
     * Converts a portion of node from an XML document to an instance of
     * <code>java.util.Collection</code>.
     * @param       elem                        an XML <code>Element</code> object.
     * @param       itemTagText                 a <code>String</code> object.
     */
    public Object getObject(Element elem, String itemTagText) throws XTypeException {

        // DOM returns an empty string for an absent attribute, so the length test is what applies
        // the defaults below.
        try {

            // test if class type presents
            String classType = elem.getAttribute("type");

            // if not so, default to Vector
            if (classType == null || classType.length() == 0) classType = "java.util.Vector";

            // test if value class type presents
            String valueType = elem.getAttribute("value-type");

            // if not so, default to String
            if (valueType == null || valueType.length() == 0) valueType = "java.lang.String";

            // initialize an XMLUtil with the element
            XMLUtil util = new XMLUtil(elem);

            // get the nodes of default name
            Vector vNode = util.getNodes("/*/" + itemTagText);

            // return collection object
            return getCollectionObject(vNode, classType, valueType, itemTagText);
        } catch (XMLUtilException e) {
            // Only XMLUtil failures are wrapped here; an XTypeException from getCollectionObject
            // passes through unchanged.
            throw new XTypeException(e.getMessage());
        }
    }

    /**
     * Converts a vector of Element objects to a collection object.
     */
    private Collection getCollectionObject(Vector vNode, String classType, String valueType, String itemTagText) throws XTypeException {

        try {
            // get an instance of the class 
            Class collectionClass = Class.forName(classType, false, XCollection.class.getClassLoader());
            // The class is loaded without initializing and is checked before newInstance, so a
            // class name that is not a Collection is never constructed.
            if (!Collection.class.isAssignableFrom(collectionClass)) {
                throw new XTypeException(classType + " is not a collection type");
            }
            // The class needs a public no-argument constructor; any failure here is reported
            // through the catch below.
            Collection collection = (Collection) collectionClass.newInstance();

            String localValueType = null;

            // convert each element to a collection entry
            for (int i=0; i<vNode.size(); i++) {

                // null the temporary variable
                localValueType = null;

                // create a util for the element
                XMLUtil util = new XMLUtil((Element) vNode.elementAt(i));

                // A missing type attribute on the item shows up as XMLUtilException and selects
                // the element's default. valueType is never null, because getObject always
                // supplies one.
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

                if (localValueType.equals("java.lang.String") || localValueType.equals("String") || localValueType.equals("string")) {
                    collection.add(util.getNodeValue("/" + itemTagText, 1));
                } else if (localValueType.equals("int")) {
                    // The text is parsed as a decimal int: "42" gives 42, while "4x" or
                    // "2147483648" fails and ends up as an XTypeException.
                    collection.add(new Integer(util.getNodeValue("/" + itemTagText, 1)));
                } else {
                    // no other value type is read
                    throw new XTypeException(localValueType + " is not a supported value type");
                }
            }

            // An element with no items returns the empty collection.
            return collection;

        } catch (Exception e) {
            // This also catches the XTypeExceptions thrown above and wraps them again, keeping
            // only the message, which may be null.
            throw new XTypeException(e.getMessage());
        }
    }
}
