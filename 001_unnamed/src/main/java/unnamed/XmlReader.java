package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class XmlReader {
	/** The source stream */
	private InputStream input = null;
	private String tagName = "";
	private String tagText = "";
	private boolean hasBody = false;

    	private char slashChar='/';
    	private char questionChar='?';
    	private char bangChar='!';
    	private char openChar='<';
		private char closeChar='>';
    	private char spaceChar=' ';
    	private char colonChar=':';
		private char quoteChar='"';
    
    public XmlReader(InputStream input) {
        this.input = input;
    }
	
	//gets the next tag from stream, parses to see if it has a </end> or /> at the end
    	public final int readNextTag() throws IOException {
		int c = 0;
		boolean running = true;
		boolean frontTag = false;
		boolean tagRead = false;
		boolean inQuotes = false;

		StringBuffer sb = new StringBuffer(100);
		StringBuffer sb2 = new StringBuffer(100);

		// Reads one tag per call. A tag ends at the first '>' outside double quotes, once a tag
		// name has been collected.
		c = this.input.read();
		while (c != -1 && running) {
			char cX = (char)c;
			if (cX == quoteChar){
				// Quotes toggle on every '"' in the stream, including text between tags.
				inQuotes = !inQuotes;
			}
			//find <...> and <...></, <...../>
			//stop the first time we see <
		    	if ((cX == slashChar) && frontTag){
				//set forTagPart to false if next character is /
				frontTag = false;
			}else if ((frontTag) && ((cX == questionChar) || (cX ==bangChar))&& (sb2.length()>0)){
				//we have <[\!\?]... ([\!\w]...|[\!\+])...(>|<!--) 
			    	tagText = sb2.toString();
			    	//check to see if we end with an open bracket
				if (tagText.charAt(tagText.length()-1) == openChar)
					frontTag = false;
			}
			if (frontTag){
				// A name ends at a space, '/' or ':', so "a:b" yields "a".
				if ((cX == spaceChar) || (cX == slashChar) || (cX == colonChar)){
					frontTag = false;
					tagRead = true;
				}else if (cX == closeChar){
					//keep '>' only inside quotes
					if (inQuotes){
						 sb.append(cX);
					}
				}else {
					sb.append(cX);
				}
			}
			if (cX == openChar){
				frontTag = true;
				tagRead = true;
				tagName = "";
				tagText = "";
				sb2.setLength(0);
			}
			if (tagRead){
				sb2.append(cX);
			}
			if (cX == closeChar){
				if (!inQuotes){
					if (sb.length()>0){
						tagName = sb.toString();
						running = false;
						frontTag = false;
					}

				}
			}
			if (running){
				c = this.input.read();
			}
	    	}
	    	//tagText is built
	    	if (sb2.length()>0){
			tagText = sb2.toString();
	    	}

		//a tag ending with "/>" has no body
		if (tagText.length() >= 2 && tagText.charAt(tagText.length()-2) == slashChar && tagText.charAt(tagText.length()-1) == closeChar)
			this.hasBody = false;
		else
			this.hasBody = true;

        	// 0 means the stream ended, 1 means a tag was read.
        	if (c == -1)
            		return 0;
        	return 1;
   	}

    //returns the tag name associated (blank if err)
    public final String getTagName(){
		return tagName;
    }

    public final String readUntilCloseTag() throws IOException {
		boolean running = true;
		//at this point, you're at the tag, which is <xx/> or <xx>
		if (!this.hasBody){
			return "";// no body, so you passed the close tag
		}else{
			StringBuffer sb = new StringBuffer();
			// A sliding window of the last three characters is a cheap check before endsWith.
			char[] rBuff = {' ',' ',' '};
			char[] cBuff = {' ',' ',' '};
			// The tag name is never empty after a successful read, so closeTag has at least three
			// characters.
			String closeTag = "</" + tagName;
			cBuff[0] = closeTag.charAt(closeTag.length()-3);
			cBuff[1] = closeTag.charAt(closeTag.length()-2);
			cBuff[2] = closeTag.charAt(closeTag.length()-1);
			int pos;
			// one more character is consumed after the close tag is matched
			while ((pos = this.input.read()) != -1 && running) {
				char theChar = (char)pos;
				rBuff[0] = rBuff[1];
				rBuff[1] = rBuff[2];
				rBuff[2] = theChar;
				sb.append(theChar);
				// Stops at the first "</name", so a nested element with the same name ends the
				// body early.
				if ((rBuff[0] == cBuff[0]) && (rBuff[1] == cBuff[1]) && (rBuff[2] == cBuff[2]) && (sb.toString().endsWith("</" +tagName))){
					running = ! running;
				}
			}
			String str = sb.toString();
			String repStr1 = "</" +tagName;
			String newstr = StringUtil.replace(str,repStr1,"");
			return newstr; 
		}
    }
    
    // given the string of tag text that was read, return the value of a specified attribute
    public final String getAttribute(String name){
    	int aNameInd = this.tagText.indexOf(name+"=");
    	if (aNameInd < 0)
    		return null;
    	// Skips the '=' and the delimiter. Example: in <a href="x">, "href" gives aNameInd 3 and
    	// epos 9. The delimiter at 8 is '"', its closing match is at 10, and the value is "x".
    	int epos = aNameInd + name.length() + 2;
    	// Either quote character works, as long as the same one closes the value.
    	char delim = this.tagText.charAt(epos-1);
    	int ind2 = this.tagText.indexOf(delim,epos);
		if (ind2 < 0 )
			return null;
    	else{
			String rawVal = this.tagText.substring(epos,ind2);
			rawVal = StringUtil.replace(rawVal,"&apos;","'");
			rawVal = StringUtil.replace(rawVal,"&quot;","\"");
			return rawVal;
		}
    }
}
