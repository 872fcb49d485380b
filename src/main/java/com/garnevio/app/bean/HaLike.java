/*
 * Serializable recommended-item record passed to the web screen as the "haLike" extra, which shows
 * its title and HTML content. id can be written but not read back.
 */
package com.garnevio.app.bean;

import java.io.Serializable;

/**
 * 猜你喜欢：标题、价格、销量、优惠信息（yhxx）和备注（beiz）
 */
public class HaLike implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	/**
	 * price and salesnum are boxed, so an unset value is null rather than 0.
	 */
	private Double price;
	private Integer salesnum;
	private String content;
	private String pic;
	private String yhxx;
	private String beiz;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getSalesnum() {
		return salesnum;
	}

	public void setSalesnum(Integer salesnum) {
		this.salesnum = salesnum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getYhxx() {
		return yhxx;
	}

	public void setYhxx(String yhxx) {
		this.yhxx = yhxx;
	}

	public String getBeiz() {
		return beiz;
	}

	public void setBeiz(String beiz) {
		this.beiz = beiz;
	}
}
