/*
 * Holds the data for one lottery round as plain strings: a round number and four base figures, one
 * for each applicant category (personal or enterprise, normal or new).
 */
package com.selneto.yaoleme.beans;

public class Issue {
	private String episode;
	private String blPersonNorm;// 摇号基准(个人普通)
	private String blPersonNew;// 摇号基准(个人优新)
	private String blEnterpriseNorm;// 摇号基准(法人/机构普通)
	private String blEnterpriseNew;// 摇号基准(法人/机构优新)

	/**
	 * The no-argument constructor fills every field with an empty string, so the getters return
	 * non-null values until a setter stores null.
	 */
	public Issue() {
		this.episode = "";
		this.blPersonNorm = "";
		this.blPersonNew = "";
		this.blEnterpriseNorm = "";
		this.blEnterpriseNew = "";
	}

	public Issue(String episode, String blPersonNorm, String blPersonNew,
			String blEnterpriseNorm, String blEnterpriseNew) {
		super();
		this.episode = episode;
		this.blPersonNorm = blPersonNorm;
		this.blPersonNew = blPersonNew;
		this.blEnterpriseNorm = blEnterpriseNorm;
		this.blEnterpriseNew = blEnterpriseNew;
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}

	public String getEpisode() {
		return episode;
	}

	public void setBlPersonNorm(String blPersonNorm) {
		this.blPersonNorm = blPersonNorm;
	}

	public String getBlPersonNorm() {
		return blPersonNorm;
	}

	public void setBlPersonNew(String blPersonNew) {
		this.blPersonNew = blPersonNew;
	}

	public String getBlPersonNew() {
		return blPersonNew;
	}

	public void setBlEnterpriseNorm(String blEnterpriseNorm) {
		this.blEnterpriseNorm = blEnterpriseNorm;
	}

	public String getBlEnterpriseNorm() {
		return blEnterpriseNorm;
	}

	public void setBlEnterpriseNew(String blEnterpriseNew) {
		this.blEnterpriseNew = blEnterpriseNew;
	}

	public String getBlEnterpriseNew() {
		return blEnterpriseNew;
	}

	@Override
	public String toString() {

		// For episode "5" this yields 第5期摇号; an empty episode yields 第期摇号.
		return "第" + episode + "期摇号";
	}

}
