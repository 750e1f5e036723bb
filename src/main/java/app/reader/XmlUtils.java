/*
 * Parses XML text, streams or input sources into DOM Documents and reads or prints their nodes.
 * Parsing turns off external entity resolution where the parser supports it and reports every
 * failure as a logged null rather than an exception. The lookup helpers return the first node with
 * a given name or an attribute's value, with null or empty-string fallbacks, and the string
 * helpers render nodes in a fixed "Node: Name=..., Value=..., Type=..." form.
 */
package app.reader;

import android.util.Log;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Provides useful methods for working with XML.
 */
public class XmlUtils {
	/**
	 * Private Constructor. No instances can be instantiated since they are
	 * not needed.
	 */
	private XmlUtils() {
		// Just defining this constructor to prevent this class from being
		// instantiated.
	}

	/**
	 * Parse a String of XML and create a Document.
	 *
	 * @param xml The XML to be parsed.
	 *
	 * @return The Document resulting from the parsing or null if there was an
	 *         error.
	 */
	public static Document parseXml(String xml) {
		InputSource inputSource = new InputSource();

		// A character stream is read as text, so any encoding declared inside the XML does not
		// affect decoding.
		inputSource.setCharacterStream(new StringReader(xml));
		return (parseXml(inputSource));
	}

	/**
	 * Parse XML from an InputSource and create a Document.
	 *
	 * @param xmlInputSource A SAX InputSource object representing the XML
	 *            document to parse.
	 *
	 * @return The Document resulting from the parsing or null if there was an
	 *         error.
	 */
	public static Document parseXml(InputSource xmlInputSource) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// setFeature throws ParserConfigurationException when a feature is unsupported;
			// catching it lets parsing go on with the factory's defaults.
			try {
				// Do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// The parser does not support these features
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			return (builder.parse(xmlInputSource));
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
			return (null);
		}
	}

	/**
	 * Parse XML from an InputStream and create a Document.
	 *
	 * @param xmlInputStream An InputStream representing the XML
	 *            document to parse.
	 *
	 * @return The Document resulting from the parsing or null if there was an
	 *         error.
	 */
	public static Document parseXml(InputStream xmlInputStream) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				// Do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// The parser does not support these features
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Byte input lets the parser pick the encoding from the XML declaration or byte-order
			// mark.
			return (builder.parse(xmlInputStream));
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
			return (null);
		}
	}

	/**
	 * Attempt to locate a Node within a NodeList, based on its name. If more
	 * than one Node has the same name, the first one is returned.
	 *
	 * @param inputNodeList The NodeList to look through.
	 * @param nodeName The name of the desired node.
	 *
	 * @return The Node that was found, or null if it could not be found.
	 */
	public static Node findNode(NodeList inputNodeList, String nodeName) {
		// Only direct members of the list are checked, not their children; the match is exact and
		// case-sensitive on getNodeName, which includes any prefix, so "item" does not match
		// "ns:item".
		if (null == inputNodeList) {
			return (null);
		}

		// Loop through the nodes and find the one that we need.
		int nodeCount = inputNodeList.getLength();

		for (int y = 0; y < nodeCount; y++) {
			Node currentNode = inputNodeList.item(y);
			if (currentNode.getNodeName().equals(nodeName)) {
				return (currentNode);
			}
		}

		return (null);
	}

	/**
	 * Locate and return the value of a specified attribute.
	 *
	 * @param inputNode A Node representing the XML element you want to retrieve
	 *            an attribute value for.
	 * @param attributeName The name of the attribute you want the value for.
	 *
	 * @return The value of the attribute you were looking for. If the
	 *         attribute could not be located, an empty String will be returned.
	 */
	public static String getAttribute(Node inputNode, String attributeName) {
		// inputNode must be non-null; nodes other than elements, such as text, have a null
		// attribute map and so give "".
		return (getAttribute(inputNode.getAttributes(), attributeName));
	}

	/**
	 * Locate and return the value of a specified attribute.
	 *
	 * @param inputNamedNodeMap A NamedNodeMap representing the set of XML
	 *            attributes where you want to retrieve the value of an
	 *            attribute.
	 * @param attributeName The name of the attribute you want the value for.
	 *
	 * @return The value of the attribute you were looking for. If the
	 *         attribute could not be located, an empty String will be returned.
	 */
	public static String getAttribute(NamedNodeMap inputNamedNodeMap,
			String attributeName) {
		if (null == inputNamedNodeMap) {
			return ("");
		}

		Node attributeNode = inputNamedNodeMap.getNamedItem(attributeName);
		if (null == attributeNode) {
			return ("");
		}

		// An attribute that is present but empty also returns "", the same as a missing one.
		return (attributeNode.getNodeValue());
	}

	/**
	 * Generate a text representation of an XML Document.
	 *
	 * @param inputNode The XML Document that you want the text representation
	 *            for.
	 *
	 * @return The generated text, or null if the document is null.
	 */
	public static String documentToString(Document inputNode) {
		if (null == inputNode) {
			return (null);
		}

		// A Document renders like any other node, with no children: typically "Node:
		// Name=#document, Value=null, Type=9".
		return (nodeToString(inputNode));
	}

	/**
	 * Generate a text representation of an XML NodeList.
	 *
	 * @param inputNodeList The XML NodeList that you want the text
	 *            representation for.
	 *
	 * @return The generated text, or null if the list is null.
	 */
	public static String nodeListToString(NodeList inputNodeList) {
		if (null == inputNodeList) {
			return (null);
		}

		StringBuilder stringBuffer = new StringBuilder();
		int nodeCount = inputNodeList.getLength();

		// Renderings are joined with no separator, unlike attributesToString.
		for (int y = 0; y < nodeCount; y++) {
			Node currentNode = inputNodeList.item(y);
			stringBuffer.append(nodeToString(currentNode));
		}

		return (stringBuffer.toString());
	}

	/**
	 * Generate a text representation of an XML NamedNodeMap.
	 *
	 * @param inputNamedNodeMap The XML NamedNodeMap that you want the text
	 *            representation for.
	 *
	 * @return The generated text, or null if the map is null.
	 */
	public static String attributesToString(NamedNodeMap inputNamedNodeMap) {
		if (null == inputNamedNodeMap) {
			return (null);
		}

		StringBuilder stringBuffer = new StringBuilder();
		int nodeCount = inputNamedNodeMap.getLength();

		for (int y = 0; y < nodeCount; y++) {
			// The ", " goes only between items, so one attribute gives a single rendering and an
			// empty map gives "".
			if (y != 0) {
				stringBuffer.append(", ");
			}
			Node currentNode = inputNamedNodeMap.item(y);
			stringBuffer.append(nodeToString(currentNode));
		}

		return (stringBuffer.toString());
	}

	/**
	 * Generate a text representation of an XML Node.
	 *
	 * @param inputNode The XML Node that you want the text representation for.
	 *
	 * @return The generated text, or null if the node is null.
	 */
	public static String nodeToString(Node inputNode) {
		if (null == inputNode) {
			return (null);
		}

		StringBuilder stringBuffer = new StringBuilder();

		stringBuffer.append("Node: Name=");
		stringBuffer.append(inputNode.getNodeName());
		stringBuffer.append(", Value=");
		// A null value is appended as "null", so elements show "Value=null"; the type is the
		// numeric DOM constant, e.g. 1 for an element and 2 for an attribute.
		stringBuffer.append(inputNode.getNodeValue());
		stringBuffer.append(", Type=");
		stringBuffer.append(inputNode.getNodeType());

		return (stringBuffer.toString());
	}
}
