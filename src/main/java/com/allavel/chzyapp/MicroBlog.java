/*
 * Holds one post as strings (id, creation time, text, source, thumbnail) plus the users attached
 * to it. addMicroBlogUser skips null users and starts a new list if setMicroBlogUsers left it
 * null. toString prints only the id, creation time and thumbnail.
 */
package com.allavel.chzyapp;

import java.util.ArrayList;

public class MicroBlog {
	
	private String content_id;
	private String content_createtime;
	private String content_text;
	private String content_source;
	private String thumbnail_pic;
	
	private ArrayList<MicroBlogUser> microBlogUsers = new ArrayList<MicroBlogUser>();
	
	public void addMicroBlogUser(MicroBlogUser microBlogUser) {
		if (microBlogUser == null) {
			return;
		}
		
		if (microBlogUsers != null) {
			microBlogUsers.add(microBlogUser);
		} else {
			microBlogUsers = new ArrayList<MicroBlogUser>();
			microBlogUsers.add(microBlogUser);
		}
	}
	
	@Override
	public String toString() {
		
		StringBuffer str = new StringBuffer("");
		
		str.append("content_id["+content_id+"]");
		str.append("content_createtime["+content_createtime+"]");
		str.append("thumbnail_pic["+thumbnail_pic+"]");
		
		return str.toString();
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getContent_createtime() {
		return content_createtime;
	}

	public void setContent_createtime(String content_createtime) {
		this.content_createtime = content_createtime;
	}

	public String getContent_text() {
		return content_text;
	}

	public void setContent_text(String content_text) {
		this.content_text = content_text;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getContent_source() {
		return content_source;
	}

	public void setContent_source(String content_source) {
		this.content_source = content_source;
	}

	/**
	 * Returns the held list itself, so changes made by callers affect this post.
	 */
	public ArrayList<MicroBlogUser> getMicroBlogUsers() {
		return microBlogUsers;
	}

	/**
	 * Accepts null; the next addMicroBlogUser then starts a fresh list.
	 */
	public void setMicroBlogUsers(ArrayList<MicroBlogUser> microBlogUsers) {
		this.microBlogUsers = microBlogUsers;
	}
	
}
