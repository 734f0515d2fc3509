package org.brarora.common.archive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JProgressBar;

import org.brarora.common.ez.EzCharacter;
import org.brarora.common.ez.EzFile;
import org.brarora.common.ez.EzProperty;

/**
 * Zip圧縮フォーマットへのアーカイブ(圧縮/展開)
 */
public class ArchiveZip {
    /** 圧縮対象のディレクトリの親ディレクトリ */
    private String _path;
    /** 圧縮対象のディレクトリ名 */
    private String _contentsName;
    /** Zipファイル名(展開された時のルートディレクトリ) */
    protected EzFile _zipFile;
    /** Zipファイルを展開した時のファイル群の親ディレクトリ名 */
    private String _rootDirName;

    /**
     * ArchiveZipを構築します。
     * @param dir 圧縮したいディレクトリ
     */
    public ArchiveZip(File dir) {
        // With this constructor _zipFile stays null until compress or extract sets it, so delete,
        // getName and getFilePath need one of those first.
        _path = dir.getParent();
        _contentsName = dir.getName();
    }
    /**
     * ArchiveZipを構築します。
     * @param path Zipファイルの親ディレクトリのパス
     * @param contentName Zipファイル展開時のルートディレクトリ名
     */
    public ArchiveZip(String path, String contentName) {
        // Only _zipFile is set here. getPath and getContentsName return null for this instance.
        _zipFile = new EzFile(path, contentName);
    }
    /** 展開したファイルの保持リスト */
    private List _files = new ArrayList();
    /** 進捗状況を表現するプログレスバー */
    private JProgressBar _progress;
    /**
     * 進捗状況を表現するプログレスバーを指定します。<br>
     * デフォルトはnullで、初期化処理でセットするようにします。
     * @param progress プログレスバー
     */
    public void setProgressBar(JProgressBar progress) {
        _progress = progress;
    }

    // Zipファイルの圧縮 ///////////////////////

    /**
     * 指定されたディレクトリをZip圧縮します。
     * Zipファイル名とディレクトリ名は同じ名前となります。
     * @throws IOException 入出力エラー
     */
    public void compress() throws IOException {
        EzFile file = new EzFile(getPath(), getContentsName() + ".zip");
        compress(file);
    }
    /**
     * 指定されたディレクトリをZip圧縮します。
     * Zipファイル名とディレクトリ名は異なる可能性があります。
     * @param fileName 圧縮したいディレクトリ
     * @throws IOException 入出力エラー
     */
    public void compress(String fileName) throws IOException {
        EzFile file = new EzFile(getPath(), fileName + ".zip");
        compress(file);
    }
    /**
     * 指定されたディレクトリをZip圧縮します。
     * @param zipFile 出力Zipファイル
     * @throws IOException 入出力エラー
     */
    public void compress(EzFile zipFile) throws IOException {
        _zipFile = zipFile;
        ZipOutputStream zos = null;
        try {
            File file = new File(getPath(), getContentsName());
            debug(file.toString() + "ディレクトリの圧縮 [開始]");
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // Entry names come from File.getPath(), so the parent path given to the constructor is
            // stored in every entry name.
            addContents(zos, file);
            debug(file.toString() + "ディレクトリの圧縮 [OK]");
            debug("圧縮ファイル名 : " + zipFile.getPath());
        } finally {
            // Closing writes the archive's central directory, so it runs even when adding fails;
            // an IOException from close is thrown.
            if (zos != null) zos.close();
        }
    }
    /**
     * 指定されたラベルファイル情報を出力ストリームへ格納します。<br>
     * @param zos zip出力ストリーム
     * @param file ラベルファイル
     * @throws IOException 入出力例外
     */
    private void addContents(ZipOutputStream zos, File file) throws IOException {
        // ディレクトリ
        ZipEntry target = new ZipEntry(file.getPath() + "/");
        // The directory entry is written before its children, so the archive's first entry is
        // always the compressed directory itself; extract relies on this to find the prefix. Its
        // name ends in "/", which marks it as a directory.
        zos.putNextEntry(target);
        // サブファイル名
        List list = pathNames(file);
        // zip化
        for (int i = 0; i < list.size(); i++) {
            String pathName = (String)list.get(i);
            File contents = new File(pathName);
            // Children come in File.list() order, which is not sorted.
            if (contents.isDirectory()) {
                // ★再帰的にファイルのzip化
                addContents(zos, contents);
            } else {
                // ファィルのzip化
                addFile(zos, contents);
            }
        }
    }
    /**
     * ディレクトリ中のパス名の一覧を返します。
     * @param dir ディレクトリ
     * @return パス名
     */
    private List pathNames(File dir) {
        String[] fileNames = dir.list();
        List list = new ArrayList();
        // list() returns null when dir is not a readable directory. The empty list then leaves a
        // lone directory entry.
        if (fileNames == null) return list;
        for (int i = 0; i < fileNames.length; i++) {
            File file = new File(dir, fileNames[i]);
            list.add(file.getPath());
        }
        return list;
    }
    /**
     * ファイルの中身を出力ストリームに格納します。
     * @param zos 出力ストリーム
     * @param file ファイル
     * @throws IOException 入出力エラー
     */
    private void addFile(ZipOutputStream zos, File file)
            throws IOException {
        long number = file.length();
        // Progress is counted in 1000-byte units and truncated. A 2500-byte file gives max 2, and
        // a file under 1000 bytes gives max 0.
        int max = (int)(number / 1000);
        String fileName = file.getName();
        if (_progress != null) {
            _progress.setMinimum(0);
            _progress.setMaximum(max);
        }
        BufferedInputStream bis = null;
        try {
            // The file is opened before putNextEntry, so an unreadable file throws before any
            // entry starts, and closeEntry then has nothing to close.
            bis = new BufferedInputStream(new FileInputStream(file));
            ZipEntry target = new ZipEntry(file.getPath());
            zos.putNextEntry(target);
            byte[] buf = new byte[1024];
            int count = 0;
            int loadByte = 0;
            while ((count = bis.read(buf, 0, buf.length)) != -1) {
                zos.write(buf, 0, count);
                loadByte += count;
                if (_progress != null) {
                    int loadKB = loadByte / 1000;
                    _progress.setValue(loadKB);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(fileName);
                    buffer.append(" ");
                    buffer.append(loadKB);
                    buffer.append("/");
                    buffer.append(max);
                    buffer.append(" KB");
                    _progress.setString(buffer.toString());
                }
            }
        } finally {
            try { if (bis != null) bis.close(); } catch (IOException e) {}
            try { zos.closeEntry(); } catch (IOException e) {}
        }
    }
    /**
     * 展開したファイル一覧を返します。
     * @return ファイル一覧
     */
    public List getFiles() {
        return _files;
    }

    // ZIPファイル展開処理 ///////////////////////

    /**
     * Zip圧縮されたファイルを展開します。
     * @throws IOException
     */
    public void extract() throws IOException {
        File parent = new File(getPath(), getContentsName());
        // The archive is read from inside the output directory: for _path "/data" and
        // _contentsName "reports" it reads /data/reports/reports.zip.
        EzFile target = new EzFile(parent, getContentsName() + ".zip");
        extract(target);
    }
    /**
     * Zip圧縮されたファイルを展開します。
     * @param target ターゲットZipファイル
     * @throws IOException 入出力エラー
     */
    public void extract(EzFile target) throws IOException {
        _zipFile = target;
        debug("圧縮ファイルの展開 [開始]");
        File path = new File(_path, _contentsName);
        debug("ファイル場所 : " + path.getPath());
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(target);
            // Zipファイル内全てレコードのエントリ取得
            Enumeration enumeration = zipFile.entries();
            // 展開ディレクトリ作成
            if (! path.exists()) {
                // mkdir creates one level only, so _path must already exist.
                path.mkdir();
                debug("展開用ディレクトリ作成 [OK]");
            }
            String parent = "";
            for (int i = 0; enumeration.hasMoreElements(); i++) {
                ZipEntry entry = (ZipEntry)enumeration.nextElement();
                // Only the first entry sets the prefix, and that entry is the directory compress
                // wrote first. For a first entry "/data/reports" the prefix is "/data" and
                // _rootDirName is "reports".
                if (i == 0) {
                    String name = entry.getName();
                    // When EzProperty.FS is "/", backslashes in entry names become "/" before File
                    // splits them into parent and name.
                    if (EzProperty.FS.equals("/")) {
                        name = EzCharacter.substitute(name, "\\", "/");
                    }
                    File file = new File(name);
                    parent = file.getParent();
                    if (EzProperty.FS.equals("/")) {
                        parent = EzCharacter.substitute(parent, "\\", "/");
                    }
                    // Zip圧縮時ディレクトリ名が展開時ファイル群のルートディレクトリ名になるのでそれを保持
                    _rootDirName = file.getName();
                    debug("エントリ名     : " + file);
                    debug("プレフィックス : " + parent);
                }
                makeFile(zipFile, entry, parent);
            }
        } finally {
            if (zipFile != null) {
                debug("ZIPファイル名 : " + zipFile.getName());
            }
            debug("圧縮ファイルの展開 [終了]");
            // ZIPファイルクローズ
            try { if (zipFile != null) zipFile.close(); } catch (IOException e) {}
        }
    }
    /**
     * エントリーの情報から実際のファイルを生成します。
     * @param entry エントリー情報
     * @param prefix ディレクトリパス
     * @throws IOException 入出力エラー
     */
    private void makeFile(ZipFile zipFile, ZipEntry entry, String prefix) throws IOException {
        // プレフィクスの削除(エントリ名)
        String entryName = entry.getName();
        if (EzProperty.FS.equals("/")) {
            entryName = EzCharacter.substitute(entryName, "\\", "/");
        }
        // The first entry's parent path is removed from the start of the name, so output lands
        // under _path/_contentsName.
        String dir = prefix == null || ! entryName.startsWith(prefix) ? entryName : entryName.substring(prefix.length());
        File parent = new File(getPath(), getContentsName());
        EzFile outputFile = new EzFile(parent, dir);
        // Checked before anything is written. Canonical paths resolve ".." and symbolic links, so
        // an entry name such as "../x" that ends outside the output directory stops the whole
        // extraction.
        if (! isInside(parent, outputFile)) {
            throw new IOException("展開先ディレクトリ外のエントリ : " + entry.getName());
        }
        debug("出力ファイル   : " + outputFile);
        // ディレクトリか否かの判断: a name ending in "/", or, for an archive written without that
        // mark, an entry with no data whose name isDirectory accepts
        if (entry.isDirectory() || entry.getSize() == 0 && isDirectory(outputFile)) {
            // ★複数の階層のディレクトリを作成するためmkdir()ではダメ！！
            outputFile.mkdirs();
            return;
        }
        // ファイル一覧に追加
        _files.add(outputFile);
        // 出力ファイルの内容を取得
        InputStream stream = zipFile.getInputStream(entry);
        // ファイルの作成
        EzFile.outputFile(stream, outputFile);
    }
    /**
     * ファイルが指定ディレクトリ配下にあるかを判断します。
     * @param base ディレクトリ
     * @param file ファイル
     * @return 配下にある時
     * @throws IOException 入出力エラー
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) return true;
        // The trailing separator keeps a sibling such as "/out/data2" from counting as inside
        // "/out/data".
        if (! basePath.endsWith(File.separator)) basePath += File.separator;
        return filePath.startsWith(basePath);
    }
    /**
     * ラベルがファイルかディレクトリを判別します。<br>
     * new File(parent,name)でラベルファイルを使う時に、nameの中身がファイル名かディレクトリ名のを区別するため
     * 判別するのに利用します。
     * @param file ファイルまたはディレクトリ
     * @return ディレクトリの時
     */
    protected boolean isDirectory(File file) {
        return isDirectory(file.getName());
    }
    /**
     * 文字列からファイルかディレクトリかを判別します。<br>
     * 文字列はファイル名またはディレクトリ名でそこに"."が無ければディレクトリ
     * と判断します。
     * @param value 文字列
     * @return ディレクトリの時
     */
    protected boolean isDirectory(String value) {
        // Any name without '.' counts as a directory. A file named "README" is created as a
        // directory, and a directory named "v1.2" is written as a file.
        if (value.indexOf('.') == -1) {
            return true;
        }
        return false;
    }
    /**
     * 圧縮ファイルを一緒に削除します。
     * @return 削除処理結果
     */
    public boolean delete() {
        if (! _zipFile.delete()) {
            debug(_zipFile.toString() + "ファイルの削除 [NG]");
            return false;
        }
        debug("圧縮ファイルの削除 [OK]");
        return true;
    }
    /**
     * 圧縮対象ファイルの親ディレクトリを返します。
     * @return パス
     */
    public String getPath() {
        return _path;
    }
    /**
     * 圧縮対象のディレクトリ名を返します。
     * @return コンテンツ名
     */
    public String getContentsName() {
        return _contentsName;
    }
    /**
     * Zipファイル名を返します。
     * @return Zipファイル名
     */
    public String getName() {
        return _zipFile.getName();
    }
    /**
     * Zipファイルのフルパスを返します。
     * @return ZIPファイルのフルパス
     */
    public String getFilePath() {
        return _zipFile.getPath();
    }
    /**
     * ZIPファイルを返します。
     * @return ZIPファイル
     */
    public EzFile getZipFile() {
        return _zipFile;
    }
    /**
     * Zipファイルを展開した時に最初に生成されるファイル群のルートディレクトリを返します。<br>
     * Zipファイル名と展開ファイル名ルートディレクトリは同じとは限らないので、展開後は必ず
     * ここで取得したパスを利用する必要があります。
     * @return 含まれる最初のディレクトリ名
     */
    public String getRootDirName() {
        // Null until extract has read a first entry.
        return _rootDirName;
    }
    /**
     * デバッグ情報を標準出力します。
     * @param obj オブジェクト
     */
    public void debug(Object obj) {
        System.out.println(obj);
    }
}
