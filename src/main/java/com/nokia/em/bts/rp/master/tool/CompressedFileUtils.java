package com.nokia.em.bts.rp.master.tool;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML helpers: text to DOM and back, and loading an XML file.
 */
public final class CompressedFileUtils {

    private CompressedFileUtils() {
    }

    /**
     * @return the document element of the XML text
     * @throws IllegalArgumentException if the text is not well-formed XML
     */
    public static Element parseXmlString(String xml) {
        try {
            return newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the node and its children as XML text, without an XML declaration
     */
    public static String nodeToString(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the document element of the XML file, or null if it can't be read
     */
    public static Element loadXmlFileQuietly(String fileName) {
        try {
            DocumentBuilder builder = newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(new File(fileName)).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static DocumentBuilder newDocumentBuilder() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
