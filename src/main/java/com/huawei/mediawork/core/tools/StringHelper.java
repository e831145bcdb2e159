/*
 * String and XML helpers: a URI scheme test, two DOM parsers that share one entity resolver, and a
 * reader that turns a stream into a string. Both parse methods build a fresh
 * DocumentBuilderFactory on each call and install NO_EXTERNAL_ENTITIES. Any external entity the
 * parser asks to resolve is therefore read as empty text. convertStreamToString consumes and
 * closes the stream it is given, while inputStream2Document leaves closing to the caller.
 */
package com.huawei.mediawork.core.tools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 提供一些常用的字符串操作方法。
 * 
 * */
public class StringHelper
{
    /**
     * 不解析外部实体，外部实体一律按空内容处理。
     */
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver()
    {
        @Override
        public InputSource resolveEntity(String publicId, String systemId)
        {
            // A new empty reader is created on each call, because an InputSource is used up once
            // it has been read.
            return new InputSource(new StringReader(""));
        }
    };
    
    /**
     * 判断一个uri 是本地路径还是网络路径。
     * */
    public static boolean isNetworkURI(String uri)
    {
        if (uri.startsWith("http://") || uri.startsWith( "https://") || uri.startsWith( "rtsp://"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 将xml字符串解析成Doucment对象
     * @param xml xml字符串
     * @return document对象
     */
    public static Document string2Document(String xml) throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setEntityResolver(NO_EXTERNAL_ENTITIES);
        // getBytes() encodes with the platform default charset; the parser then works out the
        // encoding from the bytes and any XML declaration.
        byte[] in = xml.getBytes();
        InputStream stream = new ByteArrayInputStream(in);
        Document document = db.parse(stream);
        return document;
    }
    
    /**
     * 将xml流解析成Doucment对象
     * @param stream xml流
     * @return document对象
     */
    public static Document inputStream2Document(InputStream stream) throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setEntityResolver(NO_EXTERNAL_ENTITIES);
        // The stream is not closed here; it stays with the caller.
        Document document = db.parse(stream);
        return document;
    }
    
    /**
     * 根据流获取字符串
     * @param is 输入流
     * @return 字符串
     */
    public static String convertStreamToString(InputStream is) throws IOException {  
        StringBuffer sb = new StringBuffer();  
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {  
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);  
            String line = null;  
            // readLine strips line terminators and the lines are joined with no separator, so
            // "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {  
                sb.append(line);  
            }
        } catch (IOException e) {  
            // A read error is printed and then passed on to the caller.
            e.printStackTrace();  
            throw e;
        } finally {  
            // Closing the BufferedReader also closes the wrapped reader and stream, so the later
            // close calls repeat a close that has already happened.
            if (reader != null) {
                reader.close();
            }
            if (isr != null) {
                isr.close();
            }            
            if (is != null) {
                is.close();
            }   
        }
        return sb.toString();  
    }
}
