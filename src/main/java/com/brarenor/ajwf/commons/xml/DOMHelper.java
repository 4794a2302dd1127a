package com.brarenor.ajwf.commons.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.brarenor.ajwf.commons.logger.Logger;

/**
 * A DOM document, or one node of it, with XPath selection, attribute and child-element edits and
 * serialisation. Parsing loads no external entities or DTDs.
 */
public class DOMHelper {

	private static final Logger LOGGER = new Logger(DOMHelper.class);

	private final Node node;

	/**
	 * Parses the file.
	 */
	public DOMHelper(File file) throws ParserConfigurationException, SAXException, IOException {
		// The factory is not namespace-aware by default, and newFactory leaves it so.
		this.node = newFactory().newDocumentBuilder().parse(file);
	}

	/**
	 * Wraps a node (an element, or a whole document) for editing in place.
	 */
	public DOMHelper(Node node) {
		this.node = node;
	}

	/**
	 * @return the document the node belongs to
	 */
	public Document getDocument() {
		return node instanceof Document ? (Document) node : node.getOwnerDocument();
	}

	/**
	 * @param xpath evaluated with the wrapped node as context, e.g. "//ArticleInfo"
	 * @return the first node selected, null when none is
	 * @throws TransformerException when the XPath is not valid
	 */
	public Node selectSingleNode(String xpath) throws TransformerException {
		try {
			// A new XPath per call, since XPath objects are not thread-safe. Of several matches,
			// the first in document order is returned.
			return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			throw new TransformerException(e);
		}
	}

	/**
	 * @return the attribute of the wrapped element, "" when it has none
	 */
	public String getAttribute(String name) {
		// Throws ClassCastException when the wrapped node is a Document or any other non-element.
		return ((Element) node).getAttribute(name);
	}

	public void setAttribute(String name, String value) {
		((Element) node).setAttribute(name, value);
	}

	/**
	 * Appends a new element as the last child of the wrapped node.
	 * @return the new element, wrapped
	 */
	public DOMHelper appendChildElement(String name) {
		// Created by the owning document, since a node from another document cannot be appended.
		Element child = getDocument().createElement(name);
		node.appendChild(child);
		return new DOMHelper(child);
	}

	/**
	 * Writes the whole document to the stream (UTF-8).
	 */
	public void writeDocument(OutputStream out) throws TransformerException {
		transform(getDocument(), new StreamResult(out));
	}

	/**
	 * Writes the document to the file, replacing its content.
	 */
	public static void write(Document document, File file) throws TransformerException {
		transform(document, new StreamResult(file));
	}

	/**
	 * @return the parsed document, or null when the stream cannot be parsed
	 */
	public static Document parse(InputStream in) {
		try {
			return newFactory().newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Logged without the stack trace; callers must check for null.
			LOGGER.error("Cannot parse XML: " + e.getMessage());
			return null;
		}
	}

	private static DocumentBuilderFactory newFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities and external DTDs are switched off so parsing reads no other file or
		// URL the XML names. A parser lacking one of these features throws
		// ParserConfigurationException here.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	private static void transform(Document document, Result result) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// No indenting is set, so the output keeps the document's own whitespace.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), result);
	}
}
