package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlEntryHandler extends DefaultHandler {

	public String text = "";
	public FileInfo file = null;
	public ArrayList<FileInfo> entries = new ArrayList<>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("s".equals(qName)) {
			this.file = new FileInfo();
		}
		this.text = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A parser may deliver one text in several chunks; they are joined until the next tag.
		this.text += String.copyValueOf(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Field tags must sit inside an s element, since file is null before the first one;
		// numeric tags throw NumberFormatException on non-numeric text.
		if ("s".equals(qName)) {
			this.entries.add(this.file);
		} else if ("a".equals(qName)) {
			this.file.name = this.text;
		} else if ("b".equals(qName) || "body".equals(qName)) {
			this.file.path = this.text;
		} else if ("p".equals(qName)) {
			this.file.size = Long.parseLong(this.text);
		} else if ("t".equals(qName) || "type".equals(qName)) {
			this.file.flags = Integer.parseInt(this.text);
		} else if ("d".equals(qName)) {
			this.file.lastModified = Long.parseLong(this.text);
		}
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startDocument() {
	}

}
