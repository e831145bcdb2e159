/*
 * SAX handler that turns a DIDL-Lite document into the SQL batch for BrowseResultDao. It parses
 * container elements itself, collecting their attributes and child element texts as name/value
 * pairs. On </container> it asks BrowseResultDao for an optional delete statement and an insert
 * statement. For each item element it hands the XMLReader's content events to an ItemHandler that
 * writes into the same sqls and values lists. The event byte records which categories were
 * touched.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler;

import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DIDL-Lite文档的处理：item交给ItemHandler，container（目录）在这里处理，都生成写入数据库的SQL
 */
public class DocHandler extends DefaultHandler {

    private static final String STRING_ITEM = "item";

    private static final String STRING_CONTAINER = "container";

    /**
     * Shared by reference with ItemHandler, so containers and items end up in one batch, in
     * document order.
     */
    private final List<String> sqls = new ArrayList<String>();

    private final List<String[]> values = new ArrayList<String[]>();

    private final XMLReader reader;

    private final ItemHandler itemHandler;

    private final int deviceId;

    private final boolean isNeedUpdate;

    /** 受影响的类别位，ItemHandler也会设置 */
    private byte event = 0;

    /** 当前container的属性和子元素，不在container中时为null */
    private List<String[]> containerAttrList;

    private StringBuilder text = new StringBuilder();

    public DocHandler(XMLReader reader, int deviceId, boolean isNeedUpdate) {
        this.reader = reader;
        this.deviceId = deviceId;
        this.isNeedUpdate = isNeedUpdate;
        // A single ItemHandler is reused for every item in the document.
        itemHandler = new ItemHandler(isNeedUpdate).setParentHandler(this).setXMLReader(reader)
                .setDeviceID(deviceId).setSQLList(sqls).setValueList(values);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (STRING_ITEM.equals(qName)) {
            // 该item的其余事件交给ItemHandler，它在</item>时把reader交还给这里
            itemHandler.startElementFromParentHandler(uri, localName, qName, attributes);
            reader.setContentHandler(itemHandler);
            return;
        }
        if (STRING_CONTAINER.equals(qName)) {
            containerAttrList = new ArrayList<String[]>();
            // Attributes such as id and parentID become the first pairs, under their qualified
            // names, which are the names BrowseResultDao looks up.
            for (int i = 0; i < attributes.getLength(); i++) {
                containerAttrList.add(new String[] {attributes.getQName(i), attributes.getValue(i)});
            }
        }
        // Cleared on every start tag, so text holds only the content of the most recent element.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Outside a container, every end tag, </DIDL-Lite> included, is ignored.
        if (null == containerAttrList) {
            return;
        }
        if (!STRING_CONTAINER.equals(qName)) {
            // Each child element becomes a pair of its qualified name and trimmed text; for
            // example, <dc:title> Photos </dc:title> adds {dc:title, Photos}.
            containerAttrList.add(new String[] {qName, text.toString().trim()});
            text.setLength(0);
            return;
        }
        int tableType = BrowseResultDao.TABLE_FOLDER;
        // In update mode the delete comes before the insert in the same batch, so the object's old
        // row is removed before its new row is written.
        if (isNeedUpdate) {
            addSQL(BrowseResultDao.getIntance().createDelDataForLastChangeSql(containerAttrList, tableType, deviceId));
        }
        addSQL(BrowseResultDao.getIntance().createInsertDataSql(containerAttrList, tableType, deviceId));
        // Bit 1 marks the folder category. ItemHandler can set the other bits through setEvent.
        event |= 1;
        containerAttrList = null;
    }

    private void addSQL(String[][] ret) {
        // Null returns are skipped, for example when the container has no id, so the two lists
        // always stay the same length.
        if (null != ret && ret.length > 1) {
            sqls.add(ret[0][0]);
            values.add(ret[1]);
        }
    }

    public List<String> getSQLs() {
        return sqls;
    }

    public List<String[]> getValues() {
        return values;
    }

    public byte getEvent() {
        return event;
    }

    public void setEvent(byte event) {
        this.event = event;
    }
}
