/*
 * Drives an XmlPullParser over a UTF-8 stream and forwards document start, start tags, end tags
 * and text to hooks. The hooks are empty by default, and subclasses override them to fill current.
 * current is created before the first event and returned after endDocument.
 */
package com.belreren.parsers;

import android.util.Log;

import com.evlalio.util.ParseException;

import java.io.InputStream;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Abstract XML parser.
 * 
 *
 * @param <T> the type of the object to parse and return
 */
public abstract class AbstractXmlParser<T> extends AbstractParser<T> {

	protected AbstractXmlParser(Class<? extends T> clazz){
		super(clazz);
	}

	@Override
	public T parse(InputStream in) throws ParseException {
		// A null stream fails immediately, before current is created.
		if(in==null) {
			throw new ParseException("Empty XML");
		}

        // Holds the name of the most recent start tag. It is not cleared on END_TAG, so text after
        // a closing tag, such as whitespace between elements, is reported with the last opened
        // tag.
        String tag = null;

        try {
            current = create();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives local names without prefixes.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            LinkedList<String> tagStack = new LinkedList<String>();

            xpp.setInput(in, "UTF-8");

            int eventType = xpp.getEventType();
            while(eventType!=XmlPullParser.END_DOCUMENT){


                if(eventType==XmlPullParser.START_DOCUMENT){

                    startDocument();

                }else if(eventType==XmlPullParser.START_TAG){
                    tag = xpp.getName();
                    tagStack.addLast(tag);
                    parseTag(tag, xpp);

                }else if(eventType==XmlPullParser.END_TAG){

                    endTag(xpp.getName());
                    if(!tagStack.isEmpty()) tagStack.removeLast();

                }else if(eventType==XmlPullParser.TEXT){

                    parseText(tag, xpp.getText());

                }


                eventType = xpp.next();

            }

            endDocument();

        } catch (Exception e) {
            Log.e(TAG, "Parse error in abstract parser " + e.getLocalizedMessage(), e);
			throw new ParseException(e);
		}

        return current;
	}




    protected void startDocument(){
	
	}


	protected void endDocument(){

	}


	protected void endTag(String tag){

	}

	
	protected void parseTag(String tag, XmlPullParser xpp){

	}

	protected void parseText(String currentTag, String text){

	}

	
}
