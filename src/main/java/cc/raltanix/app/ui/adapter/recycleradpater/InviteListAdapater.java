/*
 * Shows the topic invitations the user received, one row per InviteRemindListBean list entry, on
 * top of RecyclerFootBaseAdapater, which owns the data list. onBindItem fills each row and wires
 * three click paths. The ignore button sends an ignore request through InviteCom behind a
 * cancellable loading dialog; on success it drops the row and posts a RefreshEvent. The row opens
 * TopicDetailsActivity, and the inviter text opens TopicInviteMeListActivity. Each listener
 * captures the position passed to onBindItem and checks it against the current data size before
 * use.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.InviteRemindListBean;
import cc.raltanix.app.network.com.InviteCom;
import cc.raltanix.app.ui.topic.invite.TopicInviteMeListActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TextUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseAdapater;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import im.event.RefreshEvent;
import im.im.utils.IMTimeUtils;

import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class InviteListAdapater extends RecyclerFootBaseAdapater<InviteRemindListBean.DataEntity.ListEntity> {

	/**
	 * Inflates item_invite without attaching it; viewType is ignored, so every row uses the same
	 * holder type.
	 */
	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_invite, parent, false);
		return new RecyclerItemViewHolder(view);
	}

	/**
	 * Only forwards to the base class; no reordering is applied in this adapter.
	 */
	@Override
	public boolean replaceData(List<InviteRemindListBean.DataEntity.ListEntity> data) {
		return super.replaceData(data);
	}

	@Override
	public boolean addData(List<InviteRemindListBean.DataEntity.ListEntity> data) {
		return super.addData(data);
	}

	@Override
	public void onBindItem(RecyclerView.ViewHolder holder, final int position) {
		try {
			final RecyclerItemViewHolder itemHolder = (RecyclerItemViewHolder) holder;

			// A null entry leaves the row's views and listeners as a recycled holder last set
			// them.
			if (data.get(position) != null) {
				if (data.get(position).getUsers() != null) {
					TextUtils.setInvitePersonText(itemHolder.tvInvitePerson,
							data.get(position).getUsers().getUser_name(), data
									.get(position).getUsers().getCount());
				} else {
					// Cleared explicitly so a recycled holder does not keep a previous row's
					// inviter text.
					itemHolder.tvInvitePerson.setText("");
				}
				// An ignored invite shows the ignored label with no background and no click
				// listener, so it cannot be ignored a second time.
				if (data.get(position).isIgnore()) {
					itemHolder.tvIgnore.setText(itemHolder.tvIgnore
							.getResources().getString(R.string.common_ignored));
					itemHolder.tvIgnore.setBackgroundResource(0);
					itemHolder.tvIgnore.setOnClickListener(null);
				} else {
					itemHolder.tvIgnore
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Guards only the range of the position captured at bind time.
									if (data != null && data.size() > position) {
										EmoticonsKeyboardUtils
												.closeSoftKeyboard(itemHolder.tvIgnore
														.getContext());

										// The returned listener is dismissed in both the success
										// and the error callback. Cancelling the dialog instead
										// hands the row's context to RequestManager.cancelAll.
										final DialogUtil.DialogDismissListener listener = DialogUtil
												.showLoadingDialogForDismiss(
														itemHolder.tvIgnore
																.getContext(),
														new DialogUtil.DialogCancelListener() {
															@Override
															public void onCancel() {
																RequestManager.getInstance().cancelAll(
																		itemHolder.tvIgnore
																				.getContext());
															}
														});
										InviteCom
												.ignoreInvite(
														itemHolder.tvIgnore
																.getContext(),
														data.get(position)
																.getTopic_id(),
														new Response.Listener() {
															@Override
															public void onResponse(
																	Object response) {
																listener.dismiss();
																try {
																	// The response is expected to be an ActionReturn.
																	// Any other type throws ClassCastException, which
																	// lands in the catch below and shows the failure
																	// toast.
																	ActionReturn ar = (ActionReturn) response;
																	if (ar.isActionSuccess()) {

																		ToastUtil
																				.show(itemHolder.tvIgnore
																						.getContext(),
																						"已忽略");
																		// The removal is announced and the entry at the
																		// captured position is dropped. notifyDataSetChanged
																		// then rebinds every row, so the remaining rows
																		// capture their new positions.
																		notifyItemRemoved(position);
																		data.remove(position);
																		notifyDataSetChanged();
																		// Tells other EventBus subscribers to refresh, using
																		// event code 1001.
																		EventBus.getDefault().post(
																				new RefreshEvent(
																						1001));
																	} else {
																		// Shows the server's error_msg, or the generic
																		// failure text when that message is null or empty.
																		ToastUtil
																				.show(itemHolder.tvIgnore
																						.getContext(),
																						android.text.TextUtils
																								.isEmpty(ar.getError_msg()) ? "忽略失败"
																								: ar.getError_msg());
																	}
																} catch (Exception e) {
																	ToastUtil
																			.show(itemHolder.tvIgnore
																					.getContext(),
																					"忽略失败");
																	e.printStackTrace();
																}
															}
														}, new Response.ErrorListener() {
															@Override
															public void onErrorResponse(
																	VolleyError error) {
																// Network or server errors dismiss the dialog and
																// show the failure text; the row stays in the list.
																listener.dismiss();
																ToastUtil
																		.show(itemHolder.tvIgnore
																				.getContext(),
																				"忽略失败");
															}
														});

									}
								}
							});
					// For an invite not yet ignored, the button shows only the ignore icon, picked
					// for night or day mode at bind time.
					itemHolder.tvIgnore.setText("");
					itemHolder.tvIgnore
							.setBackgroundResource(NightModeUtils.getInstance()
									.isNightMode() ? R.drawable.icon_ignore_ng
									: R.drawable.icon_ignore);
				}

				TopicUtils.setTopicText(itemHolder.tvTopicname, data.get(
						position).getTopic_name(), data.get(position)
						.getTopic_type());
				itemHolder.tvTime.setText(IMTimeUtils.formatRelativeTime(data
						.get(position).getCreated()));
				TextUtils.setInvitePostInfo(itemHolder.tvPostInfo, data.get(
						position).getThread_count(), data.get(position)
						.getFollow_count());
				// The row click opens the topic. The cast requires the row's context to be an
				// Activity.
				itemHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (data != null && data.size() > position) {
							TopicDetailsActivity.launchFromActivity(
									(Activity) itemHolder.rlRoot.getContext(),
									data.get(position).getTopic_id(), data.get(
											position).getTopic_name(), data
											.get(position).getTopic_type());
						}
					}
				});
				// Tapping the inviter text opens TopicInviteMeListActivity for this row's topic
				// id, again casting the row's context to Activity.
				itemHolder.tvInvitePerson
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (data != null && data.size() > position) {
									TopicInviteMeListActivity.start(
											(Activity) itemHolder.rlRoot
													.getContext(), data.get(
													position).getTopic_id());

								}
							}
						});
			}
		} catch (Exception e) {
			// Exceptions thrown while binding are only printed; the listener bodies run later,
			// outside this try.
			e.printStackTrace();
		}

	}

	public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
		TextView tvInvitePerson;
		TextView tvIgnore;
		TextView tvTopicname;
		TextView tvTime;
		TextView tvPostInfo;
		RelativeLayout rlRoot;

		public RecyclerItemViewHolder(View itemView) {
			super(itemView);
			// The injector in this package assigns the six fields directly, so they must stay
			// non-private.
			ButterKnife.inject(this, itemView);

		}
	}

}
