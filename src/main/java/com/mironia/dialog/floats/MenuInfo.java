/*
 * Holds one floating-menu entry; ZalleRen_FloatDialogFragment reads its title.
 */
package com.mironia.dialog.floats;

/**
 * 悬浮菜单的一项（服务端菜单接口的一条）。
 */
public class MenuInfo {
	private int id;
	/**
	 * Fields other than title are private and have no getter, so they are stored here but cannot
	 * be read from outside the class.
	 */
	private int create_time;
	private String title;
	private String name;
	private String icon_url;
	private String icon_url_2;
	private String redirect_url;
	private int sort;
	private int status;

	public void setId(int id) { this.id = id; }
	public void setCreate_time(int create_time) { this.create_time = create_time; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public void setName(String name) { this.name = name; }
	public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
	public void setIcon_url_2(String icon_url_2) { this.icon_url_2 = icon_url_2; }
	public void setRedirect_url(String redirect_url) { this.redirect_url = redirect_url; }
	public void setSort(int sort) { this.sort = sort; }
	public void setStatus(int status) { this.status = status; }
}
