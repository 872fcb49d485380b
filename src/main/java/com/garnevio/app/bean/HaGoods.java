/*
 * Serializable goods record carried to the detail screen as the "haGoods" extra. id and shopid
 * have setters only, so this class can fill them but cannot read them back.
 */
package com.garnevio.app.bean;

import java.io.Serializable;

/**
 * 商户的商品：所属商户（shopid）、名称、简介（ms）、价格、详情和图片
 */
public class HaGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int shopid;
	private String name;
	private String ms;
	/**
	 * A boxed Double, so the price stays null until it is set; the detail screen calls toString on
	 * it.
	 */
	private Double price;
	private String content;
	private String pic;

	public void setId(int id) {
		this.id = id;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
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
}
