/*
 * Serves a small HTTP interface over the device file system. handleRequest splits the request
 * target at "?", picks a branch by path prefix, and does one of two things: it streams a response
 * itself (images, icon, file views, downloads) and returns, or it fills msg, mimetype and two
 * caching flags that a single sendTextResponse call at the end writes out. Each branch URL-decodes
 * and splits its own query string, so every handler keeps its own parameter set and defaults. File
 * operations answer with an XML template whose status placeholder is replaced. Downloads send
 * either one attachment or a zip built with the recursive zipDirectory helper, and the bytes
 * counted are added to DataUsage.
 */
package app.server;

import android.content.Context;
import android.os.Environment;

import app.exceptions.AppException;
import app.license.error.LicenseMessageException;
import app.media.MediaScanner;
import app.model.FolderContents;
import app.model.NamedBytes;
import app.model.SizeInfo;
import app.resource.ComponentRegistry;
import app.resource.ResourceLoader;
import app.files.FileUtils;
import app.files.ImageUtils;
import app.server.ui.PageBuilder;
import d.a.a.a.a.i.http.HttpResponses;
import d.a.a.a.a.i.http.MimeTypes;
import app.net.traffic.DataUsage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Holds only static methods and no fields, so concurrent requests share nothing here beyond what
 * MediaScanner, ComponentRegistry and DataUsage keep.
 */
public class RequestRouter {
	
	/*
	 * 
     * Map request to the proper processing method
     * 
     */	
	public static void handleRequest(
			BufferedOutputStream outputStream, 
			String request,
			boolean head, 
			Context context,
			String hostname,
			int browser) throws LicenseMessageException, IOException {
		
		// These locals are read only by the final sendTextResponse; branches that stream their own
		// response return before it, so only template-producing branches need to set them.
		String fp = "";
		String msg = "";
		String mimetype = null;
		boolean noCache = true;
		boolean fixedDate = false;
		
		String[] requestFields = null;		
		
		// Only the first two fields are ever read; with "/a?x=1?y=2" the split yields three
		// fields, and everything after the second "?" is ignored.
		requestFields = request.split("\\?");
        if (requestFields != null && requestFields.length > 0) {
        	// Only this copy is lower-cased; every branch after browse tests the raw request, so
        	// "/Upload" does not match "/upload" and falls through to the final else.
        	requestFields[0] = requestFields[0].toLowerCase();
        	// The bare root is served as the browse page; the remap changes only requestFields[0],
        	// which is the only field the browse test reads.
        	if (requestFields[0].equals("/"))
        		requestFields[0] = "/browse";

    		if (requestFields[0].startsWith("/browse")) {
    			String path = "";
    			String sfield = "";
    			String sorder = "";
    			String thumbSetting = "";
    		
        		if (requestFields.length > 1) {
        			// Decoding happens before splitting, so an encoded "&" or "=" inside a value
        			// acts as a separator; with only o[1] kept, "path=/a=b" yields path "/a".
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            if (out != null && out.length > 0) {
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) { 	
     	            			o[0] = o[0].toLowerCase(); 
     	            			// Later keys overwrite earlier ones, so a repeated path parameter
     	            			// keeps its last value.
     	            			if (o[0].equals("path")) {
     	            				path = o[1];
     	            			} else if (o[0].equals("sfield")) {
     	            				// An unrecognised value leaves sfield empty, which later keeps
     	            				// both sort defaults.
     	            				String value = o[1].toLowerCase();
     	            				// Only valid values are taken over
     	            				if (value.equals("n") || value.equals("s") || value.equals("d")) {
     	            					sfield = value;
     	            				}
     	            			} else if (o[0].equals("sorder")) {
     	            				String value = o[1].toLowerCase();
     	            				if (value.equals("a") || value.equals("d")) {
     	            					sorder = value;
     	            				}
     	            			} else if (o[0].equals("thumbs")) {
     	            				String value = o[1].toLowerCase();
     	            				// Any value other than "y" leaves thumbnails off, passed on to
     	            				// PageBuilder as an empty string.
     	            				if (value.equals("y")) {
     	            					thumbSetting = value;
     	            				}
     	            			} else if (o[0].equals("filter")) {
     	            				// Filtering is not applied
     	            			}
     	            		}
     	            	}
     	            }
    			} else {
				    // parameters not set
				    sfield = "";
				    sorder = "";
				    thumbSetting = "";
				}
     	            
    	        // path must not contain scripts
    			try {
    				// Any exception from the check is swallowed and leaves fp empty, so the
    				// fallback below applies.
    				if (path.length() > 0) {
    					// The pattern is greedy, so everything from the first "<" to the last ">"
    					// is removed in one piece when "script" lies between them; the result is
    					// used only if that path exists.
    					String tmp = path.replaceAll("<.*script.*>", "");
    					if (new File(tmp).exists())
    						fp = tmp;
    				}
    			} catch (Exception e) {
    			}	     	            
     	            
 	            // Fallback order: the external storage root when it is mounted, otherwise the file
 	            // system root "/".
 	            if (fp.length() == 0) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
   						fp = Environment.getExternalStorageDirectory().getAbsolutePath();
					} else {
						fp = "/";
					}        					
				}        							    			
				int sortField = 1;
				int sortOrder = 1;
				// Sorting is applied only when both the field and the order are valid. For
				// example, sfield=s with sorder=d gives sortField 2 and sortOrder -1, while
				// sfield=s alone keeps the defaults 1 and 1.
				if (sfield != null && sorder != null && sfield.length() > 0 && sorder.length() > 0) {
					if (sfield.equals("n")) {
						sortField = 1;
					} else if (sfield.equals("s")) {
						sortField = 2;
					} else if (sfield.equals("d")) {
						sortField = 3;
					}
					if (sorder.equals("d")) 
						sortOrder = -1;
				}
				FolderContents files = FileUtils.buildFileList(fp, context, "");
				// renderPage receives the numeric sort codes, not the letters, together with the
				// raw thumbSetting.
				msg = PageBuilder.renderPage(files, fp, sortField, sortOrder, thumbSetting, context, "");	    				
				// The listing is regenerated on each request and sent with noCache true and no
				// fixed date, unlike the static assets below.
				mimetype = "text/html"; 
				fixedDate = false; 
				noCache = true;  
    		
	    	} else if (request.startsWith("/imgs")) { 
	    		
	    		// Without a query string nothing is written and the method returns.
	    		if (requestFields.length > 1) {
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            if (out != null && out.length > 0) {
     	            	String ts = "";
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) { 	
     	            			o[0] = o[0].toLowerCase(); 
     	            			if (o[0].equals("img")) {
     	            				fp = o[1];
     	            			} else if (o[0].equals("thumb")) {
     	            				ts = o[1];
     	            			}
     	            		}
     	            	}
     	            
     	            	if (fp.length() > 0) {
     	            		NamedBytes img = null;
     	            		// thumb=y, in any case, selects ImageUtils.createThumbnail on the file
     	            		// path; anything else loads the bytes through loadRawResource, the
     	            		// same loader the favicon branch uses with a bare name.
     	            		if (ts != null && ts.equalsIgnoreCase("y")) {
     	            			img = ImageUtils.createThumbnail(fp);
     	            		} else {
     	            			img = ImageUtils.loadRawResource(fp, context);
     	            		}
     	            		// The image is written here and the branch returns at once, so the
     	            		// shared text response is never sent for images.
     	            		HttpResponses.sendContent(outputStream, img, head, true, false);
     	            	}
     	            }
	    		}
	    		return;
	    		
	    	} else if (request.startsWith("/upload")) { 
	    		// Static assets load from ResourceLoader by key and get fixedDate true and noCache
	    		// false; the dynamic XML answers below use false for both flags.
	    		msg = ResourceLoader.getResource("U", context);
	    		mimetype = "text/html";
	    		fixedDate = true;
	    		noCache = false;
	    		
	    	} else if (request.startsWith("/jquery.js")) {		    		
	    		msg = ResourceLoader.getResource("J", context);
	    		mimetype = "application/x-javascript";
	    		fixedDate = true;
	    		noCache = false;
	    		
	    	} else if (request.startsWith("/jscript4.js")) {		    		
	    		msg = ResourceLoader.getResource("JS", context);
	    		mimetype = "application/x-javascript";
	    		fixedDate = true;
	    		noCache = false;

	    	} else if (request.startsWith("/style3.css")) {		    		
	    		msg = ResourceLoader.getResource("C", context);
	    		mimetype = "text/css";
	    		fixedDate = true;
	    		noCache = false;
	    		
	    	} else if (request.startsWith("/upstatus")) {		    		
	    		// Only the first "i" parameter is used, because the loop breaks on it.
	    		String id = "";
	    		if (requestFields.length > 1) {
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            if (out != null && out.length > 0) {	     	            	
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) { 	
     	            			o[0] = o[0].toLowerCase(); 
     	            			if (o[0].equals("i")) {
     	            				id = o[1];
     	            				break;
     	            			}	     	            			
     	            		}
     	            	}
     	            
     	            	// Each of the three exits below returns without writing anything: an empty
     	            	// id, no usable parameters, or no query string.
     	            	if (id.length() > 0) {
			    			// An unknown id still fills the template, with "P", "0" and "0" in
			    			// place of the SizeInfo values.
			    			SizeInfo si = ComponentRegistry.find(id);
			    			msg = ResourceLoader.getResource("US", context);
			    			if (si != null) {
			    				msg = msg.replace("##status##", si.getStatus());
			    				msg = msg.replace("##total##", si.getTotal());
			    				msg = msg.replace("##uploaded##", si.getUploaded());
			    			} else {
			    				msg = msg.replace("##status##", "P");
			    				msg = msg.replace("##total##", "0");
			    				msg = msg.replace("##uploaded##", "0");
			    			}
		    				mimetype = "text/xml";
		    				fixedDate = false;
	    					noCache = false;
		    			} else {
		    				return;
		    			}
		    		} else {
		    			return;
		    		}
     	            
	    		} else {
	    			return;
	    		}	     	            
	    		
	    	} else if (request.startsWith("/checkfile")) {		    		
	    		String path = "";
	    		String file = "";
	    		if (requestFields.length > 1) {
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");	        			
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            if (out != null && out.length > 0) {
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) { 	
     	            			o[0] = o[0].toLowerCase(); 
     	            			if (o[0].equals("path")) {
     	            				path = o[1];
     	            			} else if (o[0].equals("file")) {
     	            				file = o[1];
     	            			}
     	            		}
     	            	}	     	            
     	            }	     	            
	    		} else {
	    			return;
	    		}
     	        if (path != null && path.length() > 0 && file != null && file.length() > 0) {
     	        	// Joins directory and name with "/" unless the directory is the root itself.
     	        	// For example, path "/" with file "a.txt" gives "/a.txt", and path "/sdcard"
     	        	// gives "/sdcard/a.txt".
     	        	File f = new File(path + (path.equals("/") ? file : "/" + file));
	    			// The same template serves checkfile, checkfolder, rename and delete; they
	    			// differ only in the status letter substituted.
	    			msg = ResourceLoader.getResource("FC", context);
	    			if (f.exists()) {
	    				msg = msg.replace("##status##", "Y");
	    			} else {
	    				msg = msg.replace("##status##", "N");
	    			}
	    			mimetype = "text/xml";
		    		fixedDate = false;
		    		noCache = false;
		    		
	    		} else {
	    			return;
	    		}
     	            
	    		
	    	} else if (request.startsWith("/checkfolder")) {
	    		String path = "";
	    		String file = "";
	    		if (requestFields.length > 1) {
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            if (out != null && out.length > 0) {
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) {
     	            			o[0] = o[0].toLowerCase();
     	            			if (o[0].equals("path")) {
     	            				path = o[1];
     	            			} else if (o[0].equals("file")) {
     	            				file = o[1];
     	            			}
     	            		}
     	            	}	     	            
     	            }	     	            
	    		} else {
	    			return;
	    		}
     	        if (path != null && path.length() > 0 && file != null && file.length() > 0) {
     	        	File f = new File(path + (path.equals("/") ? file : "/" + file));
	    			msg = ResourceLoader.getResource("FC", context);
	    			if (f.exists()) {
	    				msg = msg.replace("##status##", "Y");
	    			} else {
	    				// A missing folder is created, but the reply still reports "N", so the
	    				// status describes the state before this request whatever mkdirs returns.
	    				f.mkdirs();
	    				msg = msg.replace("##status##", "N");
	    			}
	    			mimetype = "text/xml";
		    		fixedDate = false;
		    		noCache = false;
		    		
	    		} else {
	    			return;
	    		}

	    		
	    	} else if (request.startsWith("/rename")) {
	    		String path = "";
	    		String file = "";
	    		String nFile = "";
	    		if (requestFields.length > 1) {
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            if (out != null && out.length > 0) {
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) {
     	            			o[0] = o[0].toLowerCase();
     	            			if (o[0].equals("path")) {
     	            				path = o[1];
     	            			} else if (o[0].equals("file")) {
     	            				file = o[1];
     	            			} else if (o[0].equals("nfile")) {
     	            				nFile = o[1];
     	            			}
     	            		}
     	            	}
     	            }	     	            
	    		} else {
	    			return;
	    		}
     	        // path, file and nfile are all required; if any is missing the method returns with
     	        // no response.
     	        if (path != null && path.length() > 0 && file != null && file.length() > 0 && nFile != null && nFile.length() > 0) {
     	        	File f = new File(path + (path.equals("/") ? nFile : "/" + nFile));
	    			msg = ResourceLoader.getResource("FC", context);
	    			// Here "N" means the rename was performed, and "Y" means the target name was
	    			// taken or the source was missing; this matches checkfile, where "Y" means the
	    			// name exists.
	    			if (!f.exists()) {
						File old = new File(path + (path.equals("/") ? file : "/" + file));
						if (old.exists()) {
							// The follow-up steps run after renameTo regardless of its boolean
							// result.
							old.renameTo(f);
							// isDirectory is tested on the new location. Directories go to
							// FileUtils.cacheFilesRecursively with the old and new full paths;
							// single files are removed from MediaScanner under the old path and
							// scanned under the new one.
							if (f.isDirectory()) {
								FileUtils.cacheFilesRecursively(f, path + (!path.equals("/") ? "/" + file : file), path + (!path.equals("/") ? "/" + nFile : nFile), context);
							} else {
								MediaScanner.getInstance(context).deleteFile(path + (!path.equals("/") ? "/" + file : file));
								MediaScanner.getInstance(context).scanFile(path + (!path.equals("/") ? "/" + nFile : nFile));
							}
							msg = msg.replace("##status##", "N");
						} else {
							msg = msg.replace("##status##", "Y");
						}
			    	} else {
	    				msg = msg.replace("##status##", "Y");
	    			}
	    			mimetype = "text/xml";
		    		fixedDate = false;
					noCache = false;
		    		
	    		} else {
	    			return;
	    		}

	    		
	    	} else if (request.startsWith("/delete")) {
	    		String path = "";
	    		String file = "";
	    		if (requestFields.length > 1) {
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            if (out != null && out.length > 0) {
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) {
     	            			o[0] = o[0].toLowerCase();
     	            			if (o[0].equals("path")) {
     	            				path = o[1];
     	            			} else if (o[0].equals("files")) {
     	            				file = o[1];
     	            			}
     	            		}
     	            	}	     	            
     	            }	     	            
	    		} else {
	    			return;
	    		}
     	        if (path != null && path.length() > 0 && file != null && file.length() > 0) {
     	        	// Names are separated by the literal sequence "s/s", so "a.txts/sb.txt"
     	        	// becomes "a.txt" and "b.txt". Missing names are skipped, and the reply is
     	        	// always "Y" once path and files were present.
     	        	String[] files = file.split("s/s");
    			    if (files != null && files.length > 0) {
    			    	for (int i = 0; i < files.length; i++) {
	    	        		File f = new File(path + (path.equals("/") ? files[i] : "/" + files[i]));
	    	        		if (f.exists()) {
	    	        			// Removing directories together with their contents is left to
	    	        			// FileUtils.deleteRecursively.
	    	        			FileUtils.deleteRecursively(f, context);
	    	        		}
    			    	}
    			    }
	    			msg = ResourceLoader.getResource("FC", context);		    			
    				msg = msg.replace("##status##", "Y");
	    			mimetype = "text/xml";
		    		fixedDate = false;
		    		noCache = false;
		    		
	    		} else {
	    			return;
	    		}		    		
	    	
	    	} else if (request.startsWith("/download")) {
	    		// consider SDcard might be in a directory different to the default one
   				String sdDir = "";
    			// sdDir stays empty when external storage is not mounted, so abs=y entries are
    			// then used exactly as given.
    			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    				sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    			// Dropping a trailing "/" lets abs entries that begin with "/" join with a single
    			// separator: "/sdcard/" plus "/DCIM/a.jpg" gives "/sdcard/DCIM/a.jpg".
    			if (sdDir.endsWith("/"))
    				sdDir = sdDir.substring(0, sdDir.length()-1);
	    		
	    		// total counts the bytes sent: the file length for a single attachment, the bytes
	    		// read for zip entries, and 0 when nothing matched.
	    		long total = 0;
	    		if (requestFields.length > 1) {
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            String path = "";
     	            String files = "";
     	            String filename = "";
     	            String abs = "";
     	            if (out != null && out.length > 0) {
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) { 	
     	            			o[0] = o[0].toLowerCase(); 
     	            			if (o[0].equals("path")) {
     	            				path = o[1];
     	            			} else if (o[0].equals("files")) {
     	            				files = o[1];
     	            			} else if (o[0].equals("name")) {
     	            				filename = o[1];
     	            			} else if (o[0].equals("abs")) {
     	            				abs = o[1];
     	            			}
     	            		}
     	            	}
     	            }
     	            
     	            // path, files and name are all required even with abs=y; name becomes the
     	            // download filename and the stem of the README entry.
     	            if (path != null && path.length() > 0 && files != null && files.length() > 0 && filename != null && filename.length() > 0) {
     	            	// With abs=y the separator becomes "s//s" and entries are taken relative
     	            	// to the storage root; otherwise it is "s/s" and entries are relative to
     	            	// path.
     	            	String[] fileList = files.split( (abs.equalsIgnoreCase("y") ? "s//s" : "s/s") );
     	            	if (fileList != null && fileList.length > 0) {
     	            		// A single regular file is sent as attachment
     	            		boolean isFile = false;
     	            		// Only a lone existing regular file skips zipping; a single directory,
     	            		// a missing file or several entries all go to the zip branch.
     	            		if (fileList.length == 1) {
     	            			File file = new File(abs.equalsIgnoreCase("y") ? sdDir + fileList[0] : path + (path.equals("/") ? fileList[0] : "/" + fileList[0]));
          		    		if (file.exists() && !file.isDirectory()) {
          		    			HttpResponses.sendAttachment(outputStream, file, head, false, false, browser);
          		    			total += file.length();
          		    			isFile = true;
          		    		}
     	            		}
     	            		
     	            		// Otherwise the selection is sent as a zip archive
     	            		if (!isFile) {
     	            		    BufferedInputStream origin = null;
     	            		    ZipArchiveOutputStream out1 = null;
     	            		    try {
     	            		    	Set<String> zippedFiles = new HashSet<String>();
     	            		        // The headers must be written before the zip stream wraps
     	            		        // outputStream, since archive bytes go straight to that same
     	            		        // stream.
     	            		        HttpResponses.sendDownloadHeaders(outputStream, filename, head, false, false, browser);
     	            		        out1 = new ZipArchiveOutputStream(outputStream);
     	            		        // entries are stored without compression
     	            		        out1.setLevel(0);
     	            		        // One 8192-byte buffer is reused for every top-level file and
     	            		        // for the README entry.
     	            		        byte data[] = new byte[8192];
     	            		        // failedFiles collects the full paths that could not be read,
     	            		        // both here and inside zipDirectory, for the README entry
     	            		        // added after the loop.
     	            		        Set<String> failedFiles = new HashSet<String>();
	    	        		    	// Entries are written from last to first. zippedFiles is
	    	        		    	// shared with zipDirectory and skips any archive name already
	    	        		    	// added, so a file selected on its own and also inside a
	    	        		    	// chosen folder appears only once.
	    	        		    	for (int i = fileList.length-1; i > -1; i--) {	    	        		    		
	      	        		    		String currentFile = (abs.equalsIgnoreCase("y") ? sdDir + fileList[i] : path + (path.equals("/") ? fileList[i] : "/" + fileList[i]));
	      	        		    		File file = new File(currentFile);
	      	        		    		if (file.isDirectory()) {
	      	        		    			// A directory is added recursively under its selected
	      	        		    			// name, and the loop continues without opening origin.
	      	        		    			total += zipDirectory(currentFile, fileList[i], out1, failedFiles, context, zippedFiles);
	      	        		    			continue;
	      	        		    		}
	      	        		    		try {
	      	        		    			// The duplicate check compares archive names, not full
	      	        		    			// disk paths.
	      	        		    			if (zippedFiles.contains(fileList[i]))
	      	        		    				continue;
		      	        		    		origin = new BufferedInputStream(new FileInputStream(file));
		      	        		    		ZipArchiveEntry entry = new ZipArchiveEntry(fileList[i]);
		      	        		    		out1.putArchiveEntry(entry);
		      	        		    		zippedFiles.add(fileList[i]);
		      	        		    		int count;
	      	        		    			while ((count = origin.read(data, 0, 8192)) != -1) {
	      	        		    	        	out1.write(data, 0, count);
		      	        		    			total += count;
	      	        		    	        }
		      	        		    		out1.closeArchiveEntry();
	      	        		    		} catch (Exception e) {
	      	        		    			// A failure records the path. Closing the entry is
	      	        		    			// attempted and any error from it ignored, since the
	      	        		    			// failure may occur before the entry was opened.
	      	        		    			failedFiles.add(currentFile);
	      	        		    			try {
	      	        		    				out1.closeArchiveEntry();
	      	        		    			} catch (Exception e1) { }
	      	        		    		} finally {
	      	        		    			if (origin != null) {
	      	        		    				try {
			      	        		    			origin.close();
	      	        		    				} catch (IOException e) {
		      	        		    				// A stream that cannot be closed is reported as
		      	        		    				// LicenseMessageException, the method's declared
		      	        		    				// error type, which aborts the rest of the archive.
		      	        		    				throw new LicenseMessageException("Error while creating zip file");
	      	        		    				}
	      	        		    			}
	      	        		    		}
	      	        		    	}
	    	        		    	// Add a README file listing the files that could not be read
	    	        		    	if (failedFiles.size() > 0) {
	    	        		    		// The notice lists each failed path once, in set iteration
	    	        		    		// order, each followed by ": Permission denied" whatever
	    	        		    		// the underlying exception was.
	    	        		    		String txtFile = "-- WiFi File Browser notice --\r\n\r\nSome files could not be downloaded:\r\n\r\n";
	    	        		    		Iterator<String> it = failedFiles.iterator();
	    	        		    		while (it.hasNext()) {
	    	        		    			txtFile += it.next() + ": Permission denied\r\n";
	    	        		    		}
	    	        		    		ByteArrayInputStream in = new ByteArrayInputStream(txtFile.getBytes("UTF-8"));
	    	        		    		origin = new BufferedInputStream(in);
	    	        		    		// The entry name drops the last four characters of name,
	    	        		    		// so "photos.zip" becomes "a_README_photos.txt".
	    	        		    		ZipArchiveEntry entry = new ZipArchiveEntry("a_README_" + filename.substring(0, filename.length()-4) + ".txt");
	    	        		    		out1.putArchiveEntry(entry);
	    	        		    		int count;
	    	        		    		while ((count = origin.read(data, 0, 8192)) != -1) {
	    	        		    			out1.write(data, 0, count);
	    	        		    		}
	    	        		    		out1.closeArchiveEntry();
	    	        		    		try {
	    	        		    			origin.close();
	    	        		    		} catch (IOException e) {
	    	        		    			throw new LicenseMessageException("Error while creating zip file");
	    	        		    		}
	    	        		    	}
	    	        		    	// Closing the zip writes the archive's central directory to
	    	        		    	// outputStream; the finally block below repeats the close on
	    	        		    	// every exit path.
	    	        		    	out1.close();
			                	} catch (IOException e) {
			                		// Any IOException during zipping, including a failed write to
			                		// the client, is turned into LicenseMessageException.
			                		throw new LicenseMessageException("Error while creating zip file");
			                	} finally {
			                		if (origin != null) {
			                			try {
				    	        		  	origin.close();
			                			} catch (IOException e) {
			                				throw new LicenseMessageException("Error while creating zip file");
			                			}
			                		}
			                		if (out1 != null) {
			                			try {
				    	        		  	out1.close();
			                			} catch (IOException e) {
			                				throw new LicenseMessageException("Error while creating zip file");
			                			}
			                		}
			                	}
     	            		}
     	            	}
     	            }
	    		}
	    		// This runs for every download request, even with no query string or nothing sent,
	    		// in which case 0 is added.
	    		DataUsage.getInstance(context).addSent(total);	    	
	    		return;
	    		
	    	} else if (request.startsWith("/login")) {
	    		msg = ResourceLoader.getResource("L", context);
	    		mimetype = "text/html";
		    	fixedDate = true;
		    	noCache = false;
	    		
	    	} else if (request.startsWith("/favicon.ico")) {
	    		// The icon is loaded by bare name through the raw image loader and written
	    		// directly, so it bypasses the shared text response.
	    		NamedBytes icon = ImageUtils.loadRawResource("favicon.ico", context);
	    		HttpResponses.sendContent(outputStream, icon, head, true, false);
	    		return;
	    	} else if (request.startsWith("/viewfile")) {
	    		String file = "";
	    		if (requestFields.length > 1) {
        			requestFields[1] = URLDecoder.decode(requestFields[1], "UTF-8");
        			String params = requestFields[1];
     	            String[] out = params.split("&");
     	            if (out != null && out.length > 0) {	     	            	
     	            	for (int i = 0; i < out.length; i++) {
     	            		String[] o = out[i].split("=");
     	            		if (o != null && o.length > 1) { 	
     	            			o[0] = o[0].toLowerCase(); 
     	            			if (o[0].equals("path")) {
     	            				file = o[1];
     	            			}	     	            			
     	            		}
     	            	}
     	            
     	            	if (file.length() > 0) {
     	            		// A file is shown only when MimeTypes yields a non-empty type and the
     	            		// path is an existing regular file; otherwise nothing is written.
     	            		String mime = MimeTypes.getMimeType(file);
     	            		if (mime != null && mime.length() > 0) {
    				    		File f = new File(file);
    				    		if (f.exists() && f.isFile()) {
    				    			HttpResponses.sendFile(outputStream, f, head, false, false, mime);
    				    		}
     	            		}
	    				} else {
	    					return;
	    				}
	    			} else {
	    				return;
	    			}		    		

	    	    } else {
	    	    	return;
	    	    }
	    		return;
	    	} else {
	    		return;
	    	}
		    // Reached only by branches that built msg. The status is always "200 OK", and the two
		    // caching flags set by the branch decide the cache headers.
		    HttpResponses.sendTextResponse(outputStream, msg, head, mimetype, "200", "OK", null, null, context, hostname, fixedDate, noCache);  	
		}
	}	

	
	// Adds a directory and its content to the zip archive, returns the number of bytes written
	private static long zipDirectory(String sourceDir, String baseName, ZipArchiveOutputStream zipOutputStream, 
			Set<String> failedFiles, Context context, Set<String> zippedFiles) throws LicenseMessageException, IOException {
		    // byteCount sums the file bytes copied at every level, recursion included, and is
		    // added to the caller's total.
		    long byteCount = 0;
		    BufferedInputStream bufferedInputStream = null;
		    try {
		    	// The folder's own entry, ending in "/", is written first, so even an empty or
		    	// unlistable folder appears in the archive.
		    	ZipArchiveEntry entry = new ZipArchiveEntry(baseName + "/");
			    zipOutputStream.putArchiveEntry(entry);
			    zipOutputStream.closeArchiveEntry();
			    zippedFiles.add(baseName + "/");
		    
			    File[] files = new File(sourceDir).listFiles();
			    // listFiles gives null when the directory cannot be listed; the folder is then
			    // marked failed and contributes 0 bytes, with its entry already written.
			    if (files == null) {
			        failedFiles.add(sourceDir);
			        return 0;
			    }
				for (int i = 0; i < files.length; i++) {
				    // str is the disk path, while baseName + "/" + name is the archive name, so
				    // nested files keep their path below the selected folder, such as
				    // "Music/Rock/a.mp3".
				    String str = sourceDir + "/" + files[i].getName();
				    if (files[i].isDirectory()) {
				        byteCount += zipDirectory(str, baseName + "/" + files[i].getName(), zipOutputStream, failedFiles, context, zippedFiles);
				    } else {
				    	try {
					    	// A file already added by the top-level loop, or by an earlier pass,
					    	// is skipped rather than duplicated.
					    	if (zippedFiles.contains(baseName + "/" + files[i].getName())) {
					    		continue;
					    	}
					    	// A fresh buffer is allocated for each file here, unlike the single
					    	// shared buffer in handleRequest.
					    	byte[] buffer = new byte[8192];
					    	bufferedInputStream = new BufferedInputStream(new FileInputStream(str));
					    	entry = new ZipArchiveEntry(baseName + "/" + files[i].getName());
					    	zipOutputStream.putArchiveEntry(entry);
					    	zippedFiles.add(baseName + "/" + files[i].getName());
				    		int count;
				    		while ((count = bufferedInputStream.read(buffer, 0, 8192)) != -1) {
				    			zipOutputStream.write(buffer, 0, count);
				    			byteCount += count;
				    		}
				    		zipOutputStream.closeArchiveEntry();
				    	} catch (Exception e) {
				    		// As at the top level, the failed path is recorded and closing its
				    		// entry is attempted, with any error from that close ignored.
				    		failedFiles.add(str);
		    	    		try {
					    		zipOutputStream.closeArchiveEntry();
		    	    		} catch (Exception e1) { }
				    	} finally {
				    		if (bufferedInputStream != null) {
				    			try {
				    				bufferedInputStream.close();
				    			} catch (IOException e) {
				    				throw new LicenseMessageException("Error while creating zip file");
				    			}
				    		}
			    		}
				    }
				}
		    } catch (AppException e) {
		    	// An AppException raised during the walk marks the whole source directory as
		    	// failed, and the bytes counted so far are still returned.
		    	failedFiles.add(sourceDir);
		    } finally {
		    	// The last opened stream is closed once more on exit; unlike the per-file close,
		    	// an IOException here propagates unchanged.
		    	if (bufferedInputStream != null) {
		    		bufferedInputStream.close();
			    }
		    }
		    
		    return byteCount;
	  }		

}
