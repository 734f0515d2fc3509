/*
 * Tests the Freedom node tree and the DataObject model. The cases cover parsing XML through
 * XmlFile, searching, deleting, binding ${key} placeholders, moving and copying nodes, and
 * rendering with toHtml. Parsed markup comes from files written into a JUnit TemporaryFolder. Most
 * cases build trees in memory with newChild and set. Results are checked by exact toHtml strings
 * or by node identity, so attribute order and spacing in the expected strings matter.
 */
package org.brarora.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.ml.Freedom;
import org.brarora.data.ml.XmlFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataModelTest {

	/**
	 * The rule makes a fresh folder before each test and removes it afterwards, so files written
	 * by parse never carry over between tests.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Writes the markup as UTF-8 into a new temp file and parses it with XmlFile, returning the
	 * root element as a Freedom.
	 */
	private Freedom parse(String xml) throws Exception {
		File file = temp.newFile();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return new XmlFile(file).parse();
	}

	@Test
	public void xmlFileKeepsAttributeOrderAndTextOrderWithoutLoadingTheDtd() throws Exception {
		// The DOCTYPE names an external DTD on a host that cannot resolve, so the parse only
		// succeeds if the DTD is not fetched.
		Freedom root = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0//EN\" \"http://dtd.invalid/xhtml1.dtd\">\n"
				+ "<html>\n  <p z=\"1\" a=\"2\" m=\"3\">lead <b>bold</b> middle <i>it</i> end</p>\n</html>");
		assertEquals("html", root.getNodeName());
		// The newline and indent between html and p are not kept as text, which also matches the
		// toHtml output below having no line breaks.
		assertEquals("", root.getNodeValue());
		Freedom p = root.selectOne("p");
		// Attribute keys come back in source order (z, a, m), not sorted.
		assertArrayEquals(new String[] { "z", "a", "m" }, p.getValueKeys());
		// The node value holds only the text before the first child; the later runs "middle" and
		// "end" still render in place, as the next assertion shows.
		assertEquals("lead ", p.getNodeValue());
		assertEquals("<html><p z=\"1\" a=\"2\" m=\"3\">lead <b>bold</b> middle <i>it</i> end</p></html>", root.toHtml());
	}

	@Test
	public void searchFromTheNodeItselfInDocumentOrder() {
		Freedom root = new Freedom("td");
		root.set("name", "a");
		Freedom first = root.newChild("div");
		Freedom inner = first.newChild("td");
		inner.set("name", "b");
		Freedom second = root.newChild("td");
		second.set("name", "b");
		second.set("class", "x");

		// selectOne tests the node itself before its descendants, so the root td is returned
		// rather than a nested one.
		assertSame(root, root.selectOne("td"));
		// Search is depth-first in document order: inner, under div, is found before second, even
		// though second is a direct child of root.
		assertSame(inner, root.select("td", "name", "b"));
		// The two-argument select matches on the attribute alone, whatever the node name.
		assertSame(second, root.select("class", "x"));
		assertNull(root.select("td", "name", "c"));

		// A single-name select returns the first match and also stores every match as the result
		// list, here root, inner and second; the next select replaces that list.
		assertSame(root, root.select("td"));
		assertEquals(Arrays.asList(root, inner, second), root.getResult());
		root.select("div");
		assertEquals(1, root.resultSize());
		assertSame(first, root.getResult(0));

		// delete removes every matching descendant at any depth: inner goes from first and second
		// goes from root, leaving only div.
		root.delete("td", "name", "b");
		assertEquals(1, root.size());
		assertEquals(0, first.size());
		root.delete("div");
		assertEquals(0, root.size());
	}

	@Test
	public void bindingEscapesSkipsListedNodesAndKeepsUnknownKeys() {
		Freedom root = new Freedom("div");
		root.set("title", "${name}");
		root.setNodeValue("${name}/${missing}");
		Freedom b = root.newChild("b");
		b.setNodeValue("${empty}");
		Freedom loop = root.newChild("for");
		loop.setNodeValue("${name}");
		// The copy is taken before binding so the unescaped binding further down starts from the
		// same placeholders.
		Freedom copy = root.deepCopy();

		DataObject data = new DataObjectImpl();
		data.set("name", "A<B");
		data.set("empty", (String) null);
		// The list ["for"] keeps the for node from being bound, so it still shows ${name}, and
		// true escapes A<B as A&lt;B. A key absent from data stays as ${missing}, while a key set
		// to null empties b, which renders as <b/>; the for tag itself is not written, only its
		// text.
		root.setBindValue(data, Arrays.asList("for"), true);
		assertEquals("<div title=\"A&lt;B\">A&lt;B/${missing}<b/>${name}</div>", root.toHtml());

		// Without a skip list the for node is bound as well, and false leaves the < unescaped.
		copy.setBindValue(data, false);
		assertEquals("<div title=\"A<B\">A<B/${missing}<b/>A<B</div>", copy.toHtml());

		Freedom one = new Freedom("a");
		one.set("href", "${id}.html");
		one.setNodeValue("${id}");
		// setAttributeBindValue replaces the placeholder only in attributes, leaving the text as
		// ${id}; setNodeBindValue then fills only the text, so href keeps 7 while the text becomes
		// 8.
		one.setAttributeBindValue("id", "7");
		assertEquals("<a href=\"7.html\">${id}</a>", one.toHtml());
		one.setNodeBindValue("id", "8");
		assertEquals("<a href=\"7.html\">8</a>", one.toHtml());

		assertTrue(one.isExist("href", "7.html"));
		// Asking for a null value returns false rather than matching anything.
		assertFalse(one.isExist("href", null));
	}

	@Test
	public void movingAndCopyingNodes() {
		Freedom parent = new Freedom("p");
		Freedom a = parent.newChild("a");
		Freedom c = parent.newChild("c");
		// addBigBrother inserts b just before c in c's parent, and addObject(0, ...) puts first at
		// the front, giving first, a, b, c.
		c.addBigBrother(new Freedom("b"));
		parent.addObject(0, new Freedom("first"));
		assertEquals("<p><first/><a/><b/><c/></p>", parent.toHtml());

		Freedom other = new Freedom("div");
		// addChild makes other the parent of a, yet p still reports four children, so p's own list
		// is only shortened by the removeChild calls that follow.
		other.addChild(a);
		assertSame(other, a.getParent());
		assertEquals(4, parent.size());
		parent.removeChild(a);
		parent.removeChild(0);
		assertEquals("<p><b/><c/></p>", parent.toHtml());

		// setReverse flips the order that get and getObject index, so index 0 is now c, while the
		// toHtml at the copy check still prints b before c.
		parent.setReverse(true);
		assertEquals("c", parent.get(0).getNodeName());
		assertEquals("c", ((Freedom) parent.getObject(0)).getNodeName());

		// The deep copy has no parent, and changing its child leaves the original's output
		// unchanged.
		Freedom copy = parent.deepCopy();
		assertNull(copy.getParent());
		copy.get(0).setNodeValue("changed");
		assertEquals("<p><b/><c/></p>", parent.toHtml());

		Freedom target = new Freedom("span");
		target.set("id", "t");
		Freedom include = new Freedom("span");
		include.set("class", "inc");
		include.setNodeValue("text");
		include.newChild("em");
		// marge copies include's attributes, text and children into target, with class placed
		// after the existing id.
		target.marge(include);
		assertEquals("<span id=\"t\" class=\"inc\">text<em/></span>", target.toHtml());

		// setEigenValue sets the text and drops the em child, leaving only "only".
		target.setEigenValue("only");
		assertEquals("<span id=\"t\" class=\"inc\">only</span>", target.toHtml());
	}

	@Test
	public void renderingOfTemplateWordsEmptyNodesAndNullValues() throws Exception {
		// A nameless root writes no tag, and neither do for and column, so only their contents
		// appear; the nbsp child's value is written unescaped. Renaming to input makes a normal
		// tag, and the attribute set to null is left out. setNodeClose(false) forces an explicit
		// end tag on the empty textarea, and the null text gives <p/>.
		Freedom root = new Freedom();
		Freedom loop = root.newChild("for");
		Freedom column = loop.newChild("column");
		column.setNodeValue("x");
		column.newChild("nbsp").setNodeValue("&nbsp;");
		Freedom renamed = loop.newChild("column");
		renamed.setNodeName("input");
		renamed.set("value", "v");
		renamed.set("skip", (String) null);
		Freedom area = root.newChild("textarea");
		area.setNodeClose(false);
		Freedom hidden = root.newChild("p");
		hidden.setNodeValue(null);
		assertEquals("x&nbsp;<input value=\"v\"/><textarea></textarea><p/>", root.toHtml());

		// Removing a child keeps the text that followed it, so i, s and if vanish while b, d and e
		// stay. The later newChild lands before the last run "e", and the two-argument
		// setNodeValue on the copy changes only the run equal to "e".
		Freedom p = parse("<p>a<i/>b<u/>c<s/>d<if/>e</p>");
		p.removeChild(0);
		p.removeChild(p.select("s"));
		p.delete("if");
		assertEquals("<p>ab<u/>cde</p>", p.toHtml());
		p.newChild("em");
		assertEquals("<p>ab<u/>cd<em/>e</p>", p.toHtml());
		Freedom copy = p.deepCopy();
		copy.setNodeValue("e", "E");
		assertEquals("<p>ab<u/>cd<em/>E</p>", copy.toHtml());
	}

	@Test
	public void dataObjectFromAMapKeepsArraysAsObjects() {
		// A raw Map is used so an array can sit beside a string value.
		Map map = new LinkedHashMap();
		map.put("name", "Ann");
		map.put("tags", new String[] { "a", "b" });
		// From a map, string entries become values read by get, while the array is kept as an
		// object: get returns null, getObject returns the array, and getValueKeys lists only name.
		DataObject data = new DataObjectImpl(map);
		assertEquals("Ann", data.get("name"));
		assertNull(data.get("tags"));
		assertArrayEquals(new String[] { "a", "b" }, (String[]) data.getObject("tags"));
		assertArrayEquals(new String[] { "name" }, data.getValueKeys());
		assertTrue(data.containsValue("Ann"));
		assertEquals(0, new DataObjectImpl().getValueKeys().length);

		Freedom table = new Freedom("table");
		table.set("width", "80%");
		Freedom header = new Freedom("table");
		// Setting an attribute from another Freedom takes that node's value for the same key, so
		// header gets width 80%.
		header.set("width", table);
		assertEquals("80%", header.get("width"));
	}
}
