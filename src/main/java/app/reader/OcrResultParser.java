/*
 * Turns an OCR result file into character regions in three steps: readFile loads the file as
 * Cp1252 text, parseXml builds a DOM from that text, and extractCharacters maps each character
 * element to a TextRegion. A failed step returns null, and extractCharacters returns an empty list
 * for a null document, so an early failure in the chain ends as an empty result.
 */
package app.reader;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OcrResultParser {
	protected Context context;
	String charset = "Cp1252";
	private final static String LOG_TAG = null;
	
	public OcrResultParser(Context ctx) {
		this.context = ctx;
	}
	
	
	
	/**
	 * Returns the whole file with a '\n' after every line, including the last one. It returns null
	 * if the file is missing, the charset is unsupported or reading fails.
	 */
	public String readFile(String filePath) {
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath), charset), 8192);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		StringBuilder output = new StringBuilder();
		String line;
		 try {
			while ((line = reader.readLine()) != null) {
				output.append(line).append('\n');
			}
			reader.close();

		} catch (IOException e) {
		      Log.e(LOG_TAG, e.getMessage());
		      try { reader.close(); } catch (IOException closing) {}
		      return null;
		    }
		return output.toString();
	}
	
	/**
	 * Any parse or configuration exception is logged and gives a null result.
	 */
	public Document parseXml(String in){
		final DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		Document doc = null; 
		  try {
		    final DocumentBuilder builder = domFactory.newDocumentBuilder();
		    final InputSource src = new InputSource();
		    src.setCharacterStream(new StringReader(in));

		    doc = builder.parse(src);
		  }catch (Exception e) { 
			  Log.e("Error: ", e.getMessage()); 
	      }
		  
		  return doc;
	}
	
	public List<TextRegion> extractCharacters (Document doc) {
		List<TextRegion> res = new ArrayList<TextRegion>();
		
		if (doc==null) {Log.e(LOG_TAG, "Doc is null"); return res;}
		

	    NodeList nList = doc.getElementsByTagName("character");
	    
	    for (int i =0; i<nList.getLength(); i++){	    	
	    	Node node = nList.item(i);
	    	
	    	// The text is the value of the element's first child node. ZONE, TOP, LEFT, WIDTH and
	    	// HEIGHT must be integer attributes; a missing or non-numeric one throws out of the
	    	// method.
	    	String text = node.getFirstChild().getNodeValue();
	    	
	    	String zone = node.getAttributes().getNamedItem("ZONE").getNodeValue();
	    	String top = node.getAttributes().getNamedItem("TOP").getNodeValue();
	    	String left = node.getAttributes().getNamedItem("LEFT").getNodeValue();
	    	String width = node.getAttributes().getNamedItem("WIDTH").getNodeValue();
	    	String height = node.getAttributes().getNamedItem("HEIGHT").getNodeValue();

	
	    	
			TextRegion region = new TextRegion();
			// lineIndex takes the element's position among all character elements, and ZONE
			// becomes pageIndex.
			region.lineIndex = i;
			region.text = text;
			region.pageIndex = Integer.parseInt(zone);
			region.top = Integer.parseInt(top);
			region.left = Integer.parseInt(left);
			region.width = Integer.parseInt(width);
			region.height = Integer.parseInt(height);
	
			res.add(region);
			
	    }
				
		
		return res;
	}

}
