/*
 * Parses the webmail's XHTML pages with DOM and XPath into message and contact objects. Each
 * public method reads the whole page into a Document and then runs fixed XPath queries on it.
 * parseMessages reads one row per message from a folder page, parse reads one opened mail, and
 * parseContacts reads the address book. The mailto links on the last two pages become ContactVOs
 * through the shared contacts helper. The one XPath instance and baseUrl are the only state, and
 * baseUrl must be set before parseMessages for message urls to become absolute.
 */
package com.evvenix.webmail;

import com.evvenix.vo.ContactVO;
import com.evvenix.vo.MessageVO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the webmail pages (well-formed XHTML) with DOM and XPath.
 * <ul>
 * <li>Folder page: rows {@code //table[@id='s-view']/tr[@data-id]} with cells s-from, s-subject
 * (a link to the message page, relative to baseUrl) and s-date (its pattern in data-format).</li>
 * <li>Mail page: {@code div} elements s-from, s-to, s-cc holding mailto links, s-subject and
 * s-date (with data-format).</li>
 * <li>Contacts page: mailto links under {@code div[@id='s-contacts']}.</li>
 * </ul>
 * A mailto link is {@code <a href="mailto:EMAIL">NAME</a>}.
 */
public class MailContentParser {

	/** the webmail home url; message links are resolved against it */
	public String baseUrl;

	/**
	 * One XPath object, reused by every query of every call on this parser.
	 */
	private final XPath xpath = XPathFactory.newInstance().newXPath();

	/**
	 * Keeps nothing from workDir, and baseUrl stays null until a caller assigns it.
	 */
	public MailContentParser(File workDir) {
	}

	/**
	 * Builds a new DocumentBuilder on each call, so the page has to be well-formed XML or parse
	 * throws SAXException.
	 */
	private static Document read(InputSource in) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	private ContactVO[] contacts(String expr, Node context) throws XPathExpressionException {
		NodeList links = (NodeList) xpath.evaluate(expr, context, XPathConstants.NODESET);
		// Sized to the match count, so a missing block yields an empty array rather than null.
		ContactVO[] contacts = new ContactVO[links.getLength()];
		for (int i = 0; i < contacts.length; i++) {
			Element link = (Element) links.item(i);
			contacts[i] = new ContactVO();
			contacts[i].setName(link.getTextContent());
			contacts[i].setEmailAddress(link.getAttribute("href").substring("mailto:".length()));
		}
		return contacts;
	}

	public MessageVO[] parseMessages(InputStream folderPage) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {
		Document doc = read(new InputSource(folderPage));
		// Only rows carrying data-id are read, so rows without it, such as a header, are skipped.
		NodeList rows = (NodeList) xpath.evaluate("//table[@id='s-view']/tr[@data-id]", doc, XPathConstants.NODESET);
		MessageVO[] messages = new MessageVO[rows.getLength()];
		for (int i = 0; i < messages.length; i++) {
			Node row = rows.item(i);
			MessageVO vo = new MessageVO();
			// A data-id that is not a whole number throws NumberFormatException and ends the whole
			// parse.
			vo.setId(Integer.parseInt(xpath.evaluate("@data-id", row)));
			// A string XPath result is the text of the first matching cell, or "" when there is
			// none.
			vo.setSender(xpath.evaluate("td[@class='s-from']", row));
			vo.setSubject(xpath.evaluate("td[@class='s-subject']", row));
			vo.setDateTime(xpath.evaluate("td[@class='s-date']", row));
			vo.setDateTimeFormat(xpath.evaluate("td[@class='s-date']/@data-format", row));
			String href = xpath.evaluate("td[@class='s-subject']/a/@href", row);
			vo.setUrl(baseUrl == null ? href : new URL(new URL(baseUrl), href).toString());
			messages[i] = vo;
		}
		return messages;
	}

	public MessageVO parse(String mailPage) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {
		Document doc = read(new InputSource(new StringReader(mailPage)));
		MessageVO vo = new MessageVO();
		ContactVO[] from = contacts("//div[@id='s-from']/a", doc);
		// Only the first from link counts; with none, the sender and from contact stay null.
		if (from.length > 0) {
			vo.setFromAddressContactVO(from[0]);
			vo.setSender(from[0].getName());
		}
		// The recipient arrays are empty, never null, when their div is absent.
		vo.setToAddressContactVOArr(contacts("//div[@id='s-to']/a", doc));
		vo.setCcAddressContactVOArr(contacts("//div[@id='s-cc']/a", doc));
		vo.setSubject(xpath.evaluate("//div[@id='s-subject']", doc));
		vo.setDateTime(xpath.evaluate("//div[@id='s-date']", doc));
		vo.setDateTimeFormat(xpath.evaluate("//div[@id='s-date']/@data-format", doc));
		return vo;
	}

	public List<ContactVO> parseContacts(StringBuffer contactsPage) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {
		Document doc = read(new InputSource(new StringReader(contactsPage.toString())));
		// Copied into an ArrayList because the Arrays.asList view is fixed-size and callers may
		// add or remove entries.
		return new ArrayList<ContactVO>(Arrays.asList(contacts("//div[@id='s-contacts']/a", doc)));
	}
}
