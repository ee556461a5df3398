// Stand-in for RssReader of the saxrssreader library, which no package registry serves: reads an
// RSS feed with SAX, taking the title and description of each <item>.
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class RssReader {

    public static RssFeed read(URL url) throws SAXException, IOException {
        final RssFeed feed = new RssFeed();
        DefaultHandler handler = new DefaultHandler() {
            private RssItem item;
            private final StringBuilder text = new StringBuilder();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if ("item".equals(qName)) {
                    item = new RssItem();
                }
                text.setLength(0);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                // Elements outside an item, such as the channel's own title and description, are
                // skipped here. The library's reader also fills those channel fields into the
                // feed.
                if (item == null) {
                    return;
                }
                if ("item".equals(qName)) {
                    feed.addRssItem(item);
                    item = null;
                } else if ("title".equals(qName)) {
                    item.setTitle(text.toString().trim());
                } else if ("description".equals(qName)) {
                    item.setDescription(text.toString().trim());
                }
            }
        };
        try (InputStream in = url.openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        return feed;
    }
}
