/*
 * Holds the notification white list of package names in one shared instance, backed by an XML file
 * in app-private storage. Reads go load → reload → loadXml: the file is seeded from the asset
 * whitelist_config.xml when absent, parseWhiteList collects the app attribute of each white
 * element, and reload drops packages that AppDataManager no longer lists. commit rebuilds the file
 * from the asset plus one element per cached package. getWhiteList and reload hand out the cached
 * list object itself, which is what commit writes.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.prinevia.cleanexpert.common.logic.AppDataManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NotificationWhiteListManager {

    private static final String TAG = "NotificationWhiteList";

    /**
     * 预设添加白名单的包名列表。
     */
    private static final String []PRESET_PACKAGES = new String[] {
            "com.whatsapp",
            "com.instagram.android",
            "com.facebook.katana",
            "com.twitter.android",
            "com.tencent.mm",
            "jp.naver.line.android",
            "com.google.android.gm",
            };

    /**
     * Resolved in the app's private files directory by openFileInput, openFileOutput and
     * deleteFile alike.
     */
    private static final String WHITE_LIST_FILE = "notificationwhitelist.xml";
    /**
     * 保存白名单列表。
     */
    private ArrayList whiteList = null;

    /**
     * Installed subset of the preset packages, computed once by getPresetInstalled and then reused
     * even if apps are later installed or removed.
     */
    private ArrayList presetInstalled = null;


    /**
     * Created lazily; the synchronized getter makes concurrent first calls produce just one
     * instance.
     */
    private static NotificationWhiteListManager instance = null;


    private NotificationWhiteListManager() {


    }

    public static synchronized NotificationWhiteListManager getInstance() {
        if (instance == null) {
            instance = new NotificationWhiteListManager();
        }
        return instance;
    }


    /**
     * Returns the distinct app attributes of all white elements under the root. Duplicates
     * collapse through the HashSet, so order follows set iteration rather than file order: entries
     * a, b, a yield a and b. On a parse or read failure the stack trace is printed and the list
     * comes back empty, because addAll only runs after the loop.
     */
    private ArrayList parseWhiteList(InputStream is) {
        ArrayList list = new ArrayList();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document dom;
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            dom = db.parse(is);
            Element root = dom.getDocumentElement();
            NodeList items = root.getElementsByTagName("white");

            Set set = new HashSet();
            for (int i = 0; i < items.getLength(); i++) {
                Element element = (Element) items.item(i);
                set.add(element.getAttribute("app"));
            }
            list.addAll(set);
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (org.xml.sax.SAXException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the file only while nothing is cached. After that it returns the cached list object
     * itself, which is the list commit writes.
     */
    private ArrayList load(Context context) {
        Log.d(TAG, "load() Enter");
        // If loadXml yields no stream, reload returns the still-null field, so the next call tries
        // the file again.
        if (whiteList == null) {
            Log.d(TAG, "load() mWhiteList==null need reload");
            whiteList = reload(context);
        }
        Log.d(TAG, "load() Leave" + whiteList);
        return whiteList;
    }

    /**
     * 读取保存的白名单文件。
     */
    private InputStream loadXml(Context context) {
        // Ensures a file exists by seeding it from assets before opening; returns null when it
        // still cannot be opened, and the caller must close the returned stream.
        Log.d(TAG, "loadXml()");

        if (!hasWhiteListFile(context)) {
            copyDefaultXml(context);
        }
        InputStream is = null;
        try {
            is = context.openFileInput(WHITE_LIST_FILE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "loadXml(), not found notificationwhitelist.xml");
        }
        return is;
    }

    /**
     * Detects the file by trying to open it: a FileNotFoundException leaves the result false, and
     * a successful open yields true even if the following close fails, since result is set first.
     */
    private boolean hasWhiteListFile(Context context) {
        FileInputStream fis = null;
        boolean result = false;
        try {
            fis = context.openFileInput(WHITE_LIST_FILE);
            if (fis != null) {
                result = true;
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 重置保存的白名单列表文件，从assets中复制默认的清单到内部文件。
     */
    private void resetWhiteListFile(Context context) {

        // Deleting first matters because copyDefaultXml writes nothing when the file can already
        // be opened; without it the old content would stay.
        if (hasWhiteListFile(context)) {
            context.deleteFile(WHITE_LIST_FILE);
        }
        copyDefaultXml(context);
    }

    /**
     * @see #load(Context)
     * @return the white list
     */
    public ArrayList getWhiteList(Context context) {
        Log.d(TAG, "getWhiteList() ");
        return load(context);
    }

    /**
     * 重新载入白名单列表。
     */
    public ArrayList reload(Context context) {
        // Always rereads the file and replaces the cache with a freshly parsed list; if the file
        // cannot be opened, the previous cache is kept and returned.
        Log.d(TAG, "reload() Enter");
        InputStream is = loadXml(context);
        if (is != null) {
            whiteList = parseWhiteList(is);

            // 删除已经被卸载了的内容。
            List installList = AppDataManager.getInstance().getAllPackages();
            // Removed after the loop because removing inside the for-each would throw
            // ConcurrentModificationException. Pruned packages leave memory only; the file keeps
            // them until the next commit.
            List removeList = new ArrayList();
            // Filters against AppDataManager's full package list; e.g. a cache of [a, b] with only
            // a present leaves [a].
            for (String pkg : (ArrayList<String>) whiteList) {
                if (!installList.contains(pkg)) {
                    removeList.add(pkg);
                }
            }
            whiteList.removeAll(removeList);

            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "reload() Leave" + whiteList);
        return whiteList;
    }

    /**
     * 获取预设应用中已安装的列表。
     */
    public List getPresetInstalled() {
        // Keeps preset order, adding each preset package found in getInstalledPackages, while
        // reload filters against getAllPackages instead.
        if (presetInstalled == null) {
            presetInstalled = new ArrayList();
            List list = AppDataManager.getInstance().getInstalledPackages();
            for (int i = 0; i < PRESET_PACKAGES.length; i++) {
                if (list.contains(PRESET_PACKAGES[i])) {
                    presetInstalled.add(PRESET_PACKAGES[i]);
                }
            }
        }
        return presetInstalled;
    }

    /**
     * Rebuilds the file: resetWhiteListFile deletes it and recopies the asset, the copy is parsed,
     * one white element per cached package is appended under its root, and the tree is written
     * back over the same file. E.g. an asset holding x and a cache of [x, y] produce x, x, y in
     * the file, which parseWhiteList reads back as x and y. A null context does nothing, and
     * failures are only logged, so callers get no signal when nothing was written.
     */
    public void commit(Context context) {
        Log.d(TAG, "commit() list=" + whiteList);
        if (context != null) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            resetWhiteListFile(context);
            InputStream is = null;
            try {
                is = context.openFileInput(WHITE_LIST_FILE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (is != null) {

                try {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc;
                    doc = db.parse(is);

                    Element root = doc.getDocumentElement();

                    // Iterates the manager's own cache, not a caller's list, so edits reach the
                    // file only through that object.
                    for (String pkg : (ArrayList<String>) whiteList) {
                        Element element = doc.createElement("white");
                        element.setAttribute("app", pkg);
                        root.appendChild(element);
                    }

                    // Opening for output with MODE_PRIVATE truncates the file; the input is no
                    // longer needed because doc already holds the whole parsed tree.
                    FileOutputStream fos = context.openFileOutput(WHITE_LIST_FILE, Context.MODE_PRIVATE);

                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer transformer = null;
                    DOMSource source = new DOMSource(doc);
                    try {
                        transformer = tf.newTransformer();
                    } catch (TransformerConfigurationException e) {
                        e.printStackTrace();
                    }
                    transformer.setOutputProperty(OutputKeys.ENCODING,"utf-8");//让转换出来的XML支持中文
                    StreamResult result = new StreamResult(fos);

                    try {
                        transformer.transform(source,result);
                    } catch (TransformerException e) {
                        e.printStackTrace();
                    }
                    is.close();
                    fos.close();
                } catch (ParserConfigurationException pce) {
                    pce.printStackTrace();
                } catch (org.xml.sax.SAXException se) {
                    se.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the asset whitelist_config.xml byte for byte into the private file, but only when
     * that file cannot be opened, so an existing file is never overwritten. A missing asset or any
     * copy error is only logged.
     */
    public void copyDefaultXml(Context context) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open("whitelist_config.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (is != null) {
            InputStream ois = null;
            try {
                ois = context.openFileInput(WHITE_LIST_FILE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // ois is null only when openFileInput threw, meaning there is no file yet.
            if (ois == null) {
                try {
                    FileOutputStream fos = context.openFileOutput(WHITE_LIST_FILE, Context.MODE_PRIVATE);
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; only the
                    // len bytes actually read are written.
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    is.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
