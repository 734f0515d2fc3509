/*
 * Drives the view layer end to end. ViewFactory loads and caches HTML templates from a template
 * home folder. The returned View objects are filled with DataObject rows, maps or tables through
 * display, getFor, getView and the tag builders, then checked through toHtml. Repeated getView
 * calls for one file return the same cached instance, and each display re-renders it from its
 * template. The class also covers RequestTable, which groups numbered request parameters into
 * rows, and LogManager settings read from log.xml.
 */
package org.brarora.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.impl.DataObjectTableImpl;
import org.brarora.data.ml.Freedom;
import org.brarora.data.ml.XmlFile;
import org.brarora.log.LogManager;
import org.brarora.view.ext.BodyView;
import org.brarora.view.impl.MultiForView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

public class PageViewTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void setHome() throws Exception {
		// The template home is held by ViewFactory across tests, and some tests point it at their
		// temp folder, so it is reset to the /views resources before every test.
		ViewFactory.setTemplateHome(new File(getClass().getResource("/views").toURI()).getPath());
	}

	/**
	 * Builds a DataObject from alternating key and value strings; an odd count runs past the array
	 * on the last key. RecordViewTest imports this helper too.
	 */
	public static DataObject row(String... keyValues) {
		DataObject data = new DataObjectImpl();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.set(keyValues[i], keyValues[i + 1]);
		}
		return data;
	}

	/**
	 * Wraps the rows in a DataObjectTable in the order given; no arguments gives an empty table.
	 */
	public static DataObjectTable table(DataObject... rows) {
		DataObjectTable table = new DataObjectTableImpl();
		for (int i = 0; i < rows.length; i++) {
			table.add(rows[i]);
		}
		return table;
	}

	@Test
	public void pageBindsFormValuesAndConditions() throws Exception {
		// put fills ${note} with n1 while ${later} is left unreplaced in the output below.
		View page = ViewFactory.getView("page.html");
		page.put("note", "n1");
		// Values land in the form controls: option g is selected, radio s is checked, and
		// checkboxes a and c from the tag array are checked. The title is escaped as A&lt;B both
		// in the attribute and in the text, and the empty memo gives an empty textarea.
		DataObject data = row("title", "A<B", "name", "Ann", "id", "7", "color", "g", "size", "s", "agree", "yes",
				"memo", "", "status", "closed");
		data.setObject("tag", new String[] { "a", "c" });
		page.display(data);
		assertEquals("<html><body><h1 title=\"A&lt;B\">A&lt;B</h1><form>"
				+ "<input type=\"text\" name=\"name\" value=\"Ann\"/><input type=\"hidden\" name=\"id\" value=\"7\"/>"
				+ "<select name=\"color\"><option>None</option><option value=\"r\">Red</option><option value=\"g\" selected=\"true\">Green</option></select>"
				+ "<input type=\"radio\" name=\"size\" value=\"s\" checked=\"true\"/><input type=\"radio\" name=\"size\" value=\"m\"/>"
				+ "<input type=\"checkbox\" name=\"tag\" value=\"a\" checked=\"true\"/><input type=\"checkbox\" name=\"tag\" value=\"b\"/>"
				+ "<input type=\"checkbox\" name=\"tag\" value=\"c\" checked=\"true\"/>"
				+ "<input type=\"checkbox\" name=\"agree\" value=\"yes\" checked=\"true\"/><textarea name=\"memo\"></textarea></form>"
				+ "<p>closed</p><p>n1&nbsp;${later}</p><p>Hello  and welcome, Ann.</p><div name=\"menu\"/></body></html>", page.toHtml());

		// A plain Map is accepted by display in place of a DataObject.
		Map map = new HashMap();
		map.put("status", "open");
		map.put("memo", "a<b");
		View again = ViewFactory.getView("page.html");
		// The cached page comes back, and displaying it again starts from the template: the
		// earlier note value is gone so ${note} shows, memo is escaped, and status now renders as
		// open.
		assertSame(page, again);
		again.display(map);
		String html = again.toHtml();
		assertTrue(html, html.contains("<option value=\"r\" selected=\"\">Red</option>"));
		assertTrue(html, html.contains("<textarea name=\"memo\">a&lt;b</textarea></form><p>open</p><p>${note}"));

		// assertTrue(false) fails the test if no exception is thrown; a missing template must
		// raise HtmlException with code 999.
		try {
			ViewFactory.getView("missing.html");
			assertTrue(false);
		} catch (HtmlException e) {
			assertEquals(999, e.getCode());
		}
	}

	@Test
	public void cachedViewIsReadAgainOnceTheFileChanges() throws Exception {
		// This test switches the template home to the temp folder, where only t.html exists.
		File file = temp.newFile("t.html");
		Files.write(file.toPath(), "<p>one</p>".getBytes("UTF-8"));
		ViewFactory.setTemplateHome(temp.getRoot().getPath());
		View view = ViewFactory.getView("t.html", "UTF-8");
		view.display();
		assertEquals("<p>one</p>", view.toHtml());
		Files.write(file.toPath(), "<p>two</p>".getBytes("UTF-8"));
		// Moving the modification time five seconds ahead ensures the cache sees a change even
		// when both writes fall within one timestamp tick, so the next getView rereads the file.
		file.setLastModified(file.lastModified() + 5000);
		assertEquals("<p>two</p>", ViewFactory.getView("t.html", "UTF-8").toHtml());
	}

	@Test
	public void includeMergesIntoTheNodeOfTheSameName() throws Exception {
		View page = ViewFactory.getView("page.html");
		// getView with a file name loads a separate view, distinct from the page. After display,
		// the page's div named menu holds the menu's link with user bound into the href.
		View menu = page.getView("menu.html");
		assertNotSame(page, menu);
		page.display(row("user", "ann"));
		assertTrue(page.toHtml(), page.toHtml().contains("<div name=\"menu\"><a href=\"/ann\">Home</a></div>"));
	}

	@Test
	public void forRepeatsRowsWithColoursAndIndex() throws Exception {
		View page = ViewFactory.getView("list.html");
		// Each row copies the rows template followed by "; ". ${no} is the zero-based index, and
		// the class alternates even and odd unless the row sets cls itself, as b does with own.
		page.getFor("rows").display(table(row("item", "a"), row("item", "b", "cls", "own"), row("item", "c")));
		String rows = "<tr class=\"even\"><td>0</td><td>a</td></tr>; <tr class=\"own\"><td>1</td><td>b</td></tr>; "
				+ "<tr class=\"even\"><td>2</td><td>c</td></tr>; ";
		assertTrue(page.toHtml(), page.toHtml().contains("<table>" + rows + " (end)</table>"));

		// getTemplate still returns the unbound template after display.
		View rowsView = ViewFactory.getView("list.html").getFor("rows");
		rowsView.display(table(row("item", "z")));
		assertEquals("<tr class=\"${cls}\"><td>${no}</td><td>${item}</td></tr>; ", rowsView.getTemplate());

		page = ViewFactory.getView("list.html");
		// With a List of maps the classes still alternate, but ${no} is left unbound, unlike with
		// a table.
		List list = new ArrayList();
		for (String item : new String[] { "x", "y" }) {
			Map map = new HashMap();
			map.put("item", item);
			list.add(map);
		}
		page.getFor("rows").display(list);
		assertTrue(page.toHtml(), page.toHtml().contains(
				"<table><tr class=\"even\"><td>${no}</td><td>x</td></tr>; <tr class=\"odd\"><td>${no}</td><td>y</td></tr>;  (end)</table>"));

		page = ViewFactory.getView("list.html");
		rowsView = page.getFor("rows");
		// add binds one row at a time using only the row's values, so cls and no come from the
		// data and no colour or index is supplied.
		rowsView.add(row("item", "p", "cls", "c1", "no", "1"));
		rowsView.add(row("item", "q", "cls", "c2", "no", "2"));
		assertTrue(page.toHtml(), page.toHtml().contains(
				"<table><tr class=\"c1\"><td>1</td><td>p</td></tr>; <tr class=\"c2\"><td>2</td><td>q</td></tr>;  (end)</table>"));
	}

	@Test
	public void templateReadingKeepsScriptsAttributesAndTheSource() throws Exception {
		// Script bodies are written with DataObject.LS after them, and the page renders without
		// any display call.
		assertEquals("<html><head><script src=\"a.js\"/><script>var a = 1;" + DataObject.LS + "</script><script>var b = 2;" + DataObject.LS + "</script></head>"
				+ "<body><input type=\"checkbox\" name=\"k\" checked=\"checked\"/><input type=\"checkbox\" name=\"m\" checked=\"\"/>"
				+ "<select name=\"s\"><option value=\"selected\" selected=\"\">S</option></select></body></html>",
				ViewFactory.getView("script.html").toHtml());

		// An .xml template in the home folder is read the same way, and the file is still there
		// afterwards.
		File xml = temp.newFile("page.xml");
		Files.write(xml.toPath(), "<html><body>x</body></html>".getBytes("UTF-8"));
		ViewFactory.setTemplateHome(temp.getRoot().getPath());
		assertEquals("<html><body>x</body></html>", ViewFactory.getView("page.xml").toHtml());
		assertTrue(xml.exists());
	}

	@Test
	public void multiForFillsColumnsPerRow() throws Exception {
		View page = ViewFactory.getView("list.html");
		// Each tr holds two cells here, so three rows give two tr elements, the second holding
		// only c.
		page.getFor("grid").display(table(row("item", "a"), row("item", "b"), row("item", "c")));
		assertTrue(page.toHtml(), page.toHtml().contains(
				"<table><tr><td>a</td>, <td>b</td>, </tr><tr><td>c</td>, </tr> (end)</table>"));

		page = ViewFactory.getView("list.html");
		// _table can be filled directly, and display() with no argument renders from it; only d
		// appears because the cached page is rendered again from its template.
		MultiForView grid = (MultiForView) page.getFor("grid");
		grid._table.add(row("item", "d"));
		grid.display();
		assertTrue(page.toHtml(), page.toHtml().contains("<table><tr><td>d</td>, </tr> (end)</table>"));
	}

	@Test
	public void unitMergesRunsWithinTheUnitAbove() throws Exception {
		View page = ViewFactory.getView("list.html");
		// Equal leading values merge: x spans two rows and b=1 under it spans the same two. Under
		// y, a spans two rows but b gets rowspan 1 for each of its rows, since 1 and 2 differ. The
		// merge does not cross a change in a: rows two and three both have b=1 yet are separate
		// units. Rows inside a span drop the merged cells.
		page.getFor("units").display(table(row("a", "x", "b", "1", "c", "p"), row("a", "x", "b", "1", "c", "q"),
				row("a", "y", "b", "1", "c", "r"), row("a", "y", "b", "2", "c", "s")));
		assertTrue(page.toHtml(), page.toHtml().contains("<table>"
				+ "<tr><td name=\"a\" rowspan=\"2\">x</td><td name=\"b\" rowspan=\"2\">1</td><td>p</td></tr><tr><td>q</td></tr>"
				+ "<tr><td name=\"a\" rowspan=\"2\">y</td><td name=\"b\" rowspan=\"1\">1</td><td>r</td></tr>"
				+ "<tr><td name=\"b\" rowspan=\"1\">2</td><td>s</td></tr></table>"));
		View gaps = ViewFactory.getView("list.html");
		// When a is missing in the first two rows the a cell keeps ${a} and still spans them, and
		// y then starts a new unit.
		gaps.getFor("units").display(table(row("b", "1", "c", "p"), row("b", "1", "c", "q"), row("a", "y", "b", "1", "c", "r")));
		assertTrue(gaps.toHtml(), gaps.toHtml().contains("<table><tr><td name=\"a\" rowspan=\"2\">${a}</td>"
				+ "<td name=\"b\" rowspan=\"2\">1</td><td>p</td></tr><tr><td>q</td></tr>"
				+ "<tr><td name=\"a\" rowspan=\"1\">y</td><td name=\"b\" rowspan=\"1\">1</td><td>r</td></tr></table>"));
	}

	/**
	 * Pairs alternating strings into maps with code and label keys, the shape the tag builders
	 * read.
	 */
	static List maps(String... codeLabels) {
		List list = new ArrayList();
		for (int i = 0; i < codeLabels.length; i += 2) {
			Map map = new HashMap();
			map.put("code", codeLabels[i]);
			map.put("label", codeLabels[i + 1]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Minimal OptionTag returning the fixed name and value given.
	 */
	static OptionTag option(final String name, final String value) {
		return new OptionTag() {
			public String getOptionName() {
				return name;
			}

			public String getOptionValue() {
				return value;
			}
		};
	}

	@Test
	public void tagBuilders() throws Exception {
		// selectTag escapes the label, turning A&B into A&amp;B, and selects the option whose code
		// equals "2".
		GenesisView page = (GenesisView) ViewFactory.getView("tags.html");
		assertEquals("<select name=\"pref\"><option value=\"1\">A&amp;B</option><option value=\"2\" selected=\"true\">C</option></select>",
				page.selectTag("pref", maps("1", "A&B", "2", "C"), "2").toHtml());
		// Value m matches no code, so nothing is checked. Each input gets the id radio+name+index,
		// and its label uses the code as accesskey.
		assertEquals("<span type=\"radio\" name=\"size\" value=\"${code}\"><input type=\"radio\" name=\"size\" value=\"s\" id=\"radiosize0\">"
				+ "<label accesskey=\"s\" for=\"radiosize0\">Small</label></input></span>",
				page.radioTag("size", maps("s", "Small"), "m").toHtml());
		// Code "2" sits at index 1, so its checked input has id checkboxopt1.
		String checkbox = page.checkboxTag("opt", maps("1", "One", "2", "Two"), new String[] { "2" }).toHtml();
		assertTrue(checkbox, checkbox.contains("<input type=\"checkbox\" name=\"opt\" value=\"2\" checked=\"true\" id=\"checkboxopt1\">"));

		List options = new ArrayList();
		options.add(option("red", "Red"));
		// With OptionTag items, getOptionName supplies the value and the accesskey, and
		// getOptionValue supplies the label.
		assertEquals("<input type=\"checkbox\" name=\"color\" value=\"red\" id=\"checkboxcolor0\"><label accesskey=\"red\" for=\"checkboxcolor0\">Red</label></input>",
				page.multiTag("color", options).toHtml());

		DataObjectTableImpl cities = (DataObjectTableImpl) table(row("city", "01", "label", "Tokyo", "fruit", "f1", "area", "a1"),
				row("city", "02", "label", "Osaka", "fruit", "f2", "area", "a2"));
		// The table's eigen value chooses the selected option, so 02 gets selected="true".
		cities.setEigenValue("02");
		assertEquals("<select name=\"city\"><option value=\"01\">Tokyo</option><option selected=\"true\" value=\"02\">Osaka</option></select>",
				page.selectTag("city", "label", cities).toHtml());
		// multiTag with a table adds type="select", and its output here selects no option.
		assertEquals("<select name=\"fruit\" type=\"select\"><option value=\"f1\">Tokyo</option><option value=\"f2\">Osaka</option></select>",
				page.multiTag("fruit", "label", cities).toHtml());
		// multiColumnTag writes into the page itself, so the result is read back from
		// page.toHtml().
		page.multiColumnTag("area", "label", cities);
		assertTrue(page.toHtml(), page.toHtml().contains(
				"<select name=\"area\"><option name=\"area\" value=\"a1\">Tokyo</option><option name=\"area\" value=\"a2\">Osaka</option></select>"));

		// With an empty table nothing named color is written.
		page.multiTag("color", "label", table());
		assertTrue(page.toHtml(), !page.toHtml().contains("color"));
	}

	@Test
	public void viewsChosenByNameAndType() throws Exception {
		// getInstance creates the view class named in the view node's type attribute, then binds x
		// into the panel.
		Freedom panel = new Freedom("panel");
		panel.setNodeValue("${x}");
		Freedom viewNode = new Freedom("view");
		viewNode.set("type", GenesisView.class.getName());
		View view = ViewFactory.getInstance("panel", panel, viewNode);
		assertEquals(GenesisView.class, view.getClass());
		view.display(row("x", "1"));
		assertEquals("<panel>1</panel>", view.toHtml());

		// An unknown class gives HtmlException 4000, carrying the view node's markup as its
		// information.
		viewNode.set("type", "no.such.View");
		try {
			ViewFactory.getInstance("panel", panel, viewNode);
			assertTrue(false);
		} catch (HtmlException e) {
			assertEquals(4000, e.getCode());
			assertEquals("<view type=\"no.such.View\"/>", e.getInformation());
		}

		View page = ViewFactory.getView("page.html");
		// The body view comes back as a BodyView. Hiding it renders it as an empty string, and the
		// page then shows &nbsp; where the body was.
		View body = page.getView("body", null, null);
		assertEquals(BodyView.class, body.getClass());
		body.setVisible(false);
		assertEquals("", body.toHtml());
		assertEquals("<html>&nbsp;</html>", page.toHtml());
	}

	@Test
	public void requestTableGroupsParametersByTheirLastDigit() {
		// Parameters are grouped by their trailing digit: name1 and age1 form row 0, name2 and
		// age2 row 1, and page, with no digit, adds no row.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("name1", "Ann");
		request.addParameter("age1", "30");
		request.addParameter("name2", "");
		request.addParameter("age2", "5");
		request.addParameter("page", "3");
		RequestTable table = new RequestTable(request);
		assertEquals(2, table.size());
		assertEquals("Ann", table.get(0).get("name"));
		assertEquals("5", table.get(1).get("age"));
		// The empty name2 makes isMessage true. toMessage names only that empty field, using the
		// label registered for name through addName. With no parameters the message is empty.
		assertTrue(table.isMessage());
		table.addName("age", "年齢");
		table.addName("name", "名前");
		assertEquals("名前を入力してください。", table.toMessage());
		assertEquals("", new RequestTable(new MockHttpServletRequest()).toMessage());
	}

	@Test
	public void logManagerDecidesWhereViewTimingGoes() throws Exception {
		// log.xml sends view timing to file only, not to output.
		Freedom config = new XmlFile(new File(getClass().getResource("/views/log.xml").toURI())).parse();
		LogManager log = new LogManager(config);
		assertTrue(log.isActionOut());
		assertTrue(!log.isActionFile());
		assertTrue(!log.isOutMode("view"));
		assertTrue(log.isFileMode("view"));
		assertTrue(!log.isFileMode("memory"));
		assertTrue(log.isAccessOut() && log.isAccessFile());

		// The log file's folder follows java.io.tmpdir, so it is pointed at the temp folder and
		// restored in finally so later tests see the usual value.
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", temp.getRoot().getPath());
		try {
			View view = ViewFactory.getView("page.html").getView("body", null, null);
			view.setLogManager(log);
			view.setID("u1");
			view.display();
			log.exception("failed");
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
		// exception.log holds the timing line tagged with the id and view name, then the exception
		// message, each ending with the line separator.
		String lines = new String(Files.readAllBytes(new File(temp.getRoot(), "exception.log").toPath()), "UTF-8");
		assertTrue(lines, lines.startsWith("[u1]  [body] time : "));
		assertTrue(lines, lines.endsWith(" [ms]" + System.lineSeparator() + "failed" + System.lineSeparator()));
	}
}
