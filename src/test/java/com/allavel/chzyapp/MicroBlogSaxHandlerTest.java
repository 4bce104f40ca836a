/*
 * Parses literal XML through MicroBlogSaxHandler with a namespace-aware SAX parser and checks the
 * MicroBlogResults it builds. The tests cover the total count, entity decoding in the text fields,
 * how the user element nests inside a content element, and what happens to a user outside any
 * content.
 */
package com.allavel.chzyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MicroBlogSaxHandlerTest {

	/**
	 * The handler is the SAX content handler; its results are read only after parse returns, once
	 * the whole document is done.
	 */
	private MicroBlogResults parse(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		MicroBlogSaxHandler handler = new MicroBlogSaxHandler();
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler.getMicroBlogResults();
	}

	@Test
	public void parsesPostsWithTheirUser() throws Exception {
		// The source field holds escaped markup, so after parsing it must read as the raw anchor
		// tag text; entities in the text and in the screen name decode the same way.
		MicroBlogResults results = parse("<results><totalcount>57</totalcount>"
				+ "<content><id>101</id><created_at>Mon Nov 01 10:00:00 +0800 2010</created_at>"
				+ "<text>Tom &amp; Jerry 5 &lt; 6</text><source>&lt;a href=\"http://a.example/\"&gt;web&lt;/a&gt;</source>"
				+ "<user><id>9</id><screen_name>a&amp;b</screen_name><name>Alice</name><location>Beijing</location>"
				+ "<description>hi</description><url>http://a.example</url>"
				+ "<profile_image_url>http://a.example/a.png</profile_image_url><gender>f</gender></user></content>"
				+ "<content><id>102</id><text>second post</text><thumbnail_pic>http://a.example/t.jpg</thumbnail_pic></content>"
				+ "</results>");

		assertEquals(57, results.getTotalcount());
		assertEquals(2, results.getSize());
		MicroBlog first = results.get(0), second = results.get(1);
		assertEquals("101", first.getContent_id());
		assertEquals("Tom & Jerry 5 < 6", first.getContent_text());
		assertEquals("Mon Nov 01 10:00:00 +0800 2010", first.getContent_createtime());
		assertEquals("<a href=\"http://a.example/\">web</a>", first.getContent_source());
		assertEquals(1, first.getMicroBlogUsers().size());
		MicroBlogUser user = first.getMicroBlogUsers().get(0);
		// All eight user fields are joined with bars, so one comparison covers them in order.
		assertEquals("9|a&b|Alice|Beijing|hi|http://a.example|http://a.example/a.png|f",
				user.getId() + "|" + user.getScreen_name() + "|" + user.getName() + "|" + user.getLocation() + "|"
				+ user.getDescription() + "|" + user.getUrl() + "|" + user.getProfile_image_url() + "|" + user.getGender());
		// the user's id went to the user, not to the post; the second post has none
		assertEquals("102", second.getContent_id());
		assertEquals("second post", second.getContent_text());
		// A thumbnail element directly in content goes to the post.
		assertEquals("http://a.example/t.jpg", second.getThumbnail_pic());
		assertTrue(second.getMicroBlogUsers().isEmpty());
	}

	@Test
	public void userOutsideContentIsDropped() throws Exception {
		MicroBlogResults results = parse("<results><user><screen_name>alice</screen_name></user>"
				+ "<content><id>103</id><text>a post</text></content></results>");

		assertEquals(1, results.getSize());
		assertEquals("103", results.get(0).getContent_id());
		assertEquals("a post", results.get(0).getContent_text());
		assertTrue(results.get(0).getMicroBlogUsers().isEmpty());
	}
}
