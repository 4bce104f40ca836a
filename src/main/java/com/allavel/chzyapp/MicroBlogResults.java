/*
 * Collects one set of posts plus a total count that is set separately. Null posts are ignored, and
 * get passes its index straight to the list.
 */
package com.allavel.chzyapp;

import java.util.ArrayList;

public class MicroBlogResults {
	
	private ArrayList<MicroBlog> microBlogs = new ArrayList<MicroBlog>();
	
	/**
	 * Set by the caller, not derived from the list, so it need not equal getSize.
	 */
	private int totalcount;
	
	public MicroBlogResults() {
		
	}
	public void addMicroBlog(MicroBlog microBlog) {
		
		if (microBlog == null) {
			return;
		}
		
		if (microBlogs != null) {
			microBlogs.add(microBlog);
		} else {
			microBlogs = new ArrayList<MicroBlog>();
			microBlogs.add(microBlog);
		}
	}
	
	public MicroBlog get(int i) {
		
		if (microBlogs != null) {
			return microBlogs.get(i);
		} else {
			return null;
		}
	}
	
	public int getSize() {
		
		if (microBlogs != null) {
			return microBlogs.size();
		} else {
			return 0;
		}
	}
	
	public int getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}
	public ArrayList<MicroBlog> getMicroBlogs() {
		return microBlogs;
	}
}
