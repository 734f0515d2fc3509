/*
 * Fills page.html from the template folder named in args[0]. The remaining key=value arguments
 * become a string map that is passed to the page's display. Three item/price rows are passed to
 * page.getFor("items"), and the resulting HTML is printed.
 */
import java.util.HashMap;
import java.util.Map;

import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.impl.DataObjectTableImpl;
import org.brarora.view.View;
import org.brarora.view.ViewFactory;

/**
 * Prints the page of TEMPLATE_HOME/page.html with the given key=value data and three rows.
 * java -cp target/classes example/ViewExample.java TEMPLATE_HOME [key=value ...]
 */
public class ViewExample {

	public static void main(String[] args) throws Exception {
		ViewFactory.setTemplateHome(args[0]);
		View page = ViewFactory.getView("page.html");

		Map<String, String> data = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			// The limit of 2 keeps any later "=" in the value, so "a=b=c" gives key "a" and value
			// "b=c". An argument with no "=" maps to an empty string.
			String[] pair = args[i].split("=", 2);
			data.put(pair[0], pair.length == 2 ? pair[1] : "");
		}
		page.display(data);

		DataObjectTable rows = new DataObjectTableImpl();
		String[][] items = { { "Apple", "120" }, { "Bread", "250" }, { "Milk", "180" } };
		for (int i = 0; i < items.length; i++) {
			DataObject row = new DataObjectImpl();
			row.set("item", items[i][0]);
			row.set("price", items[i][1]);
			rows.add(row);
		}
		page.getFor("items").display(rows);

		System.out.println(page.toHtml());
	}
}
