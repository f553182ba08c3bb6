/*
 * Models the server's reply listing an account's bound logins: the base return carries a data
 * object whose list holds one entry per binding. Each entry has a platform target, its id and
 * display name, plus a mobile number and area code. BindActivity reads the mobile and area code
 * only from phone entries, and the display name from the others.
 */
package login.net.bean;

import cc.raltanix.app.models.BaseReturn;

import java.util.List;

public class AccountBindListBean extends BaseReturn{

	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return this.data;
	}

	public static class DataEntity {
		/**
		 * Returned exactly as set, with no copy and no empty default.
		 */
		private List<BindEntity> list;

		public void setList(List<BindEntity> list) {
			this.list = list;
		}

		public List<BindEntity> getList() {
			return this.list;
		}

		public static class BindEntity {
			private String target;
			private String target_id;
			private String target_name;
			private String mobile;
			private String areacode;

			public String getAreacode() {
				return areacode;
			}

			public void setAreacode(String areacode) {
				this.areacode = areacode;
			}

			public void setTarget_name(String target_name) {
				this.target_name = target_name;
			}

			public void setTarget(String target) {
				this.target = target;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public void setTarget_id(String target_id) {
				this.target_id = target_id;
			}

			public String getTarget_name() {
				return this.target_name;
			}

			public String getTarget() {
				return this.target;
			}

			public String getMobile() {
				return this.mobile;
			}

			public String getTarget_id() {
				return this.target_id;
			}
		}
	}
}
