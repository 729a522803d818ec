/*
 * Parses a weather XML body into six string fields taken from the first current_conditions
 * element. The constructor wraps the raw bytes in a stream and hands it to parseCurrentConditions,
 * which builds a DOM and reads that element's first six child nodes by position, taking each one's
 * first attribute value. Any parse or configuration failure is printed and swallowed, so the
 * fields simply stay null.
 */
package com.ixmefen.net.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.ixmefen.protocol.ApiResponse;

public class WeatherXmlResponse extends ApiResponse {
	/**
	 * Filled from child positions 0 to 5 in declaration order; any may be null if that child is
	 * missing or has no attributes.
	 */
	public String conditionText;
	public String temperatureF;
	public String humidityText;
	public String windText;
	public String iconPath;
	public String temperatureC;

	public WeatherXmlResponse(byte[] raw_response_body) {
		super(raw_response_body);

		ByteArrayInputStream body = null;
		try {
			body = new ByteArrayInputStream(raw_response_body);
			parseCurrentConditions(body);
		} finally {
			if (body != null)
				try {
					body.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Returns the value of the first attribute of the child at index, or null when the child is
	 * absent or, like a text node, has no attributes; attribute names are ignored.
	 */
	private String getAttributeValue(NodeList attributes, int index) {
		String value = null;
		Node node = attributes.item(index);
		if (node != null) {
			NamedNodeMap attributeMap = node.getAttributes();
			if (attributeMap != null) {
				Node attributeNode = attributeMap.item(0);
				if (attributeNode != null) {
					value = attributeNode.getNodeValue();
				}
			}
		}
		return value;
	}

	private void parseCurrentConditions(InputStream body) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			Document document = documentBuilder.parse(new InputSource(body));
			NodeList first = document
					.getElementsByTagName("current_conditions");
			if (first != null) {
				// Only the first current_conditions element is used; if none exists item(0)
				// returns null and all fields stay unset.
				Node currentConditionsNode = first.item(0);
				if (currentConditionsNode != null) {
					NodeList attributes = currentConditionsNode
							.getChildNodes();
					if (attributes != null) {
						// Children are read by position, so whitespace text nodes between elements
						// take slots and shift which element lands in each field.
						conditionText = getAttributeValue(attributes, 0);
						temperatureF = getAttributeValue(attributes, 1);
						humidityText = getAttributeValue(attributes, 2);
						windText = getAttributeValue(attributes, 3);
						iconPath = getAttributeValue(attributes, 4);
						temperatureC = getAttributeValue(attributes, 5);
					}
				}
			}
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
