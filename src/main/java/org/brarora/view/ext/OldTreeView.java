/*
 * Renders nested data as an indented tree of table rows built from the "table" template. display
 * makes one row per top-level record from a copy of the selected row and substitutes the record
 * into it. setTree then recurses through each record's children and appends a row for every
 * descendant. Those rows are built from the second result of the table's row selection, with the
 * "dot" node padded by non-breaking spaces that grow with depth. The template rows are removed
 * after all records are added.
 */
package org.brarora.view.ext;

import org.brarora.data.DataObject;
import org.brarora.data.ml.Freedom;
import org.brarora.view.GenesisView;

/**
 * テーブルのデータをツリー表示します。
 * 
 */
public class OldTreeView extends TableView {

    public OldTreeView(Freedom document) {
        super(document);
    }

    @Override
    public String getViewName() {
        return "tree";
    }

    public void display(DataObject params) {

        start();

        // スペースの設定を取得
        String isSpace = getAttribute("space");

        Freedom table = getTemplate("table");
        Freedom tr = table.select("tr");

        // The reverse setting is applied before the loop, so objectSize and getObject already
        // reflect it; setTree does the same at each level.
        params.setReverse(_isReverse);

        for (int i = 0; i < params.objectSize(); i++) {

            DataObject param = (DataObject) params.getObject(i);
            GenesisView view = new GenesisView(tr.deepCopy());
            view.substitute(param);

            Freedom newTr = table.newChild("tr");
            Freedom model = view.getModel();
            newTr.setDataObject(model);

            // ドット(ツリー)の文字列、インデントの階層
            setTree("&nbsp;&nbsp;&nbsp;", param, table, 0);

            // 1行分、要素ノードを作成
            if ("true".equals(isSpace)) {
                Freedom blank = table.newChild("tr");
                blank.newChild("td").newChild("br");
            }
        }

        // Calls removeTr(0) once per entry in the table's result list, dropping the template rows
        // that sit ahead of the generated ones.
        for (int i = 0; i < table.resultSize(); i++) {
            removeTr(0);
        }

        log();

    }

    /**
     * ツリーを作りながら、テーブルにadd
     * @param tree
     * @param param
     * @param table
     * @param count
     */
    private void setTree(String tree, DataObject param, Freedom table, int count) {

        // 2行目のテーブルデータを取得、
        Freedom contents = table.getResult(1);

        // インデントを1足す
        count++;

        // count is raised before the loop, so the first level of children already gets one space
        // on top of the three passed in by display.
        param.setReverse(_isReverse);
        for (int i = 0; i < param.objectSize(); i++) {

            // value restarts from the parent's string for each sibling, so spaces build up only
            // with depth: depth 1 gets 3+1=4, depth 2 gets 4+2=6, depth 3 gets 6+3=9.
            String value = tree;

            Freedom child = (Freedom) param.getObject(i);
            GenesisView view = new GenesisView(contents.deepCopy());

            Freedom model = view.getModel();
            Freedom dot = model.select("dot");

            for (int j = 0; j < count; j++) {
                      value = new StringBuffer(value).append("&nbsp;").toString();
            }
            dot.setNodeValue(value);

            view.substitute(child);

            Freedom newTr = table.newChild("tr");
            newTr.copy(model);

            // 子の階層を再帰的に追加
            setTree(value, child, table, count);

        }
    }

}
