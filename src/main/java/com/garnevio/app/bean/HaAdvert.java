/*
 * Serializable holder for one home-page advert, passed between activities as the "haAdvert" extra;
 * WebActivity reads its title and content. The id field can be set but has no getter.
 */
package com.garnevio.app.bean;

import java.io.Serializable;

/**
 * 首页广告
 */
public class HaAdvert implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String pic;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
