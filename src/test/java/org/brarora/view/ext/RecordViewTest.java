/*
 * Exercises the richer views in view.ext and TreeView against the sheet.html, table.html and
 * tree.html test templates. The cases cover sheets that show or edit one record, item lists,
 * spreadsheet tables in several layouts, search rows and four tree renderings. Rows and tables
 * come from PageViewTest's row and table helpers. Each test compares toHtml output, either whole
 * or fragment by fragment through assertContains.
 */
package org.brarora.view.ext;

import static org.brarora.view.PageViewTest.row;
import static org.brarora.view.PageViewTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;

import org.brarora.data.DataObject;
import org.brarora.data.ml.Freedom;
import org.brarora.view.GenesisView;
import org.brarora.view.View;
import org.brarora.view.ViewFactory;
import org.brarora.view.impl.TreeView;
import org.brarora.view.message.ViewMessage;
import org.brarora.view.message.ViewMessages;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class RecordViewTest {

	@Before
	public void setHome() throws Exception {
		// ViewFactory's template home is shared with other test classes that change it, so it is
		// set back to /views before each test.
		ViewFactory.setTemplateHome(new File(getClass().getResource("/views").toURI()).getPath());
	}

	/**
	 * Checks each fragment on its own, putting the missing fragment and the full html in the
	 * failure message.
	 */
	private static void assertContains(String html, String... parts) {
		for (int i = 0; i < parts.length; i++) {
			assertTrue(parts[i] + " in " + html, html.contains(parts[i]));
		}
	}

	@Test
	public void sheetDisplaysARecord() throws Exception {
		// The show sheet turns codes into labels: color g shows Green and pref 12 its place name.
		// The eight-digit since value is split with slashes, and size m picks on.gif while s gets
		// off.gif. x=opt1 turns the opt image on, and id is written both as a hidden input and as
		// its text.
		View sheet = ViewFactory.getView("sheet.html").getSheet("show");
		sheet.display(row("name", "A&B", "color", "g", "pref", "12", "birth_year", "2001", "birth_month", "02",
				"since", "20261217", "size", "m", "x", "opt1", "id", "7"));
		assertEquals("<p>A&amp;B san</p><p>Green</p><p>東京都</p>"
				+ "<p><year name=\"birth_year\">2001</year>/<month name=\"birth_month\">02</month></p><p>2026/12/17</p>"
				+ "<p><img value=\"s\" onClick=\"\" src=\"/i/off.gif\" border=\"0\">&nbsp;S</img>"
				+ "<img value=\"m\" onClick=\"\" src=\"/i/on.gif\" border=\"0\">&nbsp;M</img></p>"
				+ "<p><img name=\"opt\" type=\"checkbox\" path=\"/i/\" on=\"on.gif\" off=\"off.gif\" value=\"1\" display=\"Opt\" src=\"/i/on.gif\">"
				+ "<span>Opt</span></img></p><p><input name=\"id\" type=\"hidden\" value=\"7\">7</input></p>", sheet.toHtml());
	}

	@Test
	public void sheetBuildsTheFormWithErrorsAndLabels() throws Exception {
		// The error is keyed to the name field, and the edit sheet renders it after that input
		// with {0} replaced by the field's label, Name.
		GenesisView page = (GenesisView) ViewFactory.getView("sheet.html");
		ViewMessages messages = new ViewMessages();
		messages.setLanguage("en");
		messages.addError("namerequired", new ViewMessage("name", "{0} is required", "required"));
		page.setMessage(messages);
		View sheet = page.getSheet("edit");
		// input binds the record into editable controls. The textarea content is escaped, pref 00
		// is selected, and m is the second radio, hence id radiosize1. The save button's value is
		// bound with the name.
		sheet.input(row("name", "Ann", "memo", "</textarea>", "color", "r", "pref", "00", "birth_month", "03", "birth_day", "09", "size", "m",
				"x", "opt1", "id", "7", "note", "<n>"));
		assertContains(sheet.toHtml(),
				"<p>Name<input name=\"name\" type=\"text\" maxlength=\"10\" value=\"Ann\"><span> (半角10文字)</span>"
						+ "<br/><font color=\"red\">Name is required</font></input></p>",
				"<textarea name=\"memo\" type=\"area\" caption=\"free text\">&lt;/textarea&gt;</textarea>", "<br/><span>free text</span></p>",
				"<select name=\"color\" type=\"select\"><option>-</option><option value=\"r\" selected=\"true\">Red</option><option value=\"g\">Green</option></select>",
				"<option value=\"00\" selected=\"true\">北海道</option>", "<option value=\"46\">沖縄県</option></select>",
				"<select name=\"birth_month\"><option value=\"01\">01</option>", "<option value=\"03\" selected=\"true\">03</option>",
				"<select name=\"birth_day\">", "<option value=\"09\" selected=\"true\">09</option>",
				"<input value=\"m\" name=\"size\" type=\"radio\" checked=\"true\" id=\"radiosize1\"><label accesskey=\"m\" for=\"radiosize1\">Medium</label></input>",
				"<input name=\"opt\" type=\"checkbox\" value=\"1\" display=\"Opt\" checked=\"true\" id=\"opt1\"><label accesskey=\"1\" for=\"opt1\">Opt</label></input>",
				"<input name=\"photo\" type=\"file\" display=\"\"/>", "<input name=\"save\" type=\"button\" value=\"Save Ann\"/>",
				"<input name=\"id\" type=\"hidden\" value=\"7\">7</input>", "<p>&lt;n&gt;</p>", "<a name=\"link\" type=\"a\" href=\"/x\">go</a>");
	}

	@Test
	public void itemShowsTheSelectedOption() throws Exception {
		View page = ViewFactory.getView("sheet.html");
		// getItem repeats per row, suffixing each select name with the row index (pref0, pref1)
		// and selecting that row's own value.
		page.getItem("it").display(table(row("pref", "2"), row("pref", "1")));
		assertContains(page.toHtml(), "<p><select name=\"pref0\"><option value=\"1\">One</option>"
				+ "<option value=\"2\" selected=\"true\">Two</option></select>&nbsp;</p>"
				+ "<p><select name=\"pref1\"><option value=\"1\" selected=\"true\">One</option><option value=\"2\">Two</option></select>&nbsp;</p>");
	}

	@Test
	public void tableRowsColumnTypesAndEmptyMessage() throws Exception {
		View page = ViewFactory.getView("table.html");
		// getView picks the spreadsheet element whose name is list. Rows alternate bgcolor e and
		// o. Code g shows as Green, while the unknown x< is escaped as given. An empty name or
		// memo becomes &nbsp;, and a missing title leaves an empty cell.
		page.getView("spreadsheet", "name", "list").display(table(
				row("icon", "1", "name", "A<B", "color", "g", "pick", "3", "memo", "m", "kind", "1", "title", "T<"),
				row("icon", "2", "name", "", "color", "x<", "pick", "4", "pick3", "y", "memo", "")));
		// The mouse table alternates eo and oo classes, switching to ev and ov on hover.
		page.getView("spreadsheet", "name", "mouse").display(table(row("name", "n&1"), row("name", "n2")));
		assertContains(page.toHtml(), "<tr bgcolor=\"e\" class=\"sel\" onMouseOut=\"this.className='sel';\" onMouseOver=\"this.className='sel';\">"
				+ "<td><a name=\"icon\" type=\"link_img\" href=\"/one\" target=\"_top\"><img object=\"1\" href=\"/one\" target=\"_top\" src=\"1.gif\"/></a></td>"
				+ "<td>A&lt;B</td><td>Green</td><td><input name=\"pick\" type=\"checkbox\" value=\"3\" checked=\"true\"/></td><td>m!</td><td><a object=\"1\" name=\"title\" href=\"/k\">T&lt;</a></td></tr>"
				+ "<tr bgcolor=\"o\"><td><a name=\"icon\" type=\"link_img\" href=\"/two\"><img object=\"2\" href=\"/two\" src=\"2.gif\"/></a></td>"
				+ "<td>&nbsp;</td><td>x&lt;</td><td><input name=\"pick\" type=\"checkbox\" value=\"4\"/></td><td>&nbsp;</td><td></td></tr></table>",
				"<tr class=\"eo\" onMouseOut=\"this.className='eo';\" onMouseOver=\"this.className='ev';\"><td><input name=\"name\" type=\"text\" value=\"n&amp;1\"/></td></tr>"
						+ "<tr class=\"oo\" onMouseOut=\"this.className='oo';\" onMouseOver=\"this.className='ov';\">");

		page = ViewFactory.getView("table.html");
		// With no rows the list table shows its No rows message in one cell spanning 100 columns.
		page.getView("spreadsheet", "name", "list").display(table());
		assertContains(page.toHtml(), "<th>Memo</th></tr><tr bgcolor=\"#ccc\"><td colspan=\"100\"><font size=\"2\" color=\"#990033\">No rows</font></td></tr></table>");
	}

	@Test
	public void fixedScrollAndBoxTables() throws Exception {
		View page = ViewFactory.getView("table.html");
		// fixed splits the header into its own table above a scrolling div, and numbers rows from
		// 1. box puts two cells per row at 50% each, so three rows leave one cell in the second
		// row, while box1 puts one per row.
		page.getView("spreadsheet", "name", "fixed").display(table(row("name", "f1"), row("name", "f2")));
		page.getView("spreadsheet", "name", "scroll").display(table(row("name", "s1")));
		page.getView("spreadsheet", "name", "box").display(table(row("name", "b1"), row("name", "b2"), row("name", "b3")));
		page.getView("spreadsheet", "name", "box1").display(table(row("name", "c1"), row("name", "c2")));
		String div = "<div style=\"width:300px; height:90px; overflow:auto;border:\">";
		assertContains(page.toHtml(), "<table width=\"280\" border=\"1\"><tr><th width=\"40\">No</th><th width=\"260\">Name</th></tr></table>" + div
				+ "<table width=\"300\" border=\"1\"><tr><td width=\"40\">1</td><td width=\"260\">f1</td></tr>"
				+ "<tr><td width=\"40\">2</td><td width=\"260\">f2</td></tr></table></div>"
				+ div + "<table><tr><th colspan=\"2\">Name</th></tr><tr><td>s1</td></tr></table></div>"
				+ "<table border=\"0\"><tr valign=\"top\"><td width=\"50%\"><b>b1</b></td><td width=\"50%\"><b>b2</b></td></tr>"
				+ "<tr valign=\"top\"><td width=\"50%\"><b>b3</b></td></tr></table>"
				+ "<table><tr><td>c1</td></tr><tr><td>c2</td></tr></table>");

		page = ViewFactory.getView("table.html");
		// An empty scroll table narrows the header colspan from 2 to 1 and shows None in a single
		// cell.
		page.getView("spreadsheet", "name", "scroll").display(table());
		assertContains(page.toHtml(), div + "<table><tr><th colspan=\"1\">Name</th></tr>"
				+ "<tr><td colspan=\"1\"><font size=\"2\" color=\"#990033\">None</font></td></tr></table></div>");
	}

	@Test
	public void searchRowsNameTheirFieldsByIndex() throws Exception {
		View page = ViewFactory.getView("table.html");
		// Each search row suffixes its field names with its index (qty0, color0, size0), and the
		// typed values are escaped.
		page.getView("search", "name", "find").display(table(row("qty", "5", "x", "colorg", "y", "s"), row("qty", "6<")));
		assertContains(page.toHtml(), "<table><tr><td><input name=\"qty0\" type=\"text\" value=\"5\"/></td>"
				+ "<td><select name=\"color0\" type=\"select\"><option value=\"\">-</option><option value=\"r\">Red</option><option value=\"g\" selected=\"true\">Green</option></select></td>"
				+ "<td><input type=\"radio\" name=\"size0\" value=\"s\" suffix=\"S\" checked=\"true\"/>SM<input type=\"radio\" name=\"size0\" value=\"m\" prefix=\"M\" checked=\"true\"/></td></tr>"
				+ "<tr><td><input name=\"qty1\" type=\"text\" value=\"6&lt;\"/></td>"
				+ "<td><select name=\"color1\" type=\"select\"><option value=\"\">-</option><option value=\"r\">Red</option><option value=\"g\">Green</option></select></td>"
				+ "<td><input type=\"radio\" name=\"size1\" value=\"s\" suffix=\"S\"/>SM<input type=\"radio\" name=\"size1\" value=\"m\" prefix=\"M\" checked=\"true\"/></td></tr></table>");
	}

	/**
	 * Adds a child carrying a name attribute and a code attribute of "c" followed by that name.
	 */
	private static Freedom node(Freedom parent, String name, String value) {
		Freedom node = parent.newChild(name);
		node.set("name", value);
		node.set("code", "c" + value);
		return node;
	}

	/** A root without a name, one group, and two levels of leaves below it. */
	private static Freedom tree(String group, String leaf) {
		Freedom root = new Freedom();
		Freedom top = node(root, group, "G<1>");
		node(node(top, leaf, "abcdefgh"), leaf, "x");
		return root;
	}

	@Test
	public void treeViews() throws Exception {
		View page = ViewFactory.getView("tree.html");
		// A Freedom tree is passed as the data to display. The old view indents by &nbsp; runs and
		// bolds the group. The multi view breaks abcdefgh after three characters. The js view
		// nests ul elements with ids taken from the code attribute, written unescaped as cG<1>.
		page.getTree("old").display((DataObject) tree("group", "leaf"));
		page.getTree("multi").display((DataObject) tree("group", "leaf"));
		page.getTree("js").display((DataObject) tree("folder", "folder"));
		// A TreeView built straight from the model's tree element named plain renders nested ul
		// and li items.
		new TreeView(page.getModel().select("tree", "name", "plain")).display((DataObject) tree("group", "leaf"));
		assertEquals("<html><body>"
				+ "<table><tr><td><b>G<1></b></td></tr><tr><td>&nbsp;&nbsp;&nbsp;&nbsp;abcdefgh</td></tr>"
				+ "<tr><td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;x</td></tr><tr><td><br/></td></tr></table>"
				+ "<table><tr name=\"group\"><td><b>G<1></b></td></tr>"
				+ "<tr name=\"leaf\"><td>&nbsp;&nbsp;<i>abc<br/>&nbsp;&nbsp;&nbsp;defgh</i></td></tr>"
				+ "<tr name=\"leaf\"><td>&nbsp;&nbsp;&nbsp;&nbsp;<i>x</i></td></tr></table>"
				+ "<span>G&lt;1&gt;</span><ul id=\"cG<1>\" style=\"display:block\"><span>abcdefgh</span>"
				+ "<ul id=\"cabcdefgh\" style=\"display:block\"><span>x</span><ul id=\"cx\" style=\"display:block\"></ul></ul></ul>"
				+ "<ul><li>G&lt;1&gt;</li><ul><li>abcdefgh</li><ul><li>x</li></ul></ul></ul>"
				+ "</body></html>", page.toHtml());
	}

	@Test
	public void multiTreeWrapsMultibyteKeys() throws Exception {
		// The test is skipped unless the default charset is UTF-8, because the wrapped output of
		// the multibyte name depends on it.
		Assume.assumeTrue("UTF-8".equals(Charset.defaultCharset().name()));
		View page = ViewFactory.getView("tree.html");
		Freedom root = new Freedom();
		node(root, "group", "あいうえ");
		page.getTree("multi").display((DataObject) root);
		// あいうえ wraps after three characters, and the continuation line is indented by one &nbsp;.
		assertTrue(page.toHtml(), page.toHtml().contains("<tr name=\"group\"><td><b>あいう<br/>&nbsp;え</b></td></tr></table>"));
	}
}
