package com.alvenix.south.consts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 一些网络地址
 * 
 */
public class URLS {
	/** 服务器地址 */
	public static final String url = System.getProperty("south.server", "http://203.0.113.10:8010");

	/** 查询参数中的文字按 UTF-8 编码（空格、&、中文等） */
	private static String encode(String text) {
		// Form encoding as done by URLEncoder: a space becomes '+', '&' becomes %26, and Chinese
		// characters become UTF-8 percent escapes. For example "a b&c" gives "a+b%26c". A null
		// text throws NullPointerException, so callers must pass at least an empty string.
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The platform always supports UTF-8, so this branch is not reached in practice. If it
			// were, the text would go into the query unencoded.
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * 根据类型查新闻列表(类型和标题不可为空)
	 * 
	 * @param type
	 *            0：企业新闻 1：我的新闻
	 * @param title
	 *            标题模糊查询
	 * @param pageNum
	 *            第几页
	 * @return
	 */
	public static final String getTitle(String type, String title, int pageNum) {
		// Only title is encoded. type is inserted as given and must hold no reserved characters.
		return url
				+ "/ExampleServer/client/getClientNewsList?type=" + type
				+ "&title=" + encode(title) + "&pageNum=" + pageNum;
	}

	/**
	 * 我的新闻发布
	 * 
	 * @param type
	 *            0：企业新闻 1：我的新闻
	 * @param userId
	 *            用户id
	 * @param title
	 *            标题模糊查询
	 * @param pageNum
	 *            第几页
	 * @return
	 */
	public static final String getMyPublishNews(String type, String userId,
			String title, int pageNum) {
		// userId is inserted raw. A value containing '&' or '=' would split into extra query
		// parameters.
		return url
				+ "/ExampleServer/client/getMyPublishNews?type=" + type
				+ "&userId=" + userId + "&title=" + encode(title) + "&pageNum="
				+ pageNum;
	}

	/**
	 * 个人中心
	 * 
	 * @return
	 */
	public static final String getUserCenterGet() {
		return url + "/ExampleServer/client/userCenter";
	}

	/**
	 * 新闻详情
	 * 
	 * @param id
	 * @return
	 */
	public static final String getNewsInfoGet(String id) {
		return url + "/ExampleServer/client/newsInfo?newsId=" + id;
	}

	/**
	 * 用户登录,得到完整用户信息（用户名和密码不放在地址里，以post请求体的userName、passWord发送）
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public static final String getIDPost(String username, String password) {
		// The address never includes the arguments and equals the no-argument overload. The
		// credentials travel only in the POST body.
		return url + "/ExampleServer/client/login";
	}

	/**
	 * （post请求方式）用户登录,得到完整用户信息
	 * 
	 * @return
	 */
	public static final String getIDPost() {
		return url + "/ExampleServer/client/login";
	}

	/**
	 * 新闻提交
	 * 
	 * @return
	 */
	public static final String AddNewPost() {
		return url + "/ExampleServer/client/addNew";
	}

	/**
	 * 编辑新闻
	 * 
	 * @return
	 */
	public static final String editNew() {
		return url + "/ExampleServer/client/editNew";
	}

	/**
	 * 编辑投票
	 * 
	 * @return
	 */
	public static final String editSolicitation() {
		return url + "/ExampleServer/client/editSolicitation";
	}

	/**
	 * 找回密码
	 * 
	 * @param userName
	 * @return
	 */
	public static final String findPasswordGet(String userName) {
		// userName is not encoded, so a name with spaces or '&' yields a malformed or split query.
		return url
				+ "/ExampleServer/client/findPassword?userName=" + userName;
	}

	/**
	 * （get请求方式）发起投票
	 * 
	 */
	public static final String publishSolicitationGet() {
		return url + "/ExampleServer/client/publishSolicitation";
	}

	/**
	 * 我发起的投票列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param title
	 *            标题
	 * @param pageNum
	 *            第几页
	 * @return
	 */
	public static final String solicitationOfVoteList(String userId,
			String title, int pageNum) {
		return url + "/ExampleServer/client/solicitationOfVoteList?"
				+ "userId=" + userId + "&title=" + encode(title) + "&pageNum="
				+ pageNum;
	}

	/**
	 * 获取投票
	 * 
	 * @param userId
	 *            用户ID
	 * @param title
	 *            标题
	 * @param pageNum
	 *            第几页
	 * @return
	 */
	public static final String solicitationOfVote(String userId, String title,
			int pageNum) {
		return url + "/ExampleServer/client/solicitationOfVote?"
				+ "userId=" + userId + "&title=" + encode(title) + "&pageNum="
				+ pageNum;
	}

	/**
	 * GET方式-公司快讯
	 * 
	 * @param pageNum
	 *            页码
	 * @param userId
	 *            用户ID
	 * @param searchContent
	 *            内容
	 * @return
	 */
	public static final String companyTrends(int pageNum, String userId,
			String searchContent) {
		// The search text is sent under the key content, not title, and only it is encoded.
		return url + "/ExampleServer/client/getCompanyNew?"
				+ "pageNum=" + pageNum + "&userId=" + userId + "&content="
				+ encode(searchContent);
	}

	/**
	 * 获取问卷或会议列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param pageNum
	 *            页码
	 * @param title
	 *            标题
	 * @return
	 */
	public static final String getConsult(String userId, int pageNum,
			String title) {
		// This overload filters by userId. The overload whose first argument is an int filters by
		// type instead, so the static type of the first argument picks the filter.
		return url + "/ExampleServer/client/getConsult?" + "userId="
				+ userId + "&pageNum=" + pageNum + "&title=" + encode(title);
	}

	/**
	 * 审核投票
	 * 
	 * @param id
	 *            投票ID
	 * @param userId
	 *            用户ID
	 * @param state
	 *            状态：1通过，2未通过
	 * @param reason
	 *            理由
	 * @return
	 */
	public static final String updateSolicitationVote(int id, String userId,
			int state, String reason) {
		// state is passed as given. Only reason is encoded, so it may contain spaces and Chinese
		// text.
		return url + "/ExampleServer/client/updateSolicitationVote?"
				+ "id=" + id + "&userId=" + userId + "&state=" + state
				+ "&reason=" + encode(reason);
	}

	/**
	 * 投票详情
	 * 
	 * @param id
	 *            投票ID
	 * @return
	 */
	public static final String solicitationInfo(int id) {
		return url + "/ExampleServer/client/solicitationInfo?"
				+ "id=" + id;
	}

	/**
	 * 我的快讯
	 * 
	 * @param userId
	 *            用户ID
	 * @param pageNum
	 *            页码
	 * @param content
	 *            标题
	 * @return
	 */
	public static final String getMyCompanyNew(String userId, int pageNum,
			String content) {
		return url + "/ExampleServer/client/getMyCompanyNew?"
				+ "userId=" + userId + "&pageNum=" + pageNum + "&content="
				+ encode(content);
	}

	/**
	 * （get请求方式）编辑问卷（参加、不参加）
	 * 
	 * @return
	 */
	public static final String MeMyQuestionChangeGet() {
		return url + "/ExampleServer/client/editConsult";
	}

	/**
	 * 检查各项新事项
	 * 
	 * @param id
	 *            用户ID
	 * @param companyTime
	 *            公司快讯时间
	 * @param questionnaireTime
	 *            问卷调查时间
	 * @param consultTime
	 *            投票时间
	 * @param meetingTime
	 *            会议时间
	 * @param trainTime
	 *            专题时间
	 * @param persionalTime
	 *            系统消息时间
	 * @return
	 */
	public static final String checkNew(String id, String companyTime,
			String questionnaireTime, String consultTime, String meetingTime,
			String trainTime, String persionalTime) {
		// None of the seven values is encoded. A time string containing a space or '&' must be
		// encoded by the caller, or the query breaks at that character.
		return url + "/ExampleServer/client/queryNewMessage?"
				+ "userId=" + id + "&companyTime=" + companyTime
				+ "&questionnaireTime=" + questionnaireTime + "&consultTime="
				+ consultTime + "&meetingTime=" + meetingTime + "&trainTime="
				+ trainTime + "&persionalTime=" + persionalTime;
	}

	/**
	 * 投票删除
	 * 
	 * @param id
	 * @return
	 */
	public static final String cencelConsult(int id) {
		return url + "/ExampleServer/client/cencelConsult?id=" + id;
	}

	/**
	 * （get请求方式）编辑投票(参加、不参加)
	 * 
	 */
	public static final String MeMyQuestionChange() {
		// Returns the same address as editSolicitation().
		return url + "/ExampleServer/client/editSolicitation";
	}

	/**
	 * （get请求方式）修改密码
	 * 
	 */
	public static final String MeMyChangePsw() {
		return url + "/ExampleServer/client/editPassword";
	}

	/**
	 * （post请求方式）新增快讯
	 * 
	 */
	public static final String addCompanyNewPost() {
		return url + "/ExampleServer/client/addCompanyNew";
	}

	/**
	 * （post请求方式）更新快讯
	 * 
	 */
	public static final String updateCompanyNewPost() {
		return url + "/ExampleServer/client/updateCompanyNew";
	}

	/**
	 * 获取咨询类别
	 * 
	 * @param type
	 *            类别：0问卷,1会议
	 * @param pageNum
	 * @param searchContent
	 * @return
	 */
	public static final String getConsult(int type, int pageNum,
			String searchContent) {
		// Repeats encode() inline with the same unencoded fallback. searchContent must not be
		// null.
		String url_url = null;
		try {
			url_url = url + "/ExampleServer/client/getConsult?" + "type="
					+ type + "&pageNum=" + pageNum + "&title="+ URLEncoder.encode(searchContent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			url_url = url + "/ExampleServer/client/getConsult?" + "type="
					+ type + "&pageNum=" + pageNum + "&title="+searchContent;
		}
		return url_url;
	}

	/**
	 * 参加、不参加问卷调查或则会议
	 * 
	 * @param userId
	 *            用户ID
	 * @param questionnaireId
	 *            问卷ID
	 * @param type
	 *            类型
	 * @return
	 */
	public static final String joinOrNot(String userId, int questionnaireId,
			String type) {
		return url + "/ExampleServer/client/joinOrNot?" + "userId="
				+ userId + "&questionnaireId=" + questionnaireId + "&type="
				+ type;
	}

	/**
	 * 类型：1问卷调查，2公司快讯
	 * 
	 * @param userId
	 *            用户ID
	 * @param id
	 * @param type
	 *            类型：1问卷调查，2公司快讯
	 * @return
	 */
	public static final String praises(String userId, int id, int type) {
		// Same endpoint as MainCompanyTrendsGood(), here with userId, id and type carried in the
		// query string.
		return url + "/ExampleServer/client/editPraises?"
				+ "userId=" + userId + "&id=" + id + "&type=" + type;
	}

	/**
	 * 快讯删除
	 * 
	 * @return
	 */
	public static final String cancelNew() {
		return url + "/ExampleServer/client/cancelNew";
	}

	/**
	 * 点赞公司快讯
	 * 
	 * @return
	 */
	public static String MainCompanyTrendsGood() {
		return url + "/ExampleServer/client/editPraises";
	}

	/**
	 * 选择人员
	 * 
	 * @return
	 */
	public static String MainInviteDepartment() {
		return url + "/ExampleServer/client/getOrganizationTree";
	}

	/**
	 * 获取组群编号
	 * 
	 * @return
	 */
	public static String MessageMainGroup() {
		return url + "/ExampleServer/client/getGroupId";
	}

	/**
	 * 上传用户头像
	 * 
	 * @return
	 */
	public static String getHeadPicture() {
		return url + "/ExampleServer/client/uploadHeadPicture";
	}

	/**
	 * 编辑用户信息
	 * 
	 * @return
	 */
	public static String getEditUser() {
		return url + "/ExampleServer/client/editUser";
	}

	/**
	 * 公司快讯具体信息
	 * 
	 * @return
	 */
	public static String getCompanyNewInfo() {
		return url + "/ExampleServer/client/companyNewInfo";
	}

	/**
	 * 取消关注
	 * 
	 * @param id
	 * @return
	 */
	public static String getCancelCompanyNew(int id) {
		return url + "/ExampleServer/client/cancelCompanyNew?id=" + id;
	}

	/**
	 * 问卷对应问题
	 * 
	 * @return
	 */
	public static String getQuestionList(int questionnaireId) {
		return url + "/ExampleServer/client/getQuestionList?questionnaireId="
				+ questionnaireId;
	}

	/**
	 * 提交问卷信息
	 * 
	 * @return
	 */
	public static String doneQuestionnaire() {
		return url + "/ExampleServer/client/doneQuestionnaire";
	}

	/**
	 * 添加会议、问卷调查信息
	 * 
	 * @return
	 */
	public static String addConsult() {
		return url + "/ExampleServer/client/addConsult";
	}

	/**
	 * 问卷和专题信息
	 * 
	 * @param id
	 * @return
	 */
	public static String consultInfoGet(String id) {
		return url + "/ExampleServer/client/consultInfo?id=" + id;
	}

	/**
	 * 问卷结果
	 * 
	 * @param id
	 * @return
	 */
	public static String questionnResult(int id) {
		return url + "/ExampleServer/client/questionnResult?id=" + id;
	}

	/**
	 * 参加问卷人员
	 * 
	 * @param id
	 * @return
	 */
	public static String joinUserList(int id) {
		// The id argument is sent under the key questionnaireId.
		return url + "/ExampleServer/client/joinUserList?questionnaireId=" + id;
	}

	/**
	 * 单题答案分析
	 * 
	 * @param subjectId
	 * @return
	 */
	public static String answerResult(int subjectId) {
		return url + "/ExampleServer/client/answerResult?subjectId="
				+ subjectId;
	}

	/**
	 * 审核公司快讯查询
	 * 
	 * @return
	 */
	public static String getAuditCompanyNew() {
		return url + "/ExampleServer/client/getAuditCompanyNew";
	}

	/**
	 * 审核公司快讯
	 * 
	 * @return
	 */
	public static String auditCompanyNew() {
		return url + "/ExampleServer/client/auditCompanyNew";
	}

	/**
	 * 审核公司快讯-通讯录
	 * 
	 * @return
	 */
	public static String roleUserList() {
		return url + "/ExampleServer/client/roleUserList";
	}

	/**
	 * 检测版本
	 * 
	 * @return
	 */
	public static String checkVersion(String version) {
		// version is inserted without encoding.
		return url + "/ExampleServer/client/checkVersion?version=" + version;
	}

	/**
	 * 删除缓存数据
	 * 
	 * @return
	 */
	public static String deleteCache(String dateTime) {
		// dateTime goes in verbatim, so a value with a space must be encoded first.
		return url + "/ExampleServer/client/deleteCache?dateTime=" + dateTime;
	}
}
