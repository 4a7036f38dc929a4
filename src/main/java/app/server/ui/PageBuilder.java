package app.server.ui;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.model.FileDetails;
import app.model.FileItem;
import app.model.FolderContents;
import app.model.NamePair;
import app.resource.ResourceLoader;
import d.a.a.a.a.i.format.HttpDates;
import d.a.a.a.a.i.http.MimeTypes;
import app.net.signal.SignalHolder;
import d.a.a.a.a.i.storage.StorageStats;
import app.net.traffic.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * Used for html page composition.
 */
public class PageBuilder {

    /**
     * Merges two given lists.
     * @param l1 List of FileItem records.
     * @param l2 List of FileItem records.
     * @return List of merged FileItem records.
     */
    private static ArrayList mergeLists(ArrayList l1, ArrayList l2) {
        // Appends l2 into l1 in place and returns l1 itself. A null l1 gets a fresh list and a
        // null l2 adds nothing, so the result is never null.
        if(l1 == null) {
            l1 = new ArrayList<FileItem>();
        }

        if(l2 != null) {
            for(Object o : l2) {
                l1.add(o);
            }
        }

        return l1;
    }


    /**
     * Formats the given number to KB adding a KB sfx.
     * @param num Some number, representing a filesize.
     * @return Number of KB for the given number.
     */
    private static String formatSize(long num) {
        // Integer division truncates: 1500 bytes gives "1 KB", and anything under 1024 gives "0
        // KB".
        return ((num / 1024) + " KB");
    }


    /**
     * Calculates a width value corresponding to 200 px for the given percentage.
     * @param percentage Integer from 0 - 100.
     * @return Width in pixels.
     */
    private static int percentWidth(int percentage) {
        // Multiplies before dividing to keep precision, mapping 0-100 onto 0-200; for example, 33
        // gives 66. Values outside 0-100 are not clamped.
        return percentage * 200 / 100;
    }


    /**
     * Escapes a value for use inside a javascript string literal.
     * @param s Value to escape.
     * @return Escaped value.
     */
    private static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for(char c : s.toCharArray()) {
            if(c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Retrieves every level for the given
     * folder path (/ root folder)
     * @param currpath String representing a folder path.
     * @return ArrayList with folder names and paths.
     */
    private static ArrayList splitPath(String currpath) {
        // Expects an absolute path. For "/a/b" the result is ("/","/"), ("a","/a"), ("b","/a/b"):
        // each pair is a display name and the path up to that level.
        ArrayList result = new ArrayList();

        // just add the forward slash, to represent the root folder.
        if(currpath.equals("/")) {
            result.add(new NamePair("/", "/"));
        } else {
            // add the forward slash, for root folder.
            result.add(new NamePair("/", "/"));
            // split the path by the forward slash.
            String[] splitted = currpath.split("/");
            if(splitted != null && splitted.length > 0) {
                String pathnm = "";
                // Starts at 1 because the leading slash leaves splitted[0] empty. A trailing slash
                // adds no entry, since split drops trailing empty strings.
                for(int i = 1; i<splitted.length; i++) {
                    pathnm += ("/" + splitted[i]);
                    result.add(new NamePair(splitted[i], pathnm));
                }
            }
        }

        return result;
    }


    /**
     * Links and display infos for FileItem's.
     * @param fi FileItem instance.
     * @return Html for the given FileItem.
     * @throws UnsupportedEncodingException
     */
    private static String linkFor(FileItem fi) throws UnsupportedEncodingException {
        // folders link to the browse page.
        if(fi.isDirectory()) {
            // The path is URL-encoded for the query string and the name is HTML-encoded for the
            // link text.
            return "<a href=\"/browse?path=" + URLEncoder.encode(fi.getPath(), "UTF-8") + "\" class=\"folderlink\">" + TextUtils.htmlEncode(fi.getName()) + "</a>";
        }
        // does the file have a known mime type?
        if(MimeTypes.getMimeType(fi.getName()) != null) { return "<a href=\"/viewfile?path=" + URLEncoder.encode(fi.getPath(), "UTF-8") + "\" class=\"folderlink\" target=\"_blank\">" + TextUtils.htmlEncode(fi.getName()) + "</a>"; }
        // just add the file name.
        return TextUtils.htmlEncode(fi.getName());
    }


    /**
     * Builds one header row plus one row per item. The toggleN, fnameN and ftypeN ids share the
     * running idx, so page scripts can pair a checkbox with its name and type. A null or empty
     * list yields a single NO FILES row and no header.
     */
    private static String buildFileRows(ArrayList items, int smethod, int sorder, String currpath, String currthumbs) throws UnsupportedEncodingException {
        StringBuilder sbresult = new StringBuilder();

        // sort image representation.
        String sortimg = (sorder == -1) ?
                "&nbsp;&nbsp;<img id=\"sortimg\" src=\"/imgs?img=sortd.gif\" alt=\"\" />" :
                "&nbsp;&nbsp;<img id=\"sortimg\" src=\"/imgs?img=sorta.gif\" alt=\"\" />";

        int idx = 0;
        if(items != null && items.size() > 0) {
            // A header passes "d" only when it is the active column sorted ascending, so clicking
            // flips the order. Otherwise it asks for ascending.
            sbresult.append("<tr>")
                            // toggle select all.
                    .append("<td title=\"Toggle all\" class=\"header fileselect hborderr\"><input id=\"toggle\" type=\"checkbox\" onclick=\"toggle()\" /></td>")
                            // filename header.
                    .append("<td id=\"sortname\" title=\"Sort by name\" class=\"header sort filename hborderl hborderr\" onclick=\"sortTable('n','").append((smethod == 1) && (sorder == 1) ? "d" : "a").append("');\">&nbsp;Name").append((smethod == 1) ? sortimg : "").append("</td>")
                            // filesize header.
                    .append("<td id=\"sortsize\" title=\"Sort by size\" class=\"header sort filesize hborderl hborderr\" onclick=\"sortTable('s','").append((smethod == 2) && (sorder == 1) ? "d" : "a").append("');\">&nbsp;Size").append((smethod == 2) ? sortimg : "").append("</td>")
                            // file date header.
                    .append("<td id=\"sortdate\" title=\"Sort by modified date\" class=\"header sort filedate hborderl\" onclick=\"sortTable('d','").append((smethod == 3) && (sorder == 1) ? "d" : "a").append("');\">&nbsp;Date modified").append((smethod == 3) ? sortimg : "").append("</td>")
                    .append("</tr>");

            Iterator it = items.iterator();

            FileItem item;
            // Thumbnails are shown only when the value is exactly "y".
            boolean showthmbs = (currthumbs != null) && (currthumbs.length() > 0) && currthumbs.equals("y");

            while(it.hasNext()) {

                item = (FileItem)it.next();

                // Odd rows get the backg class for alternate shading.
                sbresult.append("<tr")
                        .append((idx % 2 == 0) ? "" : " class=\"backg\" ")
                        .append(">");

                // selection checkbox for the row.
                sbresult.append("<td><input id=\"toggle").append(idx).append("\" type=\"checkbox\" /></td>");

                if(showthmbs) {
                    // show thumb for pictures, folders and files.
                    StringBuilder sbthumb = new StringBuilder();
                    String pc = "";
                    if((item.getName() != null) && (item.getName().length() > 0) && (item.getName().lastIndexOf(".") >= 0)) {
                        pc = item.getName().substring(item.getName().lastIndexOf(".") + 1).toLowerCase();
                    }
                    // Only these extensions, compared case-insensitively, get a real thumbnail. A
                    // name without a dot gets an empty extension and the generic file icon.
                    if((pc.length() > 0) && (pc.equals("jpg") || pc.equals("jpeg") || pc.equals("gif") || pc.equals("bmp") || pc.equals("png"))) {
                        sbthumb.append("<div><img class=\"imgthmb\" src=\"/imgs?img=");
                        // Root is special-cased, so the image path becomes "/x.jpg" rather than
                        // "//x.jpg".
                        sbthumb.append(URLEncoder.encode(((!currpath.equals("/")) ? currpath : "") + "/" + item.getName(), "UTF-8"))
                                .append("&thumb=y\" alt=\"\" /></div>");
                    } else {
                        sbthumb.append("<div><img class=\"imgthmb\" src=\"/imgs?img=file.gif\" alt=\"\" /></div>");
                    }

                    StringBuilder sbthumbimg;
                    // Folders always show the folder icon, replacing whatever thumbnail was built
                    // above.
                    if(item.isDirectory())
                        sbthumbimg = new StringBuilder("<div><img class=\"imgthmb\" src=\"/imgs?img=folder.gif\" alt=\"\" /></div>");
                    else
                        sbthumbimg = new StringBuilder(sbthumb.toString());

                    sbresult.append("<td>")
                            .append(sbthumbimg.toString())
                                    // file name.
                            .append("<div class=\"twelve\">")
                            .append(linkFor(item))
                            .append("</div>")
                            // file name.
                            .append("<input id=\"fname").append(idx).append("\" type=\"hidden\" value=\"").append(URLEncoder.encode(item.getName(), "UTF-8")).append("\" />")
                                    // file type (d = folder, f = file).
                            .append("<input id=\"ftype").append(idx).append("\" type=\"hidden\" value=\"").append((item.isDirectory()) ? "d" : "f").append("\" /></td>");
                } else {
                    // small icons for folders and files.
                    sbresult.append("<td>")
                            .append((item.isDirectory()) ? "<img src=\"/imgs?img=smallfolder.gif\" alt=\"\" />&nbsp;" : "<img src=\"/imgs?img=smallfile.gif\" alt=\"\" />&nbsp;")
                                    // file name.
                            .append(linkFor(item))
                                    // file name.
                            .append("<input id=\"fname").append(idx).append("\" type=\"hidden\" value=\"").append(URLEncoder.encode(item.getName(), "UTF-8")).append("\" />")
                                    // file type (d = folder, f = file).
                            .append("<input id=\"ftype").append(idx).append("\" type=\"hidden\" value=\"").append((item.isDirectory()) ? "d" : "f").append("\" /></td>");
                }

                // Folders leave the size cell blank.
                sbresult.append("<td>").append((!item.isDirectory()) ? formatSize(item.getSize()) : "&nbsp;").append("</td>")
                        .append("<td>").append(HttpDates.formatDisplayDate(new Date(item.getLastModified()))).append("</td>")
                        .append("</tr>");

                idx++;
            }
        } else {
            sbresult.append("<tr><td> NO FILES!!</td></tr>");
        }

        return sbresult.toString();
    }


    /**
     * Generates the main page.
     * @param contents Object FolderContents with the folder contents, to show on page.
     * @param currpath Current folder path.
     * @param smethod Current sort method.
     * @param sorder Current sort order.
     * @param currthumbs Current thumb display.
     * @param ctx Reference to context.
     * @param search The current search value.
     * @return String with html of the main page.
     */
    public static String renderPage(FolderContents contents, String currpath, int smethod, int sorder, String currthumbs, Context ctx, String search) {
        try {
            // Every ##name## placeholder in this template is replaced below. Any exception during
            // rendering makes the method return null, so callers must handle null.
            String resdata = ResourceLoader.getResource("R", ctx);

            // get sdcard info.
            FileDetails storage = StorageStats.getStorageInfo();
            String ocsdcard = storage.getExternalUsed();
            String totsdcard = storage.getExternalTotal();
            // The percentage text is the free share, while the bar uses the used percentage
            // itself: 30 % used gives "70" and a 60 px bar. The internal figures below follow
            // the same rule.
            String percsdcard = "" + (100 - storage.getExternalUsedPercent());
            String widsdcard = "" + percentWidth(storage.getExternalUsedPercent());

            // get internal info.
            String ocinternal = storage.getInternalUsed();
            String totinternal = storage.getInternalTotal();
            String percinternal = "" + (100 - storage.getInternalUsedPercent());
            String widinternal = "" + percentWidth(storage.getInternalUsedPercent());

            int sysbatt = SignalHolder.getBatteryLevel();
            String percbattery = "" + sysbatt;
            String widbattery = "" + percentWidth(sysbatt);

            // Levels 0 and 4 both read Very good; any other value keeps the default label.
            int networkst = NetworkInfo.getSignalLevel();
            String signallevel = "Very good";
            switch(networkst) {
                case 0:
                    signallevel = "Very good";
                    break;
                case 1:
                    signallevel = "Weak";
                    break;
                case 2:
                    signallevel = "Medium";
                    break;
                case 3:
                    signallevel = "Good";
                    break;
                case 4:
                    signallevel = "Very good";
                    break;
            }

            // 50 px per level, so level 3 gives 150. Levels outside 0-4 are not clamped.
            String widsignal = "" + (networkst * 50);

            String encpath = URLEncoder.encode(currpath, "UTF-8");
            // This copy of the path goes into script unencoded, so it is JavaScript-escaped rather
            // than URL-encoded.
            String decpath = escapeJs(currpath);

            String sort_order = "";
            // set the sort order style.
            if(sorder == 1) {
                sort_order = "a";
            } else if(sorder == -1) {
                sort_order = "d";
            }

            // sort method.
            String sort_method = "";
            // Name sort (1) and any unrecognised method both give an empty token, as does any
            // order other than 1 or -1.
            switch (smethod) {
                case 1:
                    sort_method = "";
                    break;
                case 2:
                    sort_method = "s";
                    break;
                case 3:
                    sort_method = "d";
                    break;
            }

            // show thumbs?
            String showthmbs = "";
            if((currthumbs != null) && (currthumbs.length() > 0) && currthumbs.equals("y")) {
                showthmbs = "y";
            }

            // sort the folder contents depending on the sort method
            // and pass the result to the row builder.
            ArrayList newitems = sortedEntries(contents, smethod, sorder);

            // newitems is reused below to list search paths, so it must stay the sorted, merged
            // list.
            String filetable = buildFileRows(newitems, smethod, sorder, currpath, currthumbs);

            String htmlpath = buildNavigationHtml(splitPath(currpath));

            // prembtnstyle is always blank, and the search button always opens the premium popup.
            resdata = resdata.replace("##ocsdcard##", ocsdcard)
                    .replace("##totsdcard##", totsdcard)
                    .replace("##percsdcard##", percsdcard)
                    .replace("##widsdcard##", widsdcard)
                    .replace("##ocinternal##", ocinternal)
                    .replace("##totinternal##", totinternal)
                    .replace("##percinternal##", percinternal)
                    .replace("##widinternal##", widinternal)
                    .replace("##percbattery##", percbattery)
                    .replace("##widbattery##", widbattery)
                    .replace("##signal##", signallevel)
                    .replace("##widsignal##", widsignal)
                    .replace("##currpath##", encpath)
                    .replace("##currpathnotenc##", decpath)
                    .replace("##currsorder##", sort_order)
                    .replace("##currsmethod##", sort_method)
                    .replace("##currthumbs##", showthmbs)
                    .replace("##filelist##", filetable)
                    .replace("##navigation##", htmlpath)
                            // premium element, to hide and show.
                    .replace("##prembtnstyle##", "")
                    .replace("##searchbtnclick##", "showPremiumPopup()");

            // These are the defaults for a plain folder view: clear button hidden, empty search
            // field and fromSearch false.
            String clearstyle = "display: none";
            String searchval = "";
            // search html.
            String searchfrom = "var fromSearch = false;";

            // do we come from search?
            if((search != null) && (search.length() > 0)) {

                // fill in the search field with
                // the current search value.
                searchval = TextUtils.htmlEncode(search);

                clearstyle = "";

                // from search.
                searchfrom = "var fromSearch = true; hideControlsFromSearch(); var absPaths = new Array();";

                String pref = "";
                // The external storage prefix is stripped only while that media is mounted.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    pref = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                // The trailing slash is dropped so stripped paths keep their leading slash; for
                // example, "/sdcard/x" becomes "/x".
                if(pref.endsWith("/")) {
                    pref = pref.substring(0, pref.length() - 1);
                }

                FileItem fi = null;
                Iterator it = newitems.iterator();
                while(it.hasNext()) {
                    fi = (FileItem)it.next();
                    // the local path.
                    String lpath = fi.getPath();
                    // remove external storage path.
                    if(pref.length() > 0) {
                        lpath = lpath.replaceFirst(pref, "");
                    }
                    // Each path goes into a single-quoted script literal, hence escapeJs.
                    searchfrom += ("absPaths[absPaths.length] = '" + escapeJs(lpath) + "';");
                }
            }

            // This second pass runs on the template already filled by the replacements above.
            resdata = resdata.replace("##searchvalue##", searchval)
                    .replace("##clearsearchstyle##", clearstyle)
                    .replace("##fromsearchjs##", searchfrom);

            return resdata;

        } catch(Exception e) {
            return null;
        }
    }


    /**
     * Every level but the last becomes a browse link followed by an arrow. The last, the current
     * folder, is plain text, so a root-only list yields a single span.
     */
    private static String buildNavigationHtml(ArrayList pathlist) throws UnsupportedEncodingException {
        int listsz = pathlist.size();
        int lastpos = listsz - 1;
        String elmclass = "";
        String htmlpath = "";

        for(int i = 0; i<listsz; i++) {
            elmclass = "thirteen bold";
            // first element style.
            if(i == 0) {
                // Only the root entry gets the first class.
                elmclass += " first";
            }

            // is it the last item or not?
            elmclass += (i == lastpos) ? " itempathcurrent" : " itempath";

            // build the link for the current item,
            // or just show the text if it's the current level.
            if(i < lastpos) {
                htmlpath += ("<a class=\"" + elmclass + "\" href=\"/browse?path=" + URLEncoder.encode(((NamePair)pathlist.get(i)).getSecond(), "UTF-8") + "\">" + TextUtils.htmlEncode(((NamePair)pathlist.get(i)).getFirst()) + "</a>");
                // add the arrow.
                htmlpath += "<img class=\"itempatharrow\" src=\"/imgs?img=arrow.gif\" alt=\"arrow\" />";
            } else {
                htmlpath += ("<span class=\"" + elmclass + "\">" + TextUtils.htmlEncode(((NamePair)pathlist.get(i)).getFirst()) + "</span>");
            }
        }

        return htmlpath;
    }


    /**
     * Takes care of the sort method and order.
     * @param newitems Folder contents to prepare for sorting.
     * @param smethod Sort method.
     * @param sorder Sort mode.
     */
    private static void applySort(FolderContents newitems, int smethod, int sorder) {
        // Mode and order are stored on each item because the Collections.sort calls in
        // sortedEntries rely on the items' own ordering. This must run before sorting.
        if(newitems.getFolders() != null) {
            Iterator it = newitems.getFolders().iterator();
            FileItem fi;
            while(it.hasNext()) {
                fi = (FileItem)it.next();
                // size sort mode = name sort mode.
                if(smethod == 2) {
                    fi.setSortMode(1);
                } else {
                    fi.setSortMode(smethod);
                }
                fi.setSortOrder(sorder);
            }
        }

        // files.
        if(newitems.getFiles() != null) {
            Iterator it = newitems.getFiles().iterator();
            FileItem fi = null;
            while(it.hasNext()) {
                fi = (FileItem)it.next();
                fi.setSortMode(smethod);
                fi.setSortOrder(sorder);
            }
        }
    }


    /**
     * Orders the folder entries.
     * @param newitems Folder contents to sort.
     * @param smethod Sort method.
     * @param sorder Sort mode.
     * @return Sorted list of folders and files.
     */
    private static ArrayList sortedEntries(FolderContents newitems, int smethod, int sorder) {
        applySort(newitems, smethod, sorder);

        // folders.
        if(newitems.getFolders() != null) {
            Collections.sort(newitems.getFolders());
        }

        // files.
        if(newitems.getFiles() != null) {
            Collections.sort(newitems.getFiles());
        }

        ArrayList x, y;

        // Ascending lists folders before files; any other order lists files first.
        if(sorder == 1) {
            x = newitems.getFolders();
            y = newitems.getFiles();
        } else {
            x = newitems.getFiles();
            y = newitems.getFolders();
        }

        // The result is the first list itself, extended in place with the second. It is never
        // null, even when both lists are.
        return mergeLists(x, y);
    }
}
