/*
 * Parses an XML result held in a string into SQL statements, their values and an event byte. The
 * text is encoded as UTF-8 and fed through a SAX XMLReader whose content handler is a DocHandler
 * built with the device ID and update flag; after parsing, the handler's lists and event are
 * wrapped in a ParseResult. On any failure the error is logged and null is returned.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler.DocHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * xml结果解析
 *
 */
public class XmlSAXParser {
    /**
     * Tag
     */
    private static final String TAG = "XmlSAXParser";

    /**
     * ENCODING HANDLER
     */
    private static final String ENCODING = "utf-8";

    /**
     * Parses the xml content into the sql statements and values to store, returns null on failure
     *
     * @param deviceID
     * @return
     */
    public static ParseResult parseXML(String xml, int deviceID, boolean isNeedUpdate) {
        ParseResult result = null;
        // Null or empty input returns null without building a parser.
        if (TextUtils.isEmpty(xml)) {
            return result;
        }

        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(xml.getBytes(ENCODING));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // A null parser or reader also yields null, just as an exception does.
            if (parser == null) {
                return result;
            }

            XMLReader reader = parser.getXMLReader();
            if (reader == null) {
                return result;
            }

            // 外部实体一律解析为空内容
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            // DocHandler gets the reader as well as being set as its content handler; when parse
            // returns, the handler's lists and event hold the results for the whole document.
            DocHandler handler = new DocHandler(reader, deviceID, isNeedUpdate);
            reader.setContentHandler(handler);

            InputSource source = new InputSource(is);
            reader.parse(source);

            // Read only after parse has finished, so the lists are complete.
            List<String> sqls = handler.getSQLs();
            List<String[]> values = handler.getValues();
            byte event = handler.getEvent();

            result = new ParseResult(sqls, values, event);
        } catch (UnsupportedEncodingException e) {
            // This branch falls through to the final return, which still gives null because result
            // was never set.
            DebugLog.e(TAG, "parseMediaInfoFromXml hanppened UnsupportedEncodingException");
        } catch (FactoryConfigurationError e) {
            DebugLog.e(TAG, "XmlSAXParser.parseXml FactoryConfigurationError");
            return result;
        } catch (ParserConfigurationException e) {
            DebugLog.e(TAG, "XmlSAXParser.parseXml ParserConfigurationException");
            return result;
        } catch (SAXException e) {
            DebugLog.e(TAG, "XmlSAXParser.parseXml SAXException");
            return result;
        } catch (IOException e) {
            DebugLog.e(TAG, "XmlSAXParser.parseXml IOException");
            return result;
        } catch (Exception e) {
            DebugLog.e(TAG, "XmlSAXParser.parseXml Exception");
            return result;
        } finally {
            // The stream is closed on every path, including the early returns inside the try.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "parseXML() has IOException");
                }
            }
        }

        return result;
    }
}
