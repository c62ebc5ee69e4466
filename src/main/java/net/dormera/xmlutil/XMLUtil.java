package net.dormera.xmlutil;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A helper class that reads an XML document and queries its nodes
 * by XPath. An index given to a query counts from 1.
 */
public class XMLUtil {

    /**
     * The document the queries run on.
     */
    private Document _doc;

    /**
     * Parses an XML file found on the classpath. The parser validates
     * unless the system property <code>xmlutil.script.validation</code>
     * is "false".
     * @param   fileName    the resource name of the XML file.
     * @throws  XMLUtilException
     *          thrown when the file is not found or not parsed.
     */
    public XMLUtil(String fileName) throws XMLUtilException {
        // find the file on the classpath
        InputStream in = XMLUtil.class.getClassLoader().getResourceAsStream(fileName);
        // getResourceAsStream gives null for a missing resource, so the check comes first and the
        // message names the file instead of reporting a parser error.
        if (in == null) throw new XMLUtilException("XML file not found: " + fileName);

        try {
            // parse it, validating as the system property says
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Validation is on unless the property is exactly "false". An unset property or
            // "FALSE" still validates.
            factory.setValidating(!"false".equals(System.getProperty("xmlutil.script.validation")));
            _doc = factory.newDocumentBuilder().parse(in);
            in.close();
        } catch (Exception e) {
            // Any failure while building the parser, parsing or closing becomes an
            // XMLUtilException. Only the message text is kept.
            throw new XMLUtilException("Error parsing " + fileName + ": " + e.getMessage());
        }
    }

    /**
     * Queries an element as if it were the root element of its document.
     * @param   elem        an XML element.
     * @throws  XMLUtilException
     *          thrown when no document can be made for the element.
     */
    public XMLUtil(Element elem) throws XMLUtilException {
        try {
            // copy the element into a new document as its root
            _doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // importNode with deep set to true copies the whole subtree into the new document, so
            // the caller's element is not touched. An absolute path such as "/t/item" then starts
            // at the copy as root.
            _doc.appendChild(_doc.importNode(elem, true));
        } catch (Exception e) {
            throw new XMLUtilException("Error reading element: " + e.getMessage());
        }
    }

    /**
     * Returns the nodes a path matches, in document order.
     * @param   path        an XPath expression.
     * @return  a <code>Vector</code> of nodes, or null when none matches.
     */
    public Vector getNodes(String path) throws XMLUtilException {
        // evaluate the path on the document
        NodeList list;
        try {
            // A new XPath is made on each call, and the result is always read as a node set.
            list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, _doc, XPathConstants.NODESET);
        } catch (Exception e) {
            throw new XMLUtilException("Error evaluating " + path + ": " + e.getMessage());
        }

        // no match gives null
        if (list.getLength() == 0) return null;

        // copy the nodes into a vector
        Vector v = new Vector();
        // NodeList keeps document order, so Vector position i matches XPath position i+1.
        for (int i=0; i<list.getLength(); i++) v.addElement(list.item(i));
        return v;
    }

    /**
     * Returns the index-th node a path matches.
     * @param   path        an XPath expression.
     * @param   index       the position of the node, from 1.
     */
    public Node getNode(String path, int index) throws XMLUtilException {
        Vector v = getNodes(path);
        // A path with no match, an index of 0 or less, and an index past the last match all give
        // the same exception.
        if (v == null || index < 1 || index > v.size()) {
            throw new XMLUtilException("No node " + index + " at " + path);
        }
        // Converts the 1-based index: index 1 reads element 0.
        return (Node) v.elementAt(index - 1);
    }

    /**
     * Returns the text of the index-th node a path matches.
     * @param   path        an XPath expression.
     * @param   index       the position of the node, from 1.
     */
    public String getNodeValue(String path, int index) throws XMLUtilException {
        // getTextContent joins the text of all descendants. For example, <a>x<b>y</b></a> gives
        // "xy".
        return getNode(path, index).getTextContent();
    }

    /**
     * Returns an attribute of the index-th node a path matches.
     * @param   path        an XPath expression.
     * @param   attrName    the name of the attribute.
     * @param   index       the position of the node, from 1.
     * @throws  XMLUtilException
     *          thrown when the node has no such attribute.
     */
    public String getNamedAttrValue(String path, String attrName, int index) throws XMLUtilException {
        return getAttrValue(getNode(path, index), attrName, path);
    }

    /**
     * Returns an attribute of a node, or throws XMLUtilException when it has none.
     */
    private String getAttrValue(Node node, String attrName, String path) throws XMLUtilException {
        // Nodes that are not elements count as having no attribute. hasAttribute tells a missing
        // attribute from an empty one, because getAttribute returns "" for both.
        if (!(node instanceof Element) || !((Element) node).hasAttribute(attrName)) {
            throw new XMLUtilException("No attribute " + attrName + " at " + path);
        }
        return ((Element) node).getAttribute(attrName);
    }

    /**
     * Maps, for each node a path matches, its attribute to its text.
     * @param   path        an XPath expression.
     * @param   attrName    the name of the attribute holding the key.
     * @return  a <code>Hashtable</code> of the attribute values and texts.
     */
    public Hashtable getNodeValuesHashedByNamedAttr(String path, String attrName) throws XMLUtilException {
        Hashtable hash = new Hashtable();
        // Unlike getNodes, no match gives an empty table rather than null.
        Vector v = getNodes(path);

        // put each node's text under its attribute's value
        for (int i=0; v != null && i<v.size(); i++) {
            Node node = (Node) v.elementAt(i);
            // If two nodes share a key, the later one in document order wins. One node without the
            // attribute fails the whole call.
            hash.put(getAttrValue(node, attrName, path), node.getTextContent());
        }
        return hash;
    }
}
