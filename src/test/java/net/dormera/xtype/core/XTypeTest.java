package net.dormera.xtype.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Tests XType's conversions as a caller uses them.
 */
public class XTypeTest {

    /**
     * Parses an XML text and returns its root element.
     */
    private static Element parse(String xml) throws Exception {
        // The text is encoded as UTF-8, which the parser assumes when there is no XML declaration.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    /**
     * Hashtable equality compares entries, so item order does not matter here.
     */
    @Test
    public void hashtable() throws Exception {
        // the element's value-type as default, an item's own type, a nested table
        Hashtable hash = (Hashtable) XType.getObjectFromXML(parse(
            "<t value-type='java.lang.String'><item name='s'>x</item><item name='n' type='int'>7</item>"
            + "<item name='in' type='java.util.Hashtable'><item name='a' type='int'>1</item></item></t>"),
            "java.util.Hashtable");
        // Expected: "in" holds its own table, where the item's int type gives Integer 1.
        Hashtable inner = new Hashtable();
        inner.put("a", 1);
        Hashtable expected = new Hashtable();
        expected.put("s", "x");
        // Autoboxed Integer 7. The string "7" would not be equal.
        expected.put("n", 7);
        expected.put("in", inner);
        assertEquals(expected, hash);

        // the three-argument form with another item tag
        assertEquals(inner, XType.getObjectFromXML(parse("<t><e name='a' type='int'>1</e></t>"), "java.util.Hashtable", "e"));
    }

    /**
     * Vector equality checks order, so "b", "a", 3 shows document order is kept. TreeSet equality
     * ignores order.
     */
    @Test
    public void collection() throws Exception {
        // a Vector by default, in document order
        assertEquals(new Vector(Arrays.asList("b", "a", 3)), XType.getObjectFromXML(parse(
            "<c><item>b</item><item type='string'>a</item><item type='int'>3</item></c>"), "java.util.Collection"));

        // another collection that the element's type names
        assertEquals(new TreeSet(Arrays.asList("a", "b")), XType.getObjectFromXML(parse(
            "<c type='java.util.TreeSet'><item>b</item><item>a</item></c>"), "java.util.Collection"));

        // an item type that no converter reads
        assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<c><item type='java.lang.Integer'>2</item></c>"), "java.util.Collection"));

        // a type that names no collection
        assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<c type='java.util.TreeMap'><item>a</item></c>"), "java.util.Collection"));
    }

    /**
     * Map equality compares entries only, so these checks fix the contents but not the map class.
     */
    @Test
    public void map() throws Exception {
        // a map class that the element's type names, keys from name
        TreeMap expected = new TreeMap();
        expected.put("k", "v");
        expected.put("n", 2);
        assertEquals(expected, XType.getObjectFromXML(parse(
            "<m type='java.util.TreeMap'><item name='k'>v</item><item name='n' type='int'>2</item></m>"), "java.util.Map"));

        // a HashMap by default
        assertEquals(new HashMap(expected), XType.getObjectFromXML(parse(
            "<m><item name='k'>v</item><item name='n' type='int'>2</item></m>"), "java.util.Map"));

        // a key type or a value type that is not read
        assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<m key-type='int'><item name='1'>a</item><item name='2'>b</item></m>"), "java.util.Map"));
        // A Date value type is refused in a map, just as in a Hashtable.
        assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<m><item name='d' type='java.util.Date'>x</item></m>"), "java.util.Map"));

        // a type that names no map
        assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<m type='java.util.Vector'><item name='k'>v</item></m>"), "java.util.Map"));
    }

    /**
     * The messages checked below are matched as substrings, so changing their wording in XType
     * breaks these tests.
     */
    @Test
    public void errors() throws Exception {
        // a type that xtype.xml does not define
        assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<t><item name='a'>1</item></t>"), "java.util.Date"));

        // an element with no item
        assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse("<t/>"), "java.util.Hashtable"));

        // an untyped item where the element has no value-type
        XTypeException e = assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<table><item name='a'>1</item></table>"), "java.util.Hashtable"));
        // The root element <table> has no value-type, and the item has no type.
        assertTrue(e.getMessage().contains("No value type found!"));

        // a key type or a value type that is not read
        e = assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<t key-type='int' value-type='java.lang.String'><item name='1'>a</item></t>"), "java.util.Hashtable"));
        // An int key type is refused even though int values are read.
        assertTrue(e.getMessage().contains("int is not a supported key type"));
        e = assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<t><item name='d' type='java.util.Date'>x</item></t>"), "java.util.Hashtable"));
        assertTrue(e.getMessage().contains("java.util.Date is not a supported value type"));

        // an int item that is no number
        assertThrows(XTypeException.class, () -> XType.getObjectFromXML(parse(
            "<t><item name='a' type='int'>one</item></t>"), "java.util.Hashtable"));
    }

    /**
     * Each round trip must rebuild equal values. Integer 5 coming back as the string "5" would
     * fail.
     */
    @Test
    public void xmlFromObject() throws Exception {
        // a Hashtable holding a String, an Integer and a nested Hashtable
        Hashtable inner = new Hashtable();
        inner.put("a", "b");
        Hashtable hash = new Hashtable();
        hash.put("s", "x");
        hash.put("n", 5);
        hash.put("in", inner);
        assertEquals(hash, XType.getObjectFromXML(XType.getXMLFromObject(hash), "java.util.Hashtable"));

        // an ArrayList and a TreeMap
        ArrayList list = new ArrayList(Arrays.asList("b", 4, "a"));
        // List equality compares elements in order, so the list read back need not be an
        // ArrayList.
        assertEquals(list, XType.getObjectFromXML(XType.getXMLFromObject(list), "java.util.Collection"));
        TreeMap map = new TreeMap();
        map.put("k", "v");
        map.put("n", 1);
        // Both keys are strings, which the TreeMap needs in order to compare them.
        assertEquals(map, XType.getObjectFromXML(XType.getXMLFromObject(map), "java.util.Map"));

        // an object of no defined type
        assertThrows(XTypeException.class, () -> XType.getXMLFromObject(new Date()));

        // an entry value that no converter reads back
        assertThrows(XTypeException.class, () -> XType.getXMLFromObject(new Vector(Arrays.asList(new Date()))));
    }
}
