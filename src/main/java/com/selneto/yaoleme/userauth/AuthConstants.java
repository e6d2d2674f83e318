/*
 * Holds request URLs for three account kinds: personal, organization and enterprise. Each kind has
 * a login check, an info, a lottery-apply and a renewal endpoint, and these differ only in path
 * segments.
 */
package com.selneto.yaoleme.userauth;

/**
 * All twelve strings repeat the same HTTPS host and follow the path pattern
 * /apply/mobile/{kind}/{action}.app, so changing the host means editing every one. AuthConnector
 * reads the four PERSON_ constants.
 */
public class AuthConstants {
	// 登录请求URL 个人
	public static final String PERSON_CHECK_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/person/checkUser.app";
	// 信息请求URL 个人
	public static final String PERSON_INFO_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/person/info.app";
	// 摇号请求URL 个人
	public static final String PERSON_APPLY_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/person/apply.app";
	// 续期请求URL 个人
	public static final String PERSON_REPLACE_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/person/replace.app";
	
	// 登录请求URL 机构
	public static final String ORG_CHECK_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/org/checkUser.app";
	// 信息请求URL 机构
	public static final String ORG_INFO_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/org/info.app";
	// 摇号请求URL 机构
	public static final String ORG_APPLY_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/org/apply.app";
	// 续期请求URL 机构
	public static final String ORG_REPLACE_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/org/replace.app";
	
	// 登录请求URL 企业
	public static final String ENTERPRISE_CHECK_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/enterprise/checkUser.app";
	// 信息请求URL 企业
	public static final String ENTERPRISE_INFO_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/enterprise/info.app";
	// 摇号请求URL 企业
	public static final String ENTERPRISE_APPLY_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/enterprise/apply.app";
	// 续期请求URL 企业
	public static final String ENTERPRISE_REPLACE_URL = "https://apply.bjhjyd.gov.cn/apply/mobile/enterprise/replace.app";

}
