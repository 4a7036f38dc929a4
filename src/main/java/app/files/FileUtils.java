/*
 * Creates missing parent directories, builds folder listings that can be filtered by a recursive
 * case-insensitive name search, and walks trees to delete them or refresh their media index
 * entries. Deletion and caching both recurse through listFiles and report each path they touch to
 * the MediaScanner singleton for the given context. buildFileList turns File entries into FileItem
 * records split into folders and files, and reports any failure as null.
 */
package app.files;

import android.content.Context;

import app.media.MediaScanner;
import app.model.FileItem;
import app.model.FolderContents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{
	public static void createParentDirs(String catalog)
	{
		try {
			String[] paths = catalog.split("/");
			String fullPath = "";
	    
			// A path such as "/a/b/c.txt" splits into "", "a", "b", "c.txt". Starting at 1 skips
			// the empty leading part and stopping before the last part treats it as the file name,
			// so only /a and then /a/b are created.
			for (int i = 1; i < paths.length - 1; i++) {
				fullPath += "/" + paths[i];
				File F = new File(fullPath);
		    
				if (!F.exists() && !F.mkdirs()) throw new Exception("Exception creating dirs");
			}
		} catch (Throwable t) {
			// Checked exceptions pass out unwrapped, though the method declares none.
			throw sneakyThrow(t);
		}
	}

  public static void deleteRecursively(File f, Context context)
  {
    if (f.isDirectory()) {
      // Children go first so the directory is empty when it is deleted. A directory that can't be
      // listed gives null and is left as it is.
      File[] children = f.listFiles();
      if (children != null) for (File child : children) deleteRecursively(child, context);
    }
    
    f.delete();
    MediaScanner.getInstance(context).deleteFile(f.getAbsolutePath());
  }

  private static String getFileName(String fileName)
  {
    int slashPos = fileName.lastIndexOf("/");

    if (slashPos < 0) return fileName;

    return fileName.substring(slashPos + 1);
  }
  
  public static FolderContents buildFileList(String folder, Context context, String search)
  {
    try {
      ArrayList <FileItem> dirList = new ArrayList<FileItem>();
      ArrayList <FileItem> fileList = new ArrayList<FileItem>();
      File folderFile = new File(folder);
      File[] insideFiles = null;
      List <File> insideFilesList = null;
      
      // A non-empty search replaces the direct listing with matches from the whole subtree, so
      // entries may come from any depth.
      if (search != null && search.length() > 0) {
        insideFilesList = findFilesByName(search.toLowerCase(), folderFile);
        insideFiles = new File[insideFilesList.size()];
        insideFilesList.toArray(insideFiles);
      }
      else 
        insideFiles = folderFile.listFiles();
      
      if (insideFiles != null && insideFiles.length > 0) {
        int insideLen = insideFiles.length;
          
        for (int idx=0; idx < insideLen; idx++) {
          String relFile = insideFiles[idx].getAbsolutePath();
          String rel = getFileName(relFile); 
          
          if (insideFiles[idx].isDirectory())
            dirList.add(new FileItem(rel, relFile, insideFiles[idx].lastModified(), 0, true));
          else
            fileList.add(new FileItem(rel, relFile, insideFiles[idx].lastModified(), insideFiles[idx].length(), false));
        }
      }

      
      return new FolderContents(dirList, fileList);
    } catch (Exception e) {  
      return null;
    }
  }
  
  public static void cacheFilesRecursively(File folderObj, String cid, String dir, Context context)
  {
    File[] insideFiles = folderObj.listFiles();
    
    if (insideFiles != null) {
      for (File f : insideFiles) {
    	  
        if (f.isDirectory()) 
          cacheFilesRecursively(f, cid, dir, context);
        else {
          // The stale entry is keyed by the path with the dir prefix swapped for cid. For example,
          // "/x/dir/a.jpg" with dir "/x/dir" becomes cid + "/a.jpg". This expects every path under
          // folderObj to begin with dir.
          MediaScanner.getInstance(context).deleteFile(cid + f.getAbsolutePath().substring(dir.length()));
          MediaScanner.getInstance(context).scanFile(f.getAbsolutePath());
        }
      }
    }
  }
  
  /**
   * Method to find all files that match the criteria, recursively scans all subfolders
   **/
  private static List <File> findFilesByName(String search, File dir)
  {
    List <File> list = new ArrayList <File> ();
    File[] files = dir.listFiles();
    
    if (files != null) {
      for (File f : files) {
        // search must already be lower case, as buildFileList passes it. A matching directory is
        // both added and searched, so it comes before its own matches.
        if (f.getName().toLowerCase().contains(search)) list.add(f);
        if (f.isDirectory()) list.addAll(findFilesByName(search, f));
      }
    }  
      
    return list;
  }

  // rethrows any throwable, including checked ones, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
