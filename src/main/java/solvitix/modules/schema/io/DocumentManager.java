/*
 * Converts between DOM documents and XML text. extractDocument writes a document as indented XML
 * with a DOCTYPE carrying the given system id, and parseDocument builds a document back from such
 * text.
 */
package solvitix.modules.schema.io;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Schema documents as XML text.
 */
public class DocumentManager {
	public static String extractDocument(Document document, String doctypeSystemId) throws TransformerException, IOException {
		final Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypeSystemId);
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// The writer only buffers in memory; try-with-resources closes it after its text has been
		// taken.
		try (StringWriter writer = new StringWriter()) {
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		}
	}

	public static Document parseDocument(String text) throws ParserConfigurationException, SAXException, IOException {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns off loading of external DTDs in a non-validating parse, so a DOCTYPE like the one
		// extractDocument writes does not make parsing fetch the DTD.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
	}
}
