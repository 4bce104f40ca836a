/*
 * Turns a streamed XML document of posts into a MicroBlogResults object. A SAX parser calls
 * startDocument, then startElement, characters and endElement in document order. The handler
 * builds a MicroBlog for each content element and a MicroBlogUser for each user element inside it.
 * startElement records in textFlg which field the following text belongs to, characters copies the
 * buffered text into that field, and endElement attaches finished objects. isUserFlg decides
 * whether an id element is read as the post's id or its user's id. Call getMicroBlogResults only
 * after parsing ends; it is null before startDocument.
 */
package com.allavel.chzyapp;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class MicroBlogSaxHandler extends DefaultHandler{
	final String TAG = "MicroBlogSaxHandler";

	private MicroBlogUser microBlogUser;
	private MicroBlog microBlog;
	
	private MicroBlogResults microBlogResults;
	
	/**
	 * Names the field the current text goes to; it keeps its value after the element closes and
	 * changes only at the next recognised start tag.
	 */
	private String textFlg = "";
	/**
	 * 1 while inside a user element, otherwise 0.
	 */
	private int isUserFlg = 0;
	/**
	 * The text of the current element so far: SAX may hand it to characters() in several pieces.
	 */
	private StringBuilder textBuf = new StringBuilder();
	
	public MicroBlogSaxHandler(){	
		

	}	

	@Override
	public void startDocument() {
		
		// A fresh result object per document, so a reused handler does not carry the previous
		// document's posts into the next result.
		microBlogResults = new MicroBlogResults();
		
		
	}
	
	public MicroBlogResults getMicroBlogResults(){
		return microBlogResults;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
		// Text is collected per element; clearing here keeps the previous element's text out of
		// this one.
		textBuf.setLength(0);
		if(localName == null || localName.trim().length()==0){		
			return;
		}
		if(localName.equals("totalcount")){
			textFlg = "totalcount";
		}
		else if(localName.equals("content")){
			// Each content element starts a new post; post fields read while no post is open are
			// skipped by the null checks in characters.
			microBlog =new MicroBlog();
		}
		else if(localName.equals("id"))
		{
			if(isUserFlg == 0){
				textFlg = "content_id";
			}
			if(isUserFlg == 1){
				textFlg = "user_id";
			}
		}
		else if(localName.equals("created_at")){
			textFlg = "created_at"; 
		}
		else if(localName.equals("text")){
			textFlg = "text";
		}
		else if(localName.equals("thumbnail_pic")){
			textFlg = "thumbnail_pic";
		}
		else if(localName.equals("source")){
			textFlg = "source";
		}
		
		else if(localName.equals("user")){
			microBlogUser =new MicroBlogUser();
			// Reset to 0 when the user element ends.
			isUserFlg = 1;
		}
		
		else if(localName.equals("screen_name")){
			textFlg = "screen_name";
		}
		
		else if(localName.equals("name")){
			textFlg = "name";
		}
		
		else if(localName.equals("location")){
			textFlg = "location";
		}
		
		else if(localName.equals("description")){
			textFlg = "description";
		}
		
		else if(localName.equals("url")){
			textFlg = "url";
		}
		
		else if(localName.equals("profile_image_url")){
			textFlg = "profile_image_url";
		}
		
		else if(localName.equals("gender")){
			textFlg = "gender";
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		// Clearing on close keeps whitespace or text between elements from joining the next
		// element's text.
		textBuf.setLength(0);
		if(localName == null || localName.trim().length()==0){		
			return;
		}
		
		// A finished post is added once; clearing microBlog keeps later text from writing into a
		// post already in the results.
		if(localName.equals("content")){
			if(microBlog != null){
				microBlogResults.addMicroBlog(microBlog);
				microBlog = null;
			}
		}
		else if(localName.equals("user")){
			// A user element outside a content element is dropped.
			if(microBlog != null){
				if(microBlogUser != null){
					microBlog.addMicroBlogUser(microBlogUser);
				}
			}
			microBlogUser = null;
			isUserFlg = 0;
		}
		
	}
	
	@Override
	public void endDocument() {
		
	
	}	

	@Override
	public void characters(char[] ch, int start, int length) {
		// characters may be called several times for one text node, so each piece is appended and
		// the field is set again from the whole buffer. The last call leaves the full trimmed
		// text, e.g. pieces "Hel" and "lo" set "Hel" and then "Hello".
		textBuf.append(ch,start,length);
		String tmpS = textBuf.toString();
		tmpS = tmpS.trim();
		
		// Whitespace-only text, such as indentation between tags, never reaches a field.
		if(tmpS == null || tmpS.trim().length() == 0 ){
			return;
		}
		
		if(textFlg.equals("totalcount")){
			if(tmpS != null && tmpS.trim().length() > 0){
				// Integer.parseInt throws NumberFormatException for non-numeric text, which ends
				// the parse.
				microBlogResults.setTotalcount(Integer.parseInt(tmpS));
			}
		}
		else if(textFlg == "content_id"){
			if(microBlog != null  && tmpS != null && tmpS.trim().length() > 0){
				microBlog.setContent_id(tmpS);
			}
		}
		
		else if(textFlg == "created_at"){
			if(microBlog != null  && tmpS != null && tmpS.trim().length() > 0){
				microBlog.setContent_createtime(tmpS);
			}
		}
		
		else if(textFlg == "text"){
			if(microBlog != null  && tmpS != null && tmpS.trim().length() > 0){
				microBlog.setContent_text(tmpS);
			}
		}
		
		else if(textFlg == "thumbnail_pic"){
			if(microBlog != null  && tmpS != null && tmpS.trim().length() > 0){
				microBlog.setThumbnail_pic(tmpS);
			}
		}
		
		else if(textFlg == "source"){
			if(microBlog != null  && tmpS != null && tmpS.trim().length() > 0){
				microBlog.setContent_source(tmpS);
			}
		}
		
		else if(textFlg == "user_id"){
			// User fields are written only between the start and end of a user element, while
			// microBlogUser is set and isUserFlg is 1.
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0  && isUserFlg == 1){
				microBlogUser.setId(tmpS);
			}
		}
		else if(textFlg == "screen_name"){
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0 && isUserFlg == 1){
				microBlogUser.setScreen_name(tmpS);
			}
		}
		
		else if(textFlg == "screen_name"){
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0 && isUserFlg == 1){
				microBlogUser.setScreen_name(tmpS);
			}
		}
		
		else if(textFlg == "name"){
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0 && isUserFlg == 1){
				microBlogUser.setName(tmpS);
			}
		}
		
		else if(textFlg == "location"){
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0 && isUserFlg == 1){
				microBlogUser.setLocation(tmpS);
			}
		}
		
		else if(textFlg == "description"){
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0 && isUserFlg == 1){
				microBlogUser.setDescription(tmpS);
			}
		}
		
		else if(textFlg == "url"){
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0 && isUserFlg == 1){
				microBlogUser.setUrl(tmpS);
			}
		}
		
		else if(textFlg == "profile_image_url"){
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0 && isUserFlg == 1){
				microBlogUser.setProfile_image_url(tmpS);
			}
		}
		
		else if(textFlg == "gender"){
			if(microBlogUser != null  && tmpS != null && tmpS.trim().length() > 0 && isUserFlg == 1){
				microBlogUser.setGender(tmpS);
			}
		}
	}
}
