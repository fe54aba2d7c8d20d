/*
 * Holds one template's fields as public mutable state, including lists of Infos and Fixeds
 * entries, and prints every field in toString.
 */
package com.elrolio.model;

import com.renteza.kyydatabase.Fixeds;
import com.renteza.kyydatabase.Infos;

import java.util.List;

/**
 * 模板详情
 * 
 */
public class TemplateInfo {

	public String unquieId;
	public String name;
	public String url;
	public String thumbUrl;//缩略图片的链接
	public String zipUrl;//模板包下载链接
	public String timestamp;
	public String backColor;
	public String integral;// 所需积分
	public String type;
	public String background;

	public String renewal;

	public List<Infos> infos;// 模板数据infos

	public String preview;// 预览图

	public List<Fixeds> fixeds;

	public int sort;
	@Override
	public String toString() {
		// Each list is rendered through its own toString, so a null list prints null and element
		// text comes from the Infos and Fixeds classes.
		return "TemplateInfo [unquieId=" + unquieId + ", name=" + name
				+ ", url=" + url + ", thumbUrl=" + thumbUrl + ", zipUrl="
				+ zipUrl + ", timestamp=" + timestamp + ", backColor="
				+ backColor + ", integral=" + integral + ", type=" + type
				+ ", background=" + background + ", renewal=" + renewal
				+ ", infos=" + infos + ", preview=" + preview + ", fixeds="
				+ fixeds + ", sort=" + sort + "]";
	}
	

}
