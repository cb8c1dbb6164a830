/*
 * Row mapped by ORMLite holding one template's text, keyed by its time value.
 */
package com.belnevia.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 对应的表是 templatemodel 表
 * 对应的数据是模板的内容
 *
 */
@DatabaseTable
public class TemplateModel implements Serializable{

	@DatabaseField
	private String templateContent;

	/**
	 * As the id, templateTime must be unique per row; two templates with the same time value
	 * cannot both be stored.
	 */
	@DatabaseField(id = true)
	private long templateTime;

	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
	}

	public long getTemplateTime() {
		return templateTime;
	}

	public void setTemplateTime(long templateTime) {
		this.templateTime = templateTime;
	}


}
