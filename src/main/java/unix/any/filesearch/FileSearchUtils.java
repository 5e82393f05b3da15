/*
 * Resolves the names of files to monitor: directory wildcards are expanded by walking the file
 * system, other patterns go to a shell find, and "tag=value" lines read with grep from a file or
 * from a command's output can name a file indirectly. External commands start in runArrayCommand.
 * Their stdout is collected by readLines or readFindLines, and stderr is handed to StreamSucker.
 * Failures to start or read a process are logged and rethrown as CollectorException. No state is
 * kept between calls.
 */
package unix.any.filesearch;

import any.common.CollectorException;
import any.common.InputFixableStreamReader;
import any.common.Logger;
import any.common.StreamSucker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class FileSearchUtils {


	/**
	 * Catalog name passed with every CollectorException thrown here, so the HCVHC message ids are
	 * looked up against it.
	 */
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	
	
	    
	    /**
	    * Method for getting the tag value from a file
	    * @param filename the file to get the tag
	    * @param tagName the tag name to search for
	    * @return the value for the tag name passed in
	    */
	    public static String getFileTagValueFromFile(String filename, String tagName)            	 			
	    throws CollectorException
	    {
	    	String tagValue = "";
	    	Process prc = null;

			// grep gets tagName as its pattern and filename as a separate argument, so no shell
			// parses either value.
			String[] cmdArray = {"/bin/grep", tagName, filename};
			
			prc = runArrayCommand(cmdArray);
			

			ArrayList retData = readLines(prc);
	
			// No matching line leaves tagValue as the empty string, because readLines accepts
			// grep's "no match" exit as success.
			if(retData.size() > 0)
			{
				String tmpStr = (String)retData.get(0);
				// The value is everything after the first "=" in the first matching line, trimmed:
				// "LOGDIR = /var/log" gives "/var/log"; a line with no "=" gives indexOf -1, so
				// the whole line is returned.
				tagValue = tmpStr.substring(tmpStr.indexOf("=") + 1).trim();
			}	    	
			
			if(prc != null)
			{
				prc.destroy();		
				prc = null;
			}
			return tagValue;
	    }
    
	    /**
	     * Uses the file system command line to get the file names matching the search criteria passed in <i>filename</i>
	     * @param filename
	     * @return - a list of matching filenames found
	     */    
	    public static ArrayList getFileNamesFromSearch(String filename)
	    throws CollectorException		
	    {
	    	ArrayList fnames = new ArrayList();
	    	Process prc = null;

			String[] cmdArray = {"/bin/sh", "-c", "IFS=; find $1", "sh", filename};
						
	    	// The assignment inside the call keeps the process in prc so it can be destroyed once
	    	// readFindLines has finished reading it.
	    	fnames = readFindLines(prc = runArrayCommand(cmdArray));
	    	
	    	if(prc != null)
	    	{
	    		try{ prc.destroy(); }catch(Exception e){};
	    		prc = null;
	    	}
	    	
	    	return fnames;
	    }    
    
	    /**
	    * run the command using the exec method
	    * @param cmdArray the command to run
	    * @return the process object returned back from the exec
	    */    
	    private static Process runArrayCommand(String[] cmdArray)
	    throws CollectorException	    
	    {
	        Process prc = null;        

	        try
	        {        	
	        	
	        	// Each array element becomes one argument to the program; a shell only gets
	        	// involved where the array itself starts one.
	        	prc = Runtime.getRuntime().exec(cmdArray);

	        }catch(IOException iox)
	        {
				Logger.getInstance().error("Error occured in runCommand : " + iox);
				// The command array and the IOException message fill the {0} and {1} placeholders
				// of the message.
				throw new CollectorException("HCVHC0006E", COMMON_MESSAGE_CATALOG, "An error occurred running the {0} command: {1}", new Object[]{cmdArray, iox.getMessage()});			
	        }
	        
	        return prc;	        	            
	    }

	    /**
	    * run through the process object and read the data lines - the error stream
	    * is consumed separately
	    * @param prc the process object to read
	    * @return an ArrayList containing the lines of data read from the process stdout stream
	    */    
	    private static ArrayList readLines(Process prc)
	    throws CollectorException	    
	    {
	    	BufferedReader in = null;
	        String inData = null;
			String errString = "String err: ";
			InputFixableStreamReader isr = null;
	        
	        ArrayList retData = new ArrayList();
	        
	        try
	        {
		        	// Error output is handed off before stdout is read, so it is consumed apart
		        	// from the lines collected here.
		        	StreamSucker.eatErrorStream(prc, errString);
		            
		            isr = new InputFixableStreamReader(prc.getInputStream());
		            in = new BufferedReader(isr);
		                                        
		            // Same as a plain while loop: every stdout line is kept, trimmed, in order,
		            // and blank lines stay as empty strings.
		            if((inData = in.readLine()) != null)
		            do
		            {            	
		            	retData.add(inData.trim());
		            }while((inData = in.readLine()) != null);
		        
		            // Exit status 0 or 1 is accepted, and a status of 1 returns an empty list;
		            // status 2 or more throws HCVHC0004E, and the lines already read are lost.
		            if(prc.waitFor() > 1) // grep ends with 1 when no line matches
		            {
		            	Logger.getInstance().error("Error occured in readLines while waiting for a command execution");
		                throw new CollectorException("HCVHC0004E", COMMON_MESSAGE_CATALOG, "An error occurred while reading the output.", new Object[]{});				
		            }
	        }catch(IOException iox)
	        {
	        	Logger.getInstance().error("Error occured in readLines : " + iox.getMessage());
	        	throw new CollectorException("HCVHC0007E", COMMON_MESSAGE_CATALOG, "An error occurred while reading the output: ", new Object[]{iox.getMessage()});
	        }catch(InterruptedException ix)
	        {
	        	Logger.getInstance().error("Error occured in readLines : " + ix.getMessage());
	        	throw new CollectorException("HCVHC0007E", COMMON_MESSAGE_CATALOG, "An error occurred while reading the output: ", new Object[]{ix.getMessage()});                
	        }finally
	        {
	        	// Runs on every path, including after an exception: the reader is closed and the
	        	// process destroyed, so callers get back a process that has already ended.
	        	try{ if(in != null) in.close(); }catch(Exception e){;}
	        	in = null;
	        	prc.destroy();
	        }
	        
	        return retData;
	    }
	    
	    
	    /**
	    * run through the process object and read the data lines - the error stream
	    * is consumed separately
	    * @param prc the process object to read
	    * @return an ArrayList containing the lines of data read from the process stdout stream,
	    * or an empty list if the command ended with a non-zero exit code
	    */    
	    private static ArrayList readFindLines(Process prc)
	    throws CollectorException	    
	    {
	    	BufferedReader in = null;
	        String inData = null;
			String errString = "String err: ";
			InputFixableStreamReader isr = null;
	        
	        ArrayList retData = new ArrayList();
	        
	        try
	        {
	            StreamSucker.eatErrorStream(prc, errString);
	            
	            isr = new InputFixableStreamReader(prc.getInputStream());
	            in = new BufferedReader(isr);
	                                        
	            if((inData = in.readLine()) != null)
	            do
	            {            	
	            	retData.add(inData.trim());
	            }while((inData = in.readLine()) != null);
	        
	            // Any non-zero exit from find throws away every line read, even partial results,
	            // and the caller then falls back to the search name itself.
	            if(prc.waitFor() != 0)
	            {
	            	return new ArrayList();
	            }
	            
	        }catch(IOException iox)
	        {
	        	Logger.getInstance().error("Error occured in readLines : " + iox.getMessage());
	        	throw new CollectorException("HCVHC0007E", COMMON_MESSAGE_CATALOG, "An error occurred while reading the output: ", new Object[]{iox.getMessage()});
	        }catch(InterruptedException ix)
	        {
	        	Logger.getInstance().error("Error occured in readLines : " + ix.getMessage());
	        	throw new CollectorException("HCVHC0007E", COMMON_MESSAGE_CATALOG, "An error occurred while reading the output: ", new Object[]{ix.getMessage()});                
	        }finally
	        {
	        	// Unlike readLines, this does not destroy the process; getFileNamesFromSearch does
	        	// that after the call returns.
	        	try{ if(in != null) in.close(); }catch(Exception e){;}
	        	in = null;        		        		
	        }
	        
	        return retData;
	    }	    
	    
	   
	    /**
	    * runs through the files in a directory and returns a list of files
	    * @param searchName is the directory to get the files for
	    * @param retSubDirs defines if subdirectories are searched as well or
	    * if only the given directory is processed
	    * @return a list of file names including the absolute path
	    */    
	    public static ArrayList retrieveFiles(String searchName, boolean retSubDirs)
	    {
	    	ArrayList fnames = new ArrayList();
	    	
	    	File tmpF = new File(searchName);

	    	// A name that does not exist or is not a directory gives an empty list, with no error.
	    	if(tmpF.exists() && tmpF.isDirectory())
	    	{
	    		try
	    		{
	    			String path;
	    			// If listFiles returns null, reading tmpList.length throws a
	    			// NullPointerException; the catch below logs it and the method returns an
	    			// empty list.
	    			File[] tmpList = tmpF.listFiles();
	    			for(int i=0;i<tmpList.length;i++)
	    			{    				
	    				// Each entry's full path is the directory's absolute path plus the entry
	    				// name. Subdirectories are recursed into only when retSubDirs is true, and
	    				// a directory's own path is never added.
	    				path = tmpF.getAbsolutePath() + File.separator + tmpList[i].getName();
	    				if(tmpList[i].isDirectory())
	    				{
	    					if(retSubDirs)
	    						fnames.addAll(retrieveFiles(path, retSubDirs));
	    				}else
	    				{
	    					fnames.add(path);
	    				}
	    			}
	    		}catch(Exception e)
	    		{
	    			Logger.getInstance().error("Error occured in retrieveFiles : " + e.getMessage());
	    		}
	    	}
	    	
	    	return fnames;
	    }
	   
	        
	    /**
	    * takes the file name passed in <i>searchName</i> and returns the actual file names
	    * for this search - if searchName ends with /* then the directory and all directories
	    * below it are searched, if searchName ends with /** then only the files directly in
	    * this directory are returned - any other name is passed to the find command, and
	    * if nothing is found the name itself is returned
	    * @param searchName the file name or pattern to search for
	    * @return an ArrayList containing the actual file names found
	    */
	    public static ArrayList getActualNamesForWildcardSearch(String searchName)
	    throws CollectorException	    
	    {
	    	ArrayList retFileList = new ArrayList();
	    	
	    	if(searchName.endsWith("/*"))
	    	{
	    		retFileList = retrieveFiles(searchName.substring(0, searchName.length() - 2), true);
	    	}else if(searchName.endsWith("/**"))
	    	{
	    		retFileList = retrieveFiles(searchName.substring(0, searchName.length() - 3), false);	    				    		
	    	}else
	    	{
	    		retFileList = getFileNamesFromSearch(searchName);
	    		// The fallback means this branch always returns at least one entry, even when the
	    		// name matches no file.
	    		if(retFileList.isEmpty())
	    		{
	    			retFileList.add(searchName);	    			
	    		}	    			
	    	}
	    	
	    	return retFileList;
	    }	
	    
	    /**
	    * Method for getting a tag value from a file and
	    * use this value as the monitored files name - the format of searchName is
	    * fileName | tagName 
	    * @param searchName the file to get the tag
	    * @return the file name returned from the tag passed in
	    */
	    public static String getActualNameForIndirectSearch(String searchName)
	    throws CollectorException		    
	    {    		    
	    	String filename = "";
	    	String tag = "";
	    	
			// "/etc/app.conf | LOGFILE" splits at the first "|" into file "/etc/app.conf" and tag
			// "LOGFILE". Null, blank or "|"-less input returns the empty string held in filename.
			if(searchName != null && !"".equals(searchName.trim()) && searchName.indexOf("|") >= 0)
			{
				filename = searchName.substring(0, searchName.indexOf("|")).trim();
				try{tag = searchName.substring(searchName.indexOf("|") + 1).trim();}catch(StringIndexOutOfBoundsException sioobe){return "";}

	    		return getFileTagValueFromFile(filename, tag);
			}
			
			return filename;
	    }
	    
	    /**
	    * Method for getting a tag value from a file or a command output and
	    * use the token following the given name in this value as the monitored files name -
	    * the format of searchName is fileName | tagName | name
	    * @param <B>searchName</b> the file (or command) and tag to search for and the name to look up
	    * @param commandOutput true if the first part is a command whose output is searched
	    * @return the file name returned from the tag passed in
		 * @throws CollectorException 
	    */
	    public static String getActualNameForIndirectSearchStartFlag(String searchName, boolean commandOutput) throws CollectorException		    
	    {    		    
	   	
	    	// Null, blank or "|"-less input returns null here, unlike
	    	// getActualNameForIndirectSearch, which returns "".
	    	if(searchName != null && !"".equals(searchName.trim()) && searchName.indexOf("|") >= 0)
			{
	    		ArrayList tokens = getTokens(searchName, "|");
	    		// Exactly three non-empty parts are needed, for example "/etc/app.conf | OPTS |
	    		// -log"; any other count returns null.
	    		if (tokens.size() == 3 )
	    			{
	    			String tmpName = null; 
					if(!commandOutput) {
						tmpName = getFileTagValueFromFile((String)tokens.get(0), (String)tokens.get(1));
					} else {
						tmpName = getFileTagValueFromCommandOutput((String)tokens.get(0), (String)tokens.get(1));
					}
		    		if (tmpName != null && !"".equals(tmpName))
		    		{
		    			
		    			// If the tag value is "-x 3 -log /var/app.log", it splits into four words,
		    			// the loop finds "-log" and returns the next word, "/var/app.log".
		    			ArrayList valueTokens = getTokens(tmpName, " ");
		    			String name = (String)tokens.get(2);
		    			for (Iterator iterator = valueTokens.iterator(); iterator.hasNext();) {
		    				String returnName = (String) iterator.next();	
		    				if(name.equals(returnName))
		    				{
		    					if (iterator.hasNext())
		    						return (String) iterator.next();
		    				}
		    			}
		    		}
		    		else
		    		{
		    			return null;	
		    		}
			
	    			}
	    		else
	    		{
	    			return null;
	    		}
			}	
	    	else 
	    	{
	    		return null;
	    	}
			// Reached when the looked-up name is missing from the value, or is its last word and
			// has nothing after it.
			return null;
	    }
	    
	    
	    /**
		    * runs the given command, filters its output with grep for the tag
		    * and returns the value of the first matching line
		    * @param searchoutput the command to run
		    * @param searchTag the tag to search for
		    * @return the value for the tag
		    */    
		    private static String getFileTagValueFromCommandOutput(String searchoutput, String searchTag)
		    throws CollectorException	    
		    {
		    	Process prc = null;
		    	String tagValue = "";
				
				// The command text is placed into the shell script and run by sh, while the tag
				// goes in as quoted $1, so grep always gets it as a single pattern.
				String[] cmdArray = {"/bin/sh", "-c", searchoutput + " | grep \"$1\"", "sh", searchTag};

		        prc = runArrayCommand(cmdArray);
		        
				ArrayList retData = readLines(prc);
		
				if(retData.size() > 0)
				{
					String tmpStr = (String)retData.get(0);
					tagValue = tmpStr.substring(tmpStr.indexOf("=") + 1).trim();
				}	    	
				
				if(prc != null)
				{
					prc.destroy();		
					prc = null;
				}
				return tagValue;
		    }
		    
		    
		    /**
		     * StringTokenizer treats each character of splitString as a delimiter and never yields
		     * empty tokens between adjacent delimiters; trimming then drops tokens made only of
		     * whitespace, so "a || b" gives [a, b].
		     */
		    private static ArrayList getTokens(String input, String splitString)
		    {
		    	ArrayList tokens = new ArrayList();
		    	StringTokenizer tokensGetter = new StringTokenizer(input, splitString);
		    	while (tokensGetter.hasMoreTokens()) 
		    	{
		    		String curToken = tokensGetter.nextToken().trim();
		    		// skip tokens that are empty after trimming
		    		if (!"".equals(curToken))
		    			tokens.add(curToken);
		    	}
		    	
		    	return tokens;
		    }
		    

}
