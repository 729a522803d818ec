package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The code reads about a hundred strings by number (getString(2131427798) and the like):
 * each number that public.xml pins names the string it was given for, and gives its text.
 */
public class NumberedStringsTest extends AppTestCase {

    @Test
    public void eachPinnedStringNumberGivesItsText() throws Exception {
        NodeList pins = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/public.xml")).getElementsByTagName("public");
        int checked = 0;
        for (int i = 0; i < pins.getLength(); i++) {
            Element pin = (Element) pins.item(i);
            if (pin.getAttribute("type").equals("string")) {
                int id = Integer.decode(pin.getAttribute("id"));
                assertEquals(pin.getAttribute("name"), app().getResources().getResourceEntryName(id));
                assertFalse(pin.getAttribute("name"), app().getString(id).trim().isEmpty());
                checked++;
            }
        }
        assertTrue(checked > 90);
    }
}
