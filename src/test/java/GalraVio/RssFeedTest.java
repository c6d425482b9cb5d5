package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class RssFeedTest {

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void channelWithItemsImageAndTextInputIsWellFormedAndEscaped() throws Exception {
        RssChannel channel = new RssChannel("News & Views", "Prices <today>");
        channel.setValue("image/title", "R&D <Ledger>");
        channel.setValue("image/url", "http://127.0.0.1/logo.png");
        channel.setValue("image/link", "http://127.0.0.1/");
        channel.setValue("image/width", "88");
        channel.setValue("textInput/title", "Search");
        channel.setValue("textInput/description", "R&D <Ledger>");
        channel.setValue("textInput/name", "q");
        channel.setValue("textInput/link", "http://127.0.0.1/search");
        channel.add(new RssItem("First \"one\"", "a < b & c", "http://127.0.0.1/1"));
        channel.add(new RssItem("Second", "", "http://127.0.0.1/2"));

        StringBuffer sb = new StringBuffer("<rss version=\"2.0\">\r\n");
        channel.write(sb);
        sb.append("</rss>");
        Document doc = parse(sb.toString());
        XPath xp = XPathFactory.newInstance().newXPath();
        assertEquals("News & Views", xp.evaluate("/rss/channel/title", doc));
        assertEquals("Prices <today>", xp.evaluate("/rss/channel/description", doc));
        assertEquals("IPWorks Version 8.0 RSS Component", xp.evaluate("/rss/channel/generator", doc));
        assertEquals("2", xp.evaluate("count(/rss/channel/item)", doc));
        assertEquals("a < b & c", xp.evaluate("/rss/channel/item[1]/description", doc));
        assertEquals("First \"one\"", xp.evaluate("/rss/channel/item[1]/title", doc));
        assertEquals("0", xp.evaluate("count(/rss/channel/item[2]/description)", doc));
        assertEquals("88", xp.evaluate("/rss/channel/image/width", doc));

        StringBuffer blocks = new StringBuffer("<x>");
        channel.writeImage(blocks);
        channel.writeTextInput(blocks);
        blocks.append("</x>");
        Document b = parse(blocks.toString());
        assertEquals("http://127.0.0.1/logo.png", xp.evaluate("/x/image/url", b));
        assertEquals("88", xp.evaluate("/x/image/width", b));
        assertEquals("0", xp.evaluate("count(/x/image/height)", b));
        assertEquals("q", xp.evaluate("/x/textinput/name", b));
        // image and text input values are escaped as write escapes the rest
        assertEquals("R&D <Ledger>", xp.evaluate("/x/image/title", b));
        assertEquals("R&D <Ledger>", xp.evaluate("/x/textinput/description", b));

        // without every text input value there is no text input block
        channel.setValue("textInput/name", "");
        StringBuffer none = new StringBuffer();
        channel.writeTextInput(none);
        assertEquals("", none.toString());
    }

    @Test
    void itemRendersAgainAfterAChangeAndClonesItsChildren() {
        RssItem item = new RssItem("T", "D", "L");
        String first = item.render();
        assertTrue(first.startsWith("<item>") && first.contains("<title>T</title>"), first);
        item.setFooter("<!-- end -->");
        assertTrue(item.render().contains("<!-- end -->\r\n</item>"), item.render());

        RssItem copy = (RssItem) item.clone();
        item.setTitle("changed");
        assertEquals("T", copy.getValue("title"));
        assertTrue(copy.render().contains("<!-- end -->"));
    }

    @Test
    void clonedChannelHoldsEachChildOnce() throws Exception {
        RssChannel channel = new RssChannel("News", "Daily");
        RssChannel copy = (RssChannel) channel.clone();
        assertEquals(channel.size(), copy.size());
        StringBuffer sb = new StringBuffer();
        copy.write(sb);
        Document doc = parse(sb.toString());
        XPath xp = XPathFactory.newInstance().newXPath();
        assertEquals("1", xp.evaluate("count(/channel/generator)", doc));
        assertEquals("1", xp.evaluate("count(/channel/docs)", doc));
        assertEquals("News", xp.evaluate("/channel/title", doc));
    }
}
