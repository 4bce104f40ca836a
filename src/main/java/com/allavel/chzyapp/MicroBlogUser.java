/*
 * A plain holder for a post author's fields, all kept as strings, set and read through accessors
 * with no checks; any field never set stays null.
 */
package com.allavel.chzyapp;

/**
 * The user element of a post, as MicroBlogSaxHandler reads it.
 */
public class MicroBlogUser {

	private String id;
	private String screen_name;
	private String name;
	private String location;
	private String description;
	private String url;
	private String profile_image_url;
	/**
	 * Kept as the raw text read, with no mapping to fixed values.
	 */
	private String gender;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
