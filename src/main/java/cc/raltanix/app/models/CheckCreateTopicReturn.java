/*
 * Carries the reply to a check run before creating a topic: the inherited error fields plus a data
 * block of result strings and their messages, all passed on as sent.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CheckCreateTopicReturn extends BaseReturn implements Serializable{

	@Expose
	private CheckCreateTopicData data;

	public CheckCreateTopicData getData() {
		return data;
	}

	public void setData(CheckCreateTopicData data) {
		this.data = data;
	}
	
	/**
	 * Non-static inner class tied to an enclosing reply; every field is an exposed String, so no
	 * value is parsed or checked here and any field missing from the reply stays null.
	 */
	public class CheckCreateTopicData implements Serializable {
	
		@Expose
		private String r1;
		
		@Expose
		private String r1Msg;
		
		@Expose
		private String ruleMsg;//规则信息
		
		@Expose
		private String r2Msg;
		
		@Expose
		private String r3Msg;
		
		@Expose
		private String uStatus; //用户状态
		
		@Expose
		private String uStatusMsg;//用户状态信息
		
		@Expose
		private String r2;
		
		@Expose
		private String r3;

		public String getR2() {
			return r2;
		}

		public void setR2(String r2) {
			this.r2 = r2;
		}

		public String getR3() {
			return r3;
		}

		public void setR3(String r3) {
			this.r3 = r3;
		}

		public String getR1() {
			return r1;
		}

		public void setR1(String r1) {
			this.r1 = r1;
		}

		public String getR1Msg() {
			return r1Msg;
		}

		public void setR1Msg(String r1Msg) {
			this.r1Msg = r1Msg;
		}

		public String getRuleMsg() {
			return ruleMsg;
		}

		public void setRuleMsg(String ruleMsg) {
			this.ruleMsg = ruleMsg;
		}

		public String getR3Msg() {
			return r3Msg;
		}

		public void setR3Msg(String r3Msg) {
			this.r3Msg = r3Msg;
		}

		public String getR2Msg() {
			return r2Msg;
		}

		public void setR2Msg(String r2Msg) {
			this.r2Msg = r2Msg;
		}

		public String getuStatusMsg() {
			return uStatusMsg;
		}

		public void setuStatusMsg(String uStatusMsg) {
			this.uStatusMsg = uStatusMsg;
		}

		public String getuStatus() {
			return uStatus;
		}

		public void setuStatus(String uStatus) {
			this.uStatus = uStatus;
		}
	}
}
