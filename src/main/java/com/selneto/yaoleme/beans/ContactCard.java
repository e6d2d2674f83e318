/*
 * Plain data holder for one applicant: the constructors fill every field, and the getters and
 * setters read and change them, but id and licence have no setters.
 */
package com.selneto.yaoleme.beans;

/**
 * One applicant as stored in the contact table. A card built without an id has id 0 until it is
 * read back from the database.
 */
public class ContactCard {
	private int id;
	private String name;
	private String applyId;
	private String type;
	private String metric;
	private String beginDate;
	private String licence;

	/**
	 * Chains to the other constructor for the six text fields, then sets the id that the other
	 * constructor leaves at 0.
	 */
	public ContactCard(int id, String name, String applyId, String type,
			String metric, String beginDate, String licence) {
		this(name, applyId, type, metric, beginDate, licence);
		this.id = id;
	}

	/**
	 * Leaves id at its default of 0, and no setter can change it later.
	 */
	public ContactCard(String name, String applyId, String type,
			String metric, String beginDate, String licence) {
		this.name = name;
		this.applyId = applyId;
		this.type = type;
		this.metric = metric;
		this.beginDate = beginDate;
		this.licence = licence;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMetric() {
		return metric;
	}

	public void setMetric(String metric) {
		this.metric = metric;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getLicence() {
		return licence;
	}
}
