package net.dormera.xtype.core;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import net.dormera.xmlutil.XMLUtil;
import net.dormera.xmlutil.XMLUtilException;

/**
 * A Singleton class that obtain the configurations of the 
 * <code>XType</code> objects. An object cannot be conversed, either way, 
 * unless it has a type definition in <code>xtype.xml</code> file.
 */
public class XTypeUtil {

    /**
     * The single instance of the XTypeUtil class.
     */
    private static XTypeUtil _me;

    /**
     * The configuration retrieved from <code>xtype.xml</code>.
     */
    private Hashtable _configs = new Hashtable();

    /**
     * Initializes the object by retrieving <type, config> mappings
     * from xtype.xml file.
     */
    private XTypeUtil() {
        try {
            // force turn off xml script validation
            Properties oldProps = (Properties) System.getProperties().clone();
            // The validation property is changed only around the parse; the snapshot taken before
            // it is restored right after.
            System.setProperty("xmlutil.script.validation", "false");

            // use XMLUtil to parse the file
            XMLUtil xmlUtil = new XMLUtil("net/dormera/xtype/core/xtype.xml");

            // push back properties
            System.setProperties(oldProps);
    
            // get object name to class name configuration
            Hashtable hash = xmlUtil.getNodeValuesHashedByNamedAttr("/xtype/xobject", "object-class");
    
            // Each key is a type name that XType also loads as a class; each value is a converter
            // class name.
            for (Enumeration e = hash.keys(); e.hasMoreElements();) {
                // get name
                String key = (String) e.nextElement();
                // create a <code>XObjectConfig</code> and prepare it for hash.put
                XObjectConfig config = new XObjectConfig();
                config.setClassType((String) hash.get(key));
                _configs.put(key, config);
            }

            // free up hash
            hash = null;

        } catch (XMLUtilException e) {
            // A parse failure leaves the table empty, so every later lookup returns null.
            e.printStackTrace();
        }
    }

    /**
     * Returns an instance of this class.
     */
    public static XTypeUtil getInstance() {
        // if an object not yet exists, new one
        if (_me == null) _me = new XTypeUtil();
        // and return the instance of this class
        return _me;
    }

    /**
     * Returns a hashtable with all xobject configs.
     * @return  a <code>Hashtable</code> object of the 
     *          <type, config> mappings.
     */
    public Hashtable getXObjectConfigs() throws XTypeException {
        // This returns the live table, not a copy.
        return _configs;
    }

    /**
     * Returns a config for an object.
     * @param   type    the type of the object.
     * @return  a <code>XObjectConfig</code> object.
     */
    public XObjectConfig getXObjectConfig(String type) throws XTypeException {
        // This returns null for a type with no entry.
        return (XObjectConfig) _configs.get(type);
    }
}
