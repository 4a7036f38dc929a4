/*
 * Holds two raw lists, folders and files, keeping the references passed in, so later changes to
 * those lists show through the getters.
 */
package app.model;

import java.util.ArrayList;

public class FolderContents {
	
	private ArrayList files;
	private ArrayList folders;
	
	public FolderContents(ArrayList folders, ArrayList files) {
		this.folders = folders;
		this.files = files;
	}
	
	public ArrayList getFolders() {
		return folders;
	}
	
	public ArrayList getFiles() {
		return files;
	}

}
