/*
 * Parses an XML file with SAX into a Freedom tree. Nodes are built as elements open, and the
 * buffered text is attached when the next element starts or the current one ends. The handler
 * keeps the root and the current node, and moves to the parent on each end tag.
 */
package org.brarora.data.ml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLファイルを Freedom のツリーに読み込みます。外部DTDは読み込みません。
 */
public class XmlFile {

	private File _file;

	public XmlFile(File file) {
		_file = file;
	}

	/**
	 * @return ルート要素
	 */
	public Freedom parse() throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// This parser feature keeps the external DTD from being fetched during parsing.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();
		Handler handler = new Handler();
		parser.parse(_file, handler);
		return handler._root;
	}

	/**
	 * @return 最初の name 要素、無い時は null
	 */
	public Freedom parse(String name) throws IOException, SAXException, ParserConfigurationException {
		// The search starts at the root itself and proceeds in document order.
		return parse().selectOne(name);
	}

	/**
	 * 要素の先頭のテキストはその値に、子要素の後のテキストはその子要素の後続テキストになります。
	 * 空白のみのテキストは捨てます。
	 */
	private static class Handler extends DefaultHandler {

		private Freedom _root;
		private Freedom _current;
		private StringBuffer _text = new StringBuffer();

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			flush();
			Freedom node = new Freedom(qName);
			for (int i = 0; i < attributes.getLength(); i++) {
				node.set(attributes.getQName(i), attributes.getValue(i));
			}
			if (_current == null) {
				_root = node;
			} else {
				_current.addChild(node);
			}
			_current = node;
		}

		public void endElement(String uri, String localName, String qName) {
			flush();
			_current = _current.getParent();
		}

		public void characters(char[] ch, int start, int length) {
			_text.append(ch, start, length);
		}

		private void flush() {
			String text = _text.toString();
			_text.setLength(0);
			// Text arriving while no element is open is dropped, and the buffer is cleared in
			// every case.
			if (_current == null || text.trim().length() == 0) {
				return;
			}
			if (_current.size() == 0) {
				_current.setNodeValue(text);
			} else {
				// Text after the last child becomes that child's tail, not the parent's end text.
				// For "<p>a<b/>c</p>", p gets the value "a" and b gets the tail "c".
				_current.get(_current.size() - 1)._tail = text;
			}
		}
	}
}
