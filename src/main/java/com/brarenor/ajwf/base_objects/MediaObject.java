/*
 * Plain data holder for one media item's descriptive strings (image name, rendition, color,
 * format, type, item type, content type and color on page), each read and written through its own
 * getter and setter.
 */
package com.brarenor.ajwf.base_objects;

public class MediaObject {
	/**
	 * Every field starts as null and changes only through its setter; no accessor checks, trims or
	 * converts the value it passes through.
	 */
	private String imageName;
	private String rendition;
	private String color;
	private String format;
	private String type;
	private String itemtype;
	private String contenttype;
	private String coloronpage;
	public String getColoronpage() {
		return coloronpage;
	}
	public void setColoronpage(String coloronpage) {
		this.coloronpage = coloronpage;
	}
	public void setImageName(String imageName){
		this.imageName=imageName;
	}
	public String getImageName(){
		return imageName;
	}
	public void setRendition(String rendition){
		this.rendition=rendition;
	}
	public String getRendition(){
		return rendition;
	}
	public void setColor(String color){
		this.color=color;
	}
	public String getColor(){
		return color;
	}
	public void setFormat(String format){
		this.format=format;
	}
	public String getFormat(){
		return format;
	}
	public void setType(String type){
		this.type=type;
	}
	public String getType(){
		return type;
	}
	public void setItemtype(String itemtype){
		this.itemtype=itemtype;
	}
	public String getItemtype(){
		return itemtype;
	}
	public void setContenttype(String contenttype){
		this.contenttype=contenttype;
	}
	public String getContenttype(){
		return contenttype;
	}
}
