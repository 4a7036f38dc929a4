/*
 * Renders one folder as a list of rows built in code, with a clickable breadcrumb bar above it.
 * initViews picks the folder from the static currentPath, or from the external storage root when
 * no folder was listed yet. When storage is mounted, it then calls buildPathBar and
 * populateFileList with that path. populateFileList stores the path back into currentPath, so a
 * later initViews reopens the same folder. Navigation, parent and hide/unhide clicks are handed to
 * listener objects, which receive the activity plus the paths they need.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.server.ui.DialogLayouts;
import d.a.a.a.a.i.format.HttpDates;
import d.a.a.a.a.i.storage.HiddenFiles;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.MenuBar;

public class FoldersActivity extends WfbAbstractActivity {

    /** To keep track of currently listed path */
    private static String currentPath;

    /**
     * Applied separately to the directory list and to the file list. The order inside each group
     * comes from this comparator, while directories always come before files.
     */
    private static Comparator fileComparator = new FileNameComparator();

    /**
     * Rebuilds files_container for path. Each child becomes a one-pixel separator plus a row with
     * an icon, name and modification date. A HIDE/UNHIDE button is added only when the listed
     * folder itself is not hidden. Records path in currentPath before anything else.
     */
    final void populateFileList(Context ctx, String path){

        currentPath = path; // keep track of listed path

        // When the listed folder is hidden, every child is treated as hidden without a per-file
        // lookup, and no per-row buttons are built.
        final boolean rootHidden = HiddenFiles.getInstance(this).isHidden(path);

        LinearLayout flContainer = (LinearLayout) findViewById(R.id.files_container);
        // Without this, each call would append a second listing under the previous one.
        flContainer.removeAllViews(); // clear previous values before list update

        File root = new File(path);

        List<File> filenames = new ArrayList<File>();
        List<File> dirnames = new ArrayList<File>();

        // listFiles returns null when path is not a readable directory. Both lists then stay empty
        // and the loop below adds no rows.
        if(root.listFiles()!=null){

            // split into directory and file names
            for (File f : root.listFiles()) {
                if (f.isDirectory()) {
                    dirnames.add(f);
                }
                else {
                    filenames.add(f);
                }
            }

            // Example: children b.txt, A, a.txt and Z, where A and Z are directories, end up as A
            // and Z in comparator order, followed by a.txt and b.txt in comparator order.
            Collections.sort(dirnames, fileComparator);
            Collections.sort(filenames, fileComparator);

            // append files after directories so directories show up first
            dirnames.addAll(filenames);
        }

        // Sequential view ids, unique within this rebuild, needed because the RelativeLayout rules
        // RIGHT_OF and LEFT_OF find siblings by id. Each row uses seven ids, nine with a button,
        // and ten when the HIDDEN label is added.
        int flIndex= 0;
        for(File f: dirnames){
            // set file separator according to Android
            String fpath = path.endsWith("/") ? path + f.getName() : path + "/" + f.getName();
            // The child's own full path is looked up in HiddenFiles only when the listed folder
            // isn't already hidden.
            final boolean hideFile = rootHidden? true : HiddenFiles.getInstance(this).isHidden(fpath);

            LinearLayout fileLineSeparator = new LinearLayout(ctx);
            fileLineSeparator.setId(flIndex++);
            // A height of 1 is in pixels, not dp, so the divider stays one pixel thick at any
            // density.
            LinearLayout.LayoutParams fileLineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 1); // width, height
            fileLineSeparator.setBackgroundColor(Color.parseColor("#CDCDCD"));
            fileLineSeparator.setOrientation(LinearLayout.VERTICAL);
            flContainer.addView(fileLineSeparator, fileLineParams);

            RelativeLayout fileItemContainer = new RelativeLayout(ctx);
            fileItemContainer.setId(flIndex++);
            RelativeLayout.LayoutParams fileItemContainerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Hidden entries get a different row background. The same flag later picks the button
            // label and decides whether the HIDDEN label appears.
            if(hideFile){
                fileItemContainer.setBackgroundColor(Color.parseColor("#E77285"));
            }
            else {
                fileItemContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            final int paddingDp = 8;
            // Converts dp to pixels by screen density and truncates, e.g. 8dp at density 2.0 gives
            // 16px. Every dimension below is sized the same way.
            int paddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp,
                    getResources().getDisplayMetrics());
            fileItemContainer.setPadding(0, paddingPixels, 0, paddingPixels);
            // Only directory rows get a navigation click listener; file rows stay unclickable.
            if(f.isDirectory()){
                fileItemContainer.setOnClickListener(new FoldersNavigateClickListener(this, ctx, fpath));
            }
            flContainer.addView(fileItemContainer, fileItemContainerParams);

            LinearLayout lineThumb = new LinearLayout(ctx);
            lineThumb.setId(flIndex++);

            final int thumbSizeDp = 20;
            int thumbSizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbSizeDp,
                    getResources().getDisplayMetrics());

            // A fixed 20dp icon column keeps names aligned whichever icon is shown. Right gravity
            // pushes the narrower file icon against the column's right edge.
            RelativeLayout.LayoutParams lineThumbParams = new RelativeLayout.LayoutParams(
                    thumbSizePixels, RelativeLayout.LayoutParams.WRAP_CONTENT);

            lineThumbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lineThumbParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            lineThumb.setGravity(Gravity.RIGHT);

            final int hspacerDp = 5;
            int hspacerPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hspacerDp,
                    getResources().getDisplayMetrics());
            lineThumbParams.rightMargin = hspacerPixels;

            lineThumb.setLayoutParams(lineThumbParams);

            ImageView fileThumb = new ImageView(ctx);
            fileThumb.setId(flIndex++);
            LinearLayout.LayoutParams fileThumbParams;
            // Folder and file icons use different sizes, 20x14dp versus 17x21dp, both inside the
            // same 20dp column.
            if(f.isDirectory()){
                final int iconSizeDp = 20;
                int iconSizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSizeDp,
                        getResources().getDisplayMetrics());

                final int iconHeightDp = 14;
                int iconHeightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconHeightDp,
                        getResources().getDisplayMetrics());

                fileThumbParams = new LinearLayout.LayoutParams(iconSizePixels, iconHeightPixels);
                fileThumb.setImageDrawable(getResources().getDrawable(R.raw.folder));
            }
            else {
                final int iconSizeDp = 17;
                int iconSizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSizeDp,
                        getResources().getDisplayMetrics());

                final int iconHeightDp = 21;
                int iconHeightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconHeightDp,
                        getResources().getDisplayMetrics());

                fileThumbParams = new LinearLayout.LayoutParams(iconSizePixels, iconHeightPixels);
                fileThumb.setImageDrawable(getResources().getDrawable(R.raw.file));
            }
            lineThumb.addView(fileThumb, fileThumbParams);
            fileItemContainer.addView(lineThumb);

            // file name and update time
            LinearLayout lineFile = new LinearLayout(ctx);
            lineFile.setId(flIndex++);
            lineFile.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams lineFileParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lineFileParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Relies on lineThumb having received an id above, because RIGHT_OF resolves its
            // anchor by id.
            lineFileParams.addRule(RelativeLayout.RIGHT_OF, lineThumb.getId());
            lineFile.setLayoutParams(lineFileParams);

            fileItemContainer.addView(lineFile);

            TextView textFileName = new TextView(ctx);
            textFileName.setId(flIndex++);
            LinearLayout.LayoutParams textFileNameParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textFileName.setText(f.getName());
            textFileName.setTextColor(Color.parseColor("#000000"));
            textFileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            lineFile.addView(textFileName, textFileNameParams);

            TextView textFileDate = new TextView(ctx);
            textFileDate.setId(flIndex++);
            LinearLayout.LayoutParams textFileDateParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // File.lastModified gives milliseconds since the epoch, or 0 when the time can't be
            // read, which formats as the epoch date.
            textFileDate.setText(HttpDates.formatDisplayDate(new Date(f.lastModified())));
            textFileDate.setTextColor(Color.parseColor("#888888"));
            textFileDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            lineFile.addView(textFileDate, textFileDateParams);

            // The hidden_by_parent_banner visibility is set inside the loop, once per row. For an
            // empty or unreadable folder the loop never runs, so the banner keeps whatever
            // visibility it had.
            TextView folderInfo = (TextView) findViewById(R.id.hidden_by_parent_banner);

            if(rootHidden != true){

                folderInfo.setVisibility(View.GONE);

                // file shared/hidden button
                LinearLayout lineShared = new LinearLayout(ctx);
                lineShared.setId(flIndex++);
                RelativeLayout.LayoutParams lineSharedParams;

                lineSharedParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pinned to the row's right edge so the optional HIDDEN label can be placed
                // LEFT_OF it.
                lineSharedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                lineSharedParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                lineShared.setBackgroundColor(Color.parseColor("#DDDDDD"));
                lineShared.setBaselineAligned(false);
                lineShared.setOrientation(LinearLayout.VERTICAL);
                final int elementSharedPaddingDp = 8;
                int elementSharedPaddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        elementSharedPaddingDp, getResources().getDisplayMetrics());
                lineShared.setPadding(elementSharedPaddingPixels, elementSharedPaddingPixels,
                        elementSharedPaddingPixels, elementSharedPaddingPixels);
                fileItemContainer.addView(lineShared, lineSharedParams);

                // The listener gets the entry's full path and the path of the folder being listed.
                lineShared.setOnClickListener(new FoldersPremiumDialogListener(
                        this, fpath, ctx, path));
                lineShared.setOnTouchListener(DialogLayouts.touchListener);

                TextView textShared = new TextView(ctx);
                textShared.setId(flIndex++);
                LinearLayout.LayoutParams textSharedParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textShared.setGravity(Gravity.CENTER_HORIZONTAL);
                // The label offers the opposite of the current state: visible entries show HIDE,
                // hidden ones show UNHIDE.
                final String buttonText = (hideFile==false)? "HIDE" : "UNHIDE";
                textShared.setText(buttonText);
                // The same label is also stored as the clickable view's tag, so it can be read
                // from the View alone.
                lineShared.setTag(buttonText);
                textShared.setTextColor(Color.parseColor("#000000"));
                textShared.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textShared.setTypeface(Typeface.DEFAULT_BOLD);
                lineShared.addView(textShared, textSharedParams);

                // Reached only for entries hidden on their own, because a hidden parent skips this
                // whole branch.
                if(hideFile==true){
                    TextView textPrivate = new TextView(ctx);
                    textPrivate.setId(flIndex++);
                    RelativeLayout.LayoutParams textPrivateParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textPrivateParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    final int hanspacerDp = 5;
                    int hanspacerPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hanspacerDp,
                            getResources().getDisplayMetrics());

                    textPrivateParams.rightMargin = hanspacerPixels;

                    // Sits just left of the button, which works because lineShared received an id
                    // above.
                    textPrivateParams.addRule(RelativeLayout.LEFT_OF, lineShared.getId());

                    textPrivate.setText("HIDDEN");
                    textPrivate.setTextColor(Color.parseColor("#000000"));
                    textPrivate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textPrivate.setTypeface(Typeface.DEFAULT_BOLD);
                    fileItemContainer.addView(textPrivate, textPrivateParams);
                }
            } // end if hidden = false
            else {
                // Hidden parent: rows get no buttons and the banner is shown instead.
                folderInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds path_container as a breadcrumb: the storage root's last folder name, then an arrow
     * and a name for each folder below it. Shows the parent navigator only below that root.
     * Example: with storage root /storage/emulated/0 and path /storage/emulated/0/DCIM/Camera, the
     * bar reads 0 > DCIM > Camera.
     */
    final void buildPathBar(Context ctx, String path) {

        // remove trailing "/" from path to avoid descendant problems when point to the caller
        String simplePath = path.endsWith("/") ? path.substring(0, path.length() - 1): path;

        // sd card folder name & path
        final String sdcardBasePath = path.replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        // The trailing slash is dropped before taking the last segment; otherwise lastIndexOf
        // would hit the final slash and the name would be empty.
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // to split sdcardpath in root folder and the remaining folders
        sdcardPath = (sdcardPath.endsWith("/")) ? sdcardPath.substring(
                0, sdcardPath.length() - 1) : sdcardPath;
        String sdcardFolderName = sdcardPath.substring(sdcardPath.lastIndexOf("/") + 1);

        LinearLayout flPath = (LinearLayout) findViewById(R.id.path_container);
        flPath.removeAllViews(); // clear previous values before list update

        TextView textFileName = new TextView(ctx);
        LinearLayout.LayoutParams textFileNameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textFileName.setText(sdcardFolderName);
        textFileName.setTextColor(Color.parseColor("#2A6DD0"));
        textFileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textFileName.setTypeface(Typeface.DEFAULT_BOLD);
        flPath.addView(textFileName, textFileNameParams);

        // Below the root, sdcardBasePath starts with a slash, so split yields an empty first
        // element. For example, /DCIM/Camera gives ["", "DCIM", "Camera"], and the length check
        // skips the empty part.
        String[] directories = sdcardBasePath.split("/");

        // Stays true unless some non-empty segment follows the root. At the root itself
        // sdcardBasePath is empty, split returns one empty string, and no arrow is added.
        boolean isRoot = true;

        if(directories!=null) {
            for (int i = 0; i < directories.length; i++) {
                if (directories[i].length() > 0) {
                    isRoot= false;
                    ImageView arrowDir = new ImageView(ctx);
                    final int arrowSpacerDp = 3;
                    int arrowSpacerPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            arrowSpacerDp, getResources().getDisplayMetrics());

                    final int arrowSizeDp = 7;
                    int arrowSizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            arrowSizeDp, getResources().getDisplayMetrics());

                    LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSizePixels, arrowSizePixels);
                    arrowParams.rightMargin = arrowSpacerPixels;
                    arrowParams.leftMargin = arrowSpacerPixels;

                    arrowParams.gravity = Gravity.CENTER_VERTICAL;

                    arrowDir.setImageDrawable(getResources().getDrawable(R.raw.arrow));
                    flPath.addView(arrowDir, arrowParams);

                    TextView dirName = new TextView(ctx);
                    LinearLayout.LayoutParams dirNameParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    dirName.setText(directories[i]);
                    dirName.setTextColor(Color.parseColor("#2A6DD0"));
                    dirName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    dirName.setTypeface(Typeface.DEFAULT_BOLD);
                    flPath.addView(dirName, dirNameParams);
                }
            }
        }
        LinearLayout parentCaller = (LinearLayout) findViewById(R.id.parent_navigator);
        if(isRoot==true){
            // hide back to parent caller (no parent)
            parentCaller.setVisibility(View.GONE);
        }
        else {
            parentCaller.setVisibility(View.VISIBLE);
            // Passes simplePath, e.g. /storage/emulated/0/DCIM rather than
            // /storage/emulated/0/DCIM/, so the listener never receives a trailing slash.
            parentCaller.setOnClickListener(new FoldersParentClickListener(this, simplePath, ctx));
        }
    }


    /**
     * Empty; all folder content is built in initViews.
     */
    @Override
    public void loadContent(){
    }

    /**
     * Inflates the folders layout and marks the folders tab. With storage not mounted, it shows
     * media_not_mounted, hides the path and parent views, and gives the show-all button a
     * different listener from the mounted case.
     */
    @Override
    public void initViews(){

        setContentView(R.layout.folders_activity);
        DialogLayouts.highlightSelectedTab(this, R.id.folders_selected);
        MenuBar.setActiveTab(2);

        // When storage is not mounted the path stays empty, and the check below turns that into
        // the not-mounted state.
        if((currentPath==null) || (currentPath.length()==0)){
            currentPath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    Environment.getExternalStorageDirectory().getAbsolutePath() : "";
        }

        LinearLayout showAllBtn = (LinearLayout) findViewById(R.id.all_vis_btn);
        showAllBtn.setOnTouchListener(DialogLayouts.touchListener);
        TextView mediaNotMounted = (TextView) findViewById(R.id.media_not_mounted);

        LinearLayout parentNavigator =  (LinearLayout) findViewById(R.id.parent_navigator);
        LinearLayout pathContainer =  (LinearLayout) findViewById(R.id.path_container);

        // Mount state is checked again so a remembered currentPath is not listed once storage is
        // unavailable.
        if((currentPath==null)|| (currentPath.length()==0) || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaNotMounted.setVisibility(View.VISIBLE);
            parentNavigator.setVisibility(View.GONE);
            pathContainer.setVisibility(View.GONE);
            showAllBtn.setOnClickListener(new FoldersNoopClickListener(this));
        }
        else {
            mediaNotMounted.setVisibility(View.GONE);
            parentNavigator.setVisibility(View.VISIBLE);
            pathContainer.setVisibility(View.VISIBLE);
            showAllBtn.setOnClickListener(new FoldersPremiumClickListener(this));

            // Both look up views from the layout set above, so they must run after setContentView.
            buildPathBar(this, currentPath);
            populateFileList(this, currentPath);
        }
    }
}
