package net.dormera.xtype.core;

/**
 * Configuration of XType object.
 */
public class XObjectConfig {

    /**
     * The full class name of the <code>XObject</code> extensions.
     */
    private String _classType;

    /**
     * Returns the full class name of the XType object.
     * @return  a full class name.
     */
    public String getClassType() {
        // This is null until setClassType is called; XTypeUtil sets it for each xtype.xml entry.
        return _classType;
    }

    /**
     * Sets the full class name of the XType object.
     * @param   type    a full class name.
     */
    public void setClassType(String type) {
        // XType loads this name with Class.forName.
        _classType = type;
    }
}
