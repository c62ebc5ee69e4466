import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.dormera.xtype.core.XType;

import org.w3c.dom.Element;

/**
 * The library's example: reads an XML file into an object, prints it,
 * then prints the XML made of that object.
 * Usage: java -cp target/classes example/XTypeExample.java FILE TYPE [ITEM-TAG]
 */
public class XTypeExample {

    /**
     * Runs the example.
     * @param   args    the file, the type and, optionally, the item tag.
     */
    public static void main(String[] args) throws Exception {
        // parse the file and take its root element
        Element elem = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File(args[0])).getDocumentElement();

        // convert it to the object of the type asked
        Object obj = args.length > 2
            ? XType.getObjectFromXML(elem, args[1], args[2])
            : XType.getObjectFromXML(elem, args[1]);
        // The object is printed through its toString, before it is turned back into XML.
        System.out.println(obj);

        // print the XML made of the object
        StringWriter out = new StringWriter();
        // A transformer made with no stylesheet copies the node unchanged, so this writes the XML
        // as XType built it.
        TransformerFactory.newInstance().newTransformer()
            .transform(new DOMSource(XType.getXMLFromObject(obj)), new StreamResult(out));
        // Prints the text collected in the StringWriter.
        System.out.println(out);
    }
}
